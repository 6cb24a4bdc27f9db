/*
 * Runs one strain intersection per tolerance given as a comma-separated string, through the
 * workbench. The data and tolerance-type setters only store values. The tolerance setter parses
 * the list and launches one intersection per value right away, so the experimental data and type
 * must already be set. The class is marked deprecated.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.List;

@Operation(
name="Strain Intersection",
description="Intersecs several strain data and generates a peptide occurrence matrix.",
enabled=false)
@Deprecated()
public class MultipleIntersecStrain {

	private ExperimentalData[] experimentalData;
	/**
	 * Shared by every launched run; only the tolerance changes from one run to the next.
	 */
	private MassPeptideToleranceType massPeptideToleracenType = MassPeptideToleranceType.ABSOLUTE;
	private float[] massPeptideTolerance = {0.5f};
	
	@Port(direction=Direction.INPUT,name="Strain Peptides",description="Strains to intersec.",allowNull=false,order=1)
	public void setExperimentalData(ExperimentalData[] spectraIntersections) {
		this.experimentalData = spectraIntersections;
	}
	
	@Port(direction=Direction.INPUT,allowNull=false,name="Peptide Mass Tolerance Type",description="Type of peptide mass tolerace used: absolute or relative to the mass (percentage).",order=2,defaultValue="ABSOLUTE")
	public void setMassPeptideToleraceType(MassPeptideToleranceType massPeptideToleraceType) {
		this.massPeptideToleracenType = massPeptideToleraceType;
	}
	
	@Port(direction=Direction.INPUT,allowNull=false,name="Peptide Mass Tolerance (m/z)",description="Acceptable difference between two measurements of the same mass.",order=3,defaultValue="0.5")
	public void setMassPeptideTolerance(String massPeptideTolerance) throws NumberFormatException {
		// Spaces are stripped first. Example: "0.5, 0.8" gives {0.5, 0.8} and two runs. A
		// non-numeric entry throws NumberFormatException before any run starts, because parsing
		// finishes before the loop.
		massPeptideTolerance = massPeptideTolerance.replaceAll("\\p{Space}", "");
		String[] values = massPeptideTolerance.split(",");
		this.massPeptideTolerance = new float[values.length];
		for(int i = 0;i < values.length; i++)
			this.massPeptideTolerance[i] = Float.parseFloat(values[i]);
		
		for(float tolerance : this.massPeptideTolerance) {
			// Passed by position: the strain array, the tolerance type, then a single tolerance.
			List<Object> params = new ArrayList<Object>();
			params.add(experimentalData);
			params.add(massPeptideToleracenType);
			params.add(tolerance);
			Workbench.getInstance().executeOperation("es.pelvefen.ei.sing.peptideanalysis.operations.intersection.intersecstrain", null, params);
		}
	}
}
