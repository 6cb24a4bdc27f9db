/*
 * Matches every supplied marker against experimental MS/MS data and gathers the per-marker
 * outcomes into one combined result. The setters only store inputs in fields, and matchMass reads
 * all of them, so each must be set before it is called. For each marker, its masses go into a
 * sorted set with no repeats. MassesMatcher.msmsMarkerMatch compares that set with the data under
 * the shared tolerance type and value, and the match is wrapped with its marker in an
 * MSMSMarkerAnalysisResult. The compound mass, data and tolerance settings are the same for every
 * marker and are repeated in the final result.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSFullMarkerAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMarkerAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

@Operation(
	name = "MS/MS Full Marker Analysis", 
	description = "Performs a MS/MS Analysis to locate a marker in a spectra. All the markers are used.",
	enabled = false
)
public class MSMSFullMarkerAnalysis {
	
	private float mass;
	/**
	 * matchMass reads this array's length first, so a null array fails there, and an empty array
	 * yields a result with no marker entries.
	 */
	private IMarker[] markers;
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
	public void setMarkers(IMarker marker[]) {
		this.markers = marker;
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
	public MSMSFullMarkerAnalysisResult matchMass() {
		// The list is presized to the marker count, and entries are added in marker order, so
		// result i belongs to markers[i].
		List<MSMSMarkerAnalysisResult> results = new ArrayList<MSMSMarkerAnalysisResult>(this.markers.length);
		for (IMarker marker: this.markers) {
			// A new set per marker keeps one marker's masses out of the next one's match. The
			// TreeSet sorts and drops repeats, e.g. 120.1, 80.4, 120.1 become [80.4, 120.1].
			SortedSet<Float> masses = new TreeSet<Float>();
			// This loop variable shadows the mass field, which is why the compound mass below is
			// read explicitly as this.mass.
			for (float mass: marker.getMasses()) {
				masses.add(mass);
			}
			results.add(new MSMSMarkerAnalysisResult(
							this.mass,
							this.data,
							this.massPeptideToleranceType, 
							this.massPeptideTolerance, 
							marker,  
							MassesMatcher.msmsMarkerMatch(
									masses, 
									this.data,  
									this.massPeptideToleranceType, 
									this.massPeptideTolerance)));
		}
		
		return new MSMSFullMarkerAnalysisResult(
				this.data,
				this.mass,
				this.massPeptideToleranceType,
				this.massPeptideTolerance,
				results.toArray(new MSMSMarkerAnalysisResult[results.size()]));
	}
	
}
