/*
 * Runs the intra-class intersection once for each peptide mass tolerance value, all on a single
 * labeled data set. The setters store the class data, normalization and tolerance type. Setting
 * the tolerance string parses it into a float array and starts the runs at once, so the data and
 * the other inputs must already be set by then. Each run goes through the Workbench by operation
 * id, with a positional parameter list.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.List;

@Operation(name = "Intra-Class Intersection",
description = "Intersecs several strain data with the same class and generates a peptide occurrence matrix.",
enabled = false
)
public class MultipleIntraClassIntersecStrain {
	private LabeledData data;
	private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.ABSOLUTE;
	private float[] massPeptideTolerance = {0.5f};	
	private IntraNormalizations normalization = IntraNormalizations.None;
	
	public MultipleIntraClassIntersecStrain() {
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental data.", order = 1)
	public void setData(LabeledData data) {
		this.data = data;
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Normalization Method", description = "Normalize intra-strain spectra.",
			defaultValue = "None", order = 2)
	public void setNormalization(IntraNormalizations normalization) {
		this.normalization = normalization;
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Peptide Mass Tolerance Type", 
			description = "Type of peptide mass tolerace used: absolute, relative or ppm.",
			defaultValue = "ABSOLUTE", order = 4)
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Peptide Mass Tolerance", 
	description = "Acceptable difference between two measurements of the same mass.",
	defaultValue = "0.5", order = 5)
	public void setMassPeptideTolerance(String massPeptideTolerance) {
		// Whitespace is stripped before splitting, so "0.5, 1" yields {0.5f, 1.0f} and two runs.
		// An empty string leaves one empty token, and Float.parseFloat then throws
		// NumberFormatException.
		massPeptideTolerance = massPeptideTolerance.replaceAll("\\p{Space}", "");
		String[] values = massPeptideTolerance.split(",");
		this.massPeptideTolerance = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			this.massPeptideTolerance[i] = Float.parseFloat(values[i]);
		}
		// The runs start as a side effect of this setter, so they use whatever data, normalization
		// and tolerance type are set at this moment.
		launchOperations();
	}
	
	private void launchOperations() {
		// The array is sized by countExperimentalData and filled from getExperimentalData, so both
		// must agree on the number of entries.
		ExperimentalData[] datas = new ExperimentalData[data.countExperimentalData()];
		int i = 0;
		for (LabeledExperimentalData ceData : data.getExperimentalData()) {
			datas[i++] = ceData;
		}
		
		for (float tolerance : massPeptideTolerance) {
			// A fresh list is built per tolerance. Only the last element differs between runs, and
			// the same datas array is passed to all of them.
			List<Object> params = new ArrayList<Object>();
			params.add(data.getClassName());
			params.add(datas);
			params.add(normalization);
			params.add(massPeptideToleranceType);
			params.add(tolerance);
			
			Workbench.getInstance().executeOperation("es.pelvefen.ei.sing.bi.operations.intraclassintersecstrain", null, params);
		}
		
	}
}
