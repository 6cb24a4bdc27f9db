/*
 * Runs one inter-class intersection per tolerance listed in a comma-separated string, using the
 * workbench. The setters only store values, except the tolerance setter, which parses the list and
 * immediately launches the runs with whatever data, normalization and tolerance type are stored at
 * that moment. The tolerance port has the highest order, so the other ports are meant to be filled
 * first.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.List;

@Operation(
name="Inter-Class Intersection",
description="Intersecs several strain data with different class and generates a peptide occurrence matrix.",
enabled=false)
public class MultipleInterClassIntersecStrain {

	private LabeledData[] data;
	/**
	 * Used for every launched run; the only thing that varies between runs is the tolerance.
	 */
	private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.ABSOLUTE;
	private float[] massPeptideTolerance = {0.5f};
	private IntraNormalizations normalization = IntraNormalizations.None;
	
	@Port(direction=Direction.INPUT,allowNull=false,name="Classified Data",description="Classified experimental data.",order=1)
	public void setData(LabeledData [] data) {
		this.data = data;
	}
	
	@Port(direction=Direction.INPUT,allowNull=false,name="Normalization Method",description="Normalize intra-strain spectra.",order=2,defaultValue="None")
	public void setNormalization(IntraNormalizations normalization) {
		this.normalization = normalization;
	}
	
	@Port(direction=Direction.INPUT,allowNull=false,name="Peptide Mass Tolerance Type",description="Type of peptide mass tolerace used: absolute, relative or ppm.",order=4,defaultValue="ABSOLUTE")
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}
	
	@Port(direction=Direction.INPUT,allowNull=false,name="Peptide Mass Tolerance",description="Acceptable difference between two measurements of the same mass.",order=5,defaultValue="0.5")
	public void setMassPeptideTolerance(String massPeptideTolerance) {
		// Whitespace is removed before splitting. Example: "0.5, 1" becomes "0.5,1", parses to
		// {0.5, 1.0} and triggers two runs. An empty entry such as "1,,2" makes parseFloat throw
		// NumberFormatException.
		massPeptideTolerance = massPeptideTolerance.replaceAll("\\p{Space}", "");
		String[] values = massPeptideTolerance.split(",");
		this.massPeptideTolerance = new float[values.length];
		for(int i = 0;i < values.length; i++)
			this.massPeptideTolerance[i] = Float.parseFloat(values[i]);
		
		// Launching from the setter means the runs start as soon as this port is set.
		launchOperations();
	}
	
	private void launchOperations() {
		for(float tolerance : massPeptideTolerance) {
			// Parameters are passed by position in this order: data, normalization, tolerance
			// type, tolerance.
			List<Object> params = new ArrayList<Object>();
			params.add(this.data);
			params.add(this.normalization);
			params.add(this.massPeptideToleranceType);
			params.add(tolerance);
			Workbench.getInstance().executeOperation("es.pelvefen.ei.sing.bi.operations.interclassintersecstrain", null, params);
		}
			
	}

}
