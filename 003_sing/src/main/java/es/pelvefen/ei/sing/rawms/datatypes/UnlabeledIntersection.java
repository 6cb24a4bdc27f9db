/*
 * Ties an intersection result to the unlabeled data set it belongs to. The first constructor
 * rebuilds the superclass state by reading each value of an existing IntersectedStrainResult and
 * keeps a reference to that source. The other four forward explicit values to the matching
 * superclass constructor, with or without simple strain names and the percentage flag. The two
 * getters return the stored references.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/*
 * Class: UnlabeledIntersection
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class UnlabeledIntersection extends IntersectedStrainResult{
	private static final long serialVersionUID = 1L;

	private UnlabeledData unlabeledData;
	
	/**
	 * Only the copying constructor sets this; the four value constructors leave it null, so
	 * getIntersectedStrainResult returns null for those instances.
	 */
	private IntersectedStrainResult intersection;
	
	/**
	 * Skips index 0 and copies the rest in order: {"a", "b", "c"} gives ["b", "c"]. An array of
	 * length 0 or 1 gives an empty list, and a null array throws NullPointerException.
	 */
	private static final List<String> getSimpleNames(String[] simpleFieldNames){
		ArrayList<String> simpleNames = new ArrayList<String>();
		for(int i=1; i<simpleFieldNames.length; i++){
			simpleNames.add(simpleFieldNames[i]);
		}
		return simpleNames;
	}
	
	public UnlabeledIntersection(UnlabeledData unlabeledData, IntersectedStrainResult intersectedResult) {
		// The simple field names lose their first entry through getSimpleNames, and the strain
		// names from listNames become a list. The other values go to the superclass as read.
		super(intersectedResult.getSimpleName(), intersectedResult.getMassPeptideToleranceType(), intersectedResult.getMassPeptideTolerance(), 
				getSimpleNames(intersectedResult.getSimpleFieldNames()), Arrays.asList(intersectedResult.getStrainNames().listNames()), 
				intersectedResult.getIntersectedSpectraResult(), intersectedResult.getFingerprints(), intersectedResult.getReferenceMasses(), 
				intersectedResult.getMassCorrespondence(), intersectedResult.isPercentage());
		this.intersection = intersectedResult;
		this.unlabeledData = unlabeledData;
	}

	/**
	 * Takes no simple strain names, and passes the percentage flag explicitly.
	 */
	public UnlabeledIntersection(UnlabeledData unlabeledData, String simpleName, MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult,
			PeptideFingerprints fingerprints, SortedSet<Float> referenceMasses, Map<Float, Float[]> massCorrespondence,
			boolean percentage) {
		super(simpleName, massPeptideToleranceType, massPeptideTolerance, strainNames, intersectedSpectraResult,
				fingerprints, referenceMasses, massCorrespondence, percentage);
		this.unlabeledData = unlabeledData;
	}

	/**
	 * Like the one above but without percentage, so the superclass constructor without that
	 * parameter decides the flag.
	 */
	public UnlabeledIntersection(UnlabeledData unlabeledData, String simpleName, MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult,
			PeptideFingerprints fingerprints, SortedSet<Float> referenceMasses, Map<Float, Float[]> massCorrespondence) {
		super(simpleName, massPeptideToleranceType, massPeptideTolerance, strainNames, intersectedSpectraResult,
				fingerprints, referenceMasses, massCorrespondence);
		this.unlabeledData = unlabeledData;
	}
	
	/**
	 * Takes simple strain names and strain names as separate lists, plus the percentage flag.
	 */
	public UnlabeledIntersection(UnlabeledData unlabeledData, String simpleName, MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, List<String> simpleStrainNames, List<String> strainNames,
			IntersectedSpectraResult[] intersectedSpectraResult, PeptideFingerprints fingerprints,
			SortedSet<Float> referenceMasses, Map<Float, Float[]> massCorrespondence, boolean percentage) {
		super(simpleName, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames, strainNames,
				intersectedSpectraResult, fingerprints, referenceMasses, massCorrespondence, percentage);
		this.unlabeledData = unlabeledData;
	}

	/**
	 * Like the one above but without the percentage flag.
	 */
	public UnlabeledIntersection(UnlabeledData unlabeledData, String simpleName, MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, List<String> simpleStrainNames, List<String> strainNames,
			IntersectedSpectraResult[] intersectedSpectraResult, PeptideFingerprints fingerprints,
			SortedSet<Float> referenceMasses, Map<Float, Float[]> massCorrespondence) {
		super(simpleName, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames, strainNames,
				intersectedSpectraResult, fingerprints, referenceMasses, massCorrespondence);
		this.unlabeledData = unlabeledData;
	}
	
	/**
	 * No constructor checks this argument, so it may be null.
	 */
	public UnlabeledData getUnlabeledData(){
		return unlabeledData;
	}
	
	public IntersectedStrainResult getIntersectedStrainResult(){
		return intersection;
	}

}
/*
 * END Class: UnlabeledIntersection
 */
