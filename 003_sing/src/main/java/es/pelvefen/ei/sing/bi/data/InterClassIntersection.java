/*
 * Extends an intersection result with the labeled data sets of the classes that were compared.
 * Each constructor first passes its values to the superclass and then requires at least two
 * labeled data sets, throwing IllegalArgumentException otherwise. One constructor rebuilds the
 * result from an existing intersection by passing on that object's parts.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class InterClassIntersection extends IntersectedStrainResult {

	private static final long serialVersionUID = 1L;
	private final LabeledData[] classifiedData;
	
	/**
	 * Returns every name but the first; for {"x", "a", "b"} it gives ["a", "b"], and for an array
	 * of length 0 or 1 an empty list.
	 */
	public static final List<String> getSimpleNames(String[] names) {
		final ArrayList<String> simpleNames = new ArrayList<String>();
		for (int i = 1; i < names.length; i++)
			simpleNames.add(names[i]);
		return simpleNames;
	}

	/**
	 * Copies the parts of the given intersection into the superclass, taking its simple field
	 * names without their first entry and its strain names as a list.
	 */
	public InterClassIntersection(LabeledData[] classifiedData, IntersectedStrainResult intersection) {
		super(intersection.getSimpleName(), intersection.getMassPeptideToleranceType(), 
			intersection.getMassPeptideTolerance(), getSimpleNames(intersection.getSimpleFieldNames()),
			Arrays.asList(intersection.getStrainNames().listNames()), intersection.getIntersectedSpectraResult(),
			intersection.getFingerprints(), intersection.getReferenceMasses(), intersection.getMassCorrespondence(),
			intersection.isPercentage()
		);
		// This check runs only after the superclass has been built; a null array throws
		// NullPointerException here instead.
		if (classifiedData.length > 1) {
			// The array is kept as passed, not copied.
			this.classifiedData = classifiedData;
		} else {
			throw new IllegalArgumentException("Two or more classified data needed");
		}
	}

	public InterClassIntersection(LabeledData[] classifiedData, String name, 
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> strainNames,
		IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints,
		SortedSet<Float> masses,
		Map<Float, Float[]> massCorrespondence,
		boolean percentage) {
		super(name, massPeptideToleranceType, massPeptideTolerance, strainNames, intersectedSpectraResult,
			fingerprints, masses, massCorrespondence, percentage);
		// Same check as in the first constructor: fewer than two labeled data sets is rejected.
		if (classifiedData.length > 1) {
			this.classifiedData = classifiedData;
		} else {
			throw new IllegalArgumentException("Two or more classified data needed");
		}
	}

	public InterClassIntersection(LabeledData[] classifiedData, String name, 
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> strainNames,
		IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints,
		SortedSet<Float> masses,
		Map<Float, Float[]> massCorrespondence) {
		super(name, massPeptideToleranceType, massPeptideTolerance, strainNames, intersectedSpectraResult,
			fingerprints, masses, massCorrespondence);
		// Same check: fewer than two labeled data sets is rejected.
		if (classifiedData.length > 1) {
			this.classifiedData = classifiedData;
		} else {
			throw new IllegalArgumentException("Two or more classified data needed");
		}
	}

	public InterClassIntersection(LabeledData[] classifiedData, String name,
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> simpleStrainNames, List<String> strainNames,
		IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints,
		SortedSet<Float> masses,
		Map<Float, Float[]> massCorrespondence,
		boolean percentage) {
		super(name, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames, strainNames,
			intersectedSpectraResult, fingerprints, masses, massCorrespondence, percentage);
		// Same check: fewer than two labeled data sets is rejected.
		if (classifiedData.length > 1) {
			this.classifiedData = classifiedData;
		} else {
			throw new IllegalArgumentException("Two or more classified data needed");
		}
	}

	public InterClassIntersection(LabeledData[] classifiedData, String name,
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> simpleStrainNames, List<String> strainNames,
		IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints,
		SortedSet<Float> referenceMasses,
		Map<Float, Float[]> massCorrespondence) {
		super(name, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames, strainNames,
			intersectedSpectraResult, fingerprints, referenceMasses, massCorrespondence);
		// Same check: fewer than two labeled data sets is rejected.
		if (classifiedData.length > 1) {
			this.classifiedData = classifiedData;
		} else {
			throw new IllegalArgumentException("Two or more classified data needed");
		}
	}

	/**
	 * Returns the stored array itself, so changes made through it show in this object.
	 */
	public LabeledData[] getClassifiedData() {
		return this.classifiedData;
	}
	
	/**
	 * At least 2 for any built object, since every constructor rejects shorter arrays.
	 */
	public int countClasses() {
		return this.classifiedData.length;
	}
	
}
