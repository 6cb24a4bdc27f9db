/*
 * Holds the result of matching MS/MS data against a single marker. The marker's masses become the
 * target peaks passed to the superclass, together with the list of matches. The marker is kept so
 * that the full-marker result can group results by it, and each instance takes a numbered name
 * from a counter shared by the class.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatchesList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

@Datatype(namingMethod = "getName", structure = Structure.COMPLEX)
public class MSMSMarkerAnalysisResult
extends MSMSAnalysisResult<IPeak, TargetMatch<IPeak>> {
	private static final String NAME = "MS/MS Marker Analysis Result";
	private static int NAME_COUNTER = 1;

	/**
	 * Read directly by MSMSFullMarkerAnalysisResult in the same package, and used through
	 * getMarker as that class's map key.
	 */
	protected final IMarker marker;
	protected final TargetMatchesList markerMassMatches;
	
	private final String name;

	public MSMSMarkerAnalysisResult(float compoundMass, MSMSData data, MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, IMarker marker, TargetMatchesList markerMassMatches) {
		// The marker's float masses are turned into a peak list that serves as the targets. The
		// same matches list is stored below as markerMassMatches.
		super(compoundMass, data, massPeptideToleranceType, massPeptideTolerance,
				markerMassMatches, Utils.floatToPeakList(marker.getMasses()));
		this.marker = marker;
		this.markerMassMatches = markerMassMatches;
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
	
	@Property(name = "Marker")
	public IMarker getMarker() {
		return marker;
	}

	@Property(name = "Measured Matches")
	public ConstantStringDatatype getMeasuredMatchesSummary() {
		return measuredMatchesSummary;
	}

	@Property(name = "Reference Matches")
	public ConstantStringDatatype getReferenceMatchesSummary() {
		return referenceMatchesSummary;
	}
	
	/**
	 * Returns whatever array the marker returns, with no copy made here.
	 */
	public float[] getMarkerMasses() {
		return marker.getMasses();
	}

	public TargetMatchesList getMarkerMassMatches() {
		return markerMassMatches;
	}
	
	public String getName() {
		return name;
	}
}
