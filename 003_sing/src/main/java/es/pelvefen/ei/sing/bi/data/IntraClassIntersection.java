/*
 * Extends an intersection result with the class name and the experimental data of one class.
 * Unlike the inter-class variant it checks neither argument. Only the constructor that takes an
 * existing intersection keeps a reference to it; after the other constructors
 * getIntersectedStrainResult returns null.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class IntraClassIntersection extends IntersectedStrainResult {

	private static final long serialVersionUID = 1L;
	private final String className;
	private final ExperimentalData[] eData;
	private IntersectedStrainResult intersection;
	
	/**
	 * Returns every name but the first; for {"x", "a", "b"} it gives ["a", "b"].
	 */
	private static final List<String> getSimpleNames(String[] names) {
		final ArrayList<String> simpleNames = new ArrayList<String>();
		for (int i = 1; i < names.length; i++)
			simpleNames.add(names[i]);
		return simpleNames;
	}

	/**
	 * Copies the parts of the given intersection into the superclass, taking its simple field
	 * names without their first entry, and also keeps the intersection itself.
	 */
	public IntraClassIntersection(String className, ExperimentalData[] eData, IntersectedStrainResult intersection) {
		super(intersection.getSimpleName(), intersection.getMassPeptideToleranceType(), 
			intersection.getMassPeptideTolerance(), getSimpleNames(intersection.getSimpleFieldNames()), 
			Arrays.asList(intersection.getStrainNames().listNames()), intersection.getIntersectedSpectraResult(),
			intersection.getFingerprints(), intersection.getReferenceMasses(), 
			intersection.getMassCorrespondence(),
			intersection.isPercentage()
		);
		// Only this constructor sets the field; the other constructors leave it null.
		this.intersection = intersection;
		this.className = className;
		// The array is kept as passed, not copied.
		this.eData = eData;
	}

	public IntraClassIntersection(String className, ExperimentalData[] eData, String name, 
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints, SortedSet<Float> masses,
		Map<Float, Float[]> massCorrespondence,
		boolean percentage) {
		// This constructor and the following ones do not set intersection.
		super(name, massPeptideToleranceType, massPeptideTolerance, strainNames, intersectedSpectraResult,
			fingerprints, masses, massCorrespondence, percentage);
		this.className = className;
		this.eData = eData;
	}

	public IntraClassIntersection(String className, ExperimentalData[] eData, String name, 
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints, SortedSet<Float> masses,
		Map<Float, Float[]> massCorrespondence) {
		super(name, massPeptideToleranceType, massPeptideTolerance, strainNames, intersectedSpectraResult,
			fingerprints, masses, massCorrespondence);
		this.className = className;
		this.eData = eData;
	}

	public IntraClassIntersection(String className, ExperimentalData[] eData, String name, 
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> simpleStrainNames, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints, SortedSet<Float> masses,
		Map<Float, Float[]> massCorrespondence,
		boolean percentage) {
		super(name, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames, strainNames, 
			intersectedSpectraResult, fingerprints, masses, massCorrespondence, percentage);
		this.className = className;
		this.eData = eData;
	}

	public IntraClassIntersection(String className, ExperimentalData[] eData, String name, 
		MassPeptideToleranceType massPeptideToleranceType, float massPeptideTolerance, 
		List<String> simpleStrainNames, List<String> strainNames, IntersectedSpectraResult[] intersectedSpectraResult,
		PeptideFingerprints fingerprints, SortedSet<Float> referenceMasses,
		Map<Float, Float[]> massCorrespondence) {
		super(name, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames, strainNames, 
			intersectedSpectraResult, fingerprints, referenceMasses, massCorrespondence);
		this.className = className;
		this.eData = eData;
	}

	@Property(name = "Class")
	public String getClassName() {
		return this.className;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public ExperimentalData[] getExperimentalData() {
		return this.eData;
	}

	/**
	 * Null unless the object was built from an existing intersection.
	 */
	public IntersectedStrainResult getIntersectedStrainResult() {
		return this.intersection;
	}
}
