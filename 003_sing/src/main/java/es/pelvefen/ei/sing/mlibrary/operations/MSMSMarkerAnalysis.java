/*
 * Matches one marker's characteristic masses against experimental MS/MS data and returns the match
 * with the inputs that produced it. The setters only store values, and matchMass reads every
 * field, so marker and data must be set first. matchMass first copies the marker's masses into a
 * sorted set with no repeats. MassesMatcher.msmsMarkerMatch then compares that set with the data
 * using the given tolerance type and value, and the outcome is wrapped in an
 * MSMSMarkerAnalysisResult.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMarkerAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.SortedSet;
import java.util.TreeSet;

@Operation(
	name = "MS/MS Marker Analysis", 
	description = "Performs a MS/MS Analysis to locate a marker in a spectra.",
	enabled = false
)
public class MSMSMarkerAnalysis {
	
	private float mass;
	private IMarker marker;
	private MassPeptideToleranceType massPeptideToleranceType;
	private float massPeptideTolerance;
	private MSMSData data;
	

	@Port(name = "Compound Mass", 
          description = "Mass of the possible compound identified in the MS Analysis phase.", 
          allowNull = false, direction = Direction.INPUT, order = 1)
	public void setMass(float mass) {
		this.mass = mass;
	}
	
	@Port(name = "Marker", 
		  description = "Characteristic masses to locate in the spectra.", 
		  allowNull = false, direction = Direction.INPUT, 
		  order = 2)
	public void setMarker(IMarker marker) {
		this.marker = marker;
	}

	@Port(direction = Direction.INPUT,
		  allowNull = true,
		  name = "Mass Tolerance Type", 
		  description = "Type of peptide mass tolerace used: absolute or relative to" +
		  		" the mass (percentage).",
		  defaultValue = "ABSOLUTE",
		  order = 3)
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "Mass Tolerance", 
		  description = "Acceptable difference between the database masses and the measured masses.",
		  defaultValue = "0.5",
		  order = 4)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}
	
	@Port(direction = Direction.INPUT,
		  allowNull = false,
		  name = "MS/MS Data", 
		  description = "Experimental Data.",
		  order = 5)
	public void setData(MSMSData data) {
		this.data = data;
	}
	
	@Port(direction = Direction.OUTPUT,
		  order = 10)	
	public MSMSMarkerAnalysisResult matchMass() {
		// The TreeSet orders the masses ascending and drops duplicates, e.g. 212.3, 98.7, 212.3
		// become [98.7, 212.3].
		SortedSet<Float> masses = new TreeSet<Float>();
		// A null marker fails here at getMasses. The loop variable shadows the mass field, so the
		// compound mass passed to the result is read explicitly as this.mass.
		for (float mass: this.marker.getMasses()) {
			masses.add(mass);
		}
		return new MSMSMarkerAnalysisResult(
					this.mass, this.data,
					this.massPeptideToleranceType, 
					this.massPeptideTolerance, 
					this.marker, 
					MassesMatcher.msmsMarkerMatch(
							masses, this.data,  
							this.massPeptideToleranceType, 
							this.massPeptideTolerance));
	}
	
}
