/*
 * Holds the result of matching MS/MS data against a plain sorted set of masses rather than a
 * marker. The masses become the target peaks passed to the superclass, together with the matches
 * list. The constructor also builds a matches label and a numbered name from a counter shared by
 * the class.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatchesList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.util.SortedSet;

@Datatype(namingMethod = "getName", structure = Structure.COMPLEX)
public class MSMSMassesAnalysisResult
extends MSMSAnalysisResult<IPeak, TargetMatch<IPeak>> {
	private static final String NAME = "MS/MS Marker Analysis Result";
	private static int NAME_COUNTER = 1;

	/**
	 * Kept as given, not copied, so later changes to the caller's set show through
	 * getMarkerMasses.
	 */
	protected final SortedSet<Float> markerMasses;
	protected final TargetMatchesList markerMassMatches;
	
	// Datatypes
	private final ConstantStringDatatype lblMatchesSummary;
	private final String name;

	public MSMSMassesAnalysisResult(float compoundMass, MSMSData data, 
			MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, SortedSet<Float> markerMasses,
			TargetMatchesList markerMassMatches) {
		// The masses are turned into target peaks in the set's ascending order.
		super(compoundMass, data, massPeptideToleranceType, massPeptideTolerance,
				markerMassMatches, Utils.floatToPeakList(markerMasses));
		this.markerMasses = markerMasses;
		this.markerMassMatches = markerMassMatches;
		// The label shows the match count over the mass count; for example, 3 matches among 5
		// masses gives "3/5".
		this.lblMatchesSummary = new ConstantStringDatatype(String.format("%d/%d",
				this.markerMassMatches.size(), this.markerMasses.size()));
		this.name = String.format("%s %d", NAME, NAME_COUNTER++);
	}
	
	@Property(name = "Compound Mass")
	public ConstantStringDatatype getLblCompoundMass() {
		return lblCompoundMass;
	}
	
	@Property(name = "Mass Tolerance")
	public ConstantStringDatatype getLblMassPeptideTolerance() {
		return lblMassPeptideTolerance;
	}
	
	@Property(name = "Matches")
	public ConstantStringDatatype getMatches() {
		return lblMatchesSummary;
	}

	public SortedSet<Float> getMarkerMasses() {
		return markerMasses;
	}

	public TargetMatchesList getMarkerMassMatches() {
		return markerMassMatches;
	}

	public String getName() {
		return name;
	}
}
