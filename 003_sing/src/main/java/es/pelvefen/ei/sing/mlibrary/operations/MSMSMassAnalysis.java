/*
 * Matches a plain list of marker masses, rather than a marker object, against experimental MS/MS
 * data. The masses are turned into a sorted set as soon as they are set, so matchMass only passes
 * fields along. The same set goes both to MassesMatcher.msmsMarkerMatch, with the tolerance
 * settings, and into the MSMSMassesAnalysisResult.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMassesAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

@Operation(
	name = "MS/MS Marker Analysis", 
	description = "Performs a MS/MS Analysis to locate one marker mass in a spectra.",
	enabled = false
)
public class MSMSMassAnalysis {
	
	private float mass;
	/**
	 * Built by setMarkersMass and handed by reference to both the matcher and the result. It stays
	 * null until that setter runs.
	 */
	private SortedSet<Float> markersMass;
	private MassPeptideToleranceType massPeptideToleranceType;
	private float massPeptideTolerance;
	private MSMSData data;
	

	@Port(name = "Compound Mass", 
          description = "Mass of the possible compound identified in the MS Analysis phase.", 
          allowNull = false, direction = Direction.INPUT, order = 1)
	public void setMass(float mass) {
		this.mass = mass;
	}
	
	@Port(name = "Marker Masses", 
		  description = "Characteristic masses to locate in the spectra.", 
		  allowNull = false, direction = Direction.INPUT, 
		  order = 2)
	public void setMarkersMass(Float[] markerMass) {
		// Arrays.asList wraps the array, and the TreeSet copies it in ascending order without
		// repeats, e.g. {3.5, 1.2, 3.5} gives [1.2, 3.5]. A null array throws NullPointerException
		// here. A null element also throws, because TreeSet's natural ordering cannot compare
		// null.
		this.markersMass = new TreeSet<Float>(Arrays.asList(markerMass));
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
	public MSMSMassesAnalysisResult matchMass() {
		return new MSMSMassesAnalysisResult(
					this.mass, this.data,
					this.massPeptideToleranceType, 
					this.massPeptideTolerance, 
					this.markersMass, 
					MassesMatcher.msmsMarkerMatch(
							this.markersMass, this.data,  
							this.massPeptideToleranceType, 
							this.massPeptideTolerance));
	}
	
}
