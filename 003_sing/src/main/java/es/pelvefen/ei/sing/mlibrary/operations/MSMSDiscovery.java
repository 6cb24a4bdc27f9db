/*
 * Holds the inputs for a discovery step across several MS/MS data sets: the data to intersect, a
 * peptide mass tolerance type and value, and a peak-unification reference type. Every setting
 * except the data starts with a default (ABSOLUTE, 0.5 and AVG), so only the data must be
 * supplied.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;

@Operation(
		name = "MS/MS Discovery"
)
@Deprecated
public class MSMSDiscovery {
	private MSMSData[] msmsData;
	private MassPeptideToleranceType massPeptideToleraceType =
			MassPeptideToleranceType.ABSOLUTE;
	private float massPeptideTolerance = 0.5F;
	private PeakUnification.ReferenceType referenceType =
			PeakUnification.ReferenceType.AVG;

	@Port(direction = Direction.INPUT,
		  name = "MS/MS Data",
		  description = "Strains to intersec.",
		  allowNull = false,
		  order = 1
	)
	public void setMsmsData(MSMSData[] msmsData) {
		this.msmsData = msmsData;
	}

	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Peptide Mass Tolerance Type",
		  description = "Type of peptide mass tolerace used: ppm, absolute or "
				  		+ "relative to the mass (percentage).",
		  defaultValue = "ABSOLUTE",
		  order = 2
	)
	public void setMassPeptideToleraceType(
			MassPeptideToleranceType massPeptideToleraceType) {

		// A null type is ignored, keeping the previous value, which starts as ABSOLUTE.
		if (massPeptideToleraceType != null) {
			this.massPeptideToleraceType = massPeptideToleraceType;
		}
	}

	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "Peptide Mass Tolerance (m/z)",
		  description = "Acceptable difference between two measurements " +
				  		"of the same mass.",
		  defaultValue = "0.5",
		  order = 3
	)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}

	/**
	 * Not annotated as a port, so it is set only from code. Unlike the tolerance type setter, it
	 * stores null as given.
	 */
	public void setReferenceType(PeakUnification.ReferenceType referenceType) {
		this.referenceType = referenceType;
	}


}
