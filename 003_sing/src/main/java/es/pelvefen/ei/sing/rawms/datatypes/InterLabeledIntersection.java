/*
 * Gives an inter-class intersection of labeled data this package's type without adding any state.
 * The constructor passes every argument straight to InterClassIntersection, and both tolerance
 * getters return the superclass values unchanged.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/*
 * Class: InterLabeledIntersection
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class InterLabeledIntersection extends InterClassIntersection {
	/**
	 * A fixed serial version keeps stored instances readable as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Arguments go to the superclass in the same order; simpleStrainNames and strainNames are
	 * separate lists, and percentage is forwarded unchanged.
	 */
	public InterLabeledIntersection(LabeledData[] eData, String name,
			MassPeptideToleranceType massPeptideToleranceType,
			float massPeptideTolerance, List<String> simpleStrainNames, List<String> strainNames,
			IntersectedSpectraResult[] intersectedSpectraResult,
			PeptideFingerprints fingerprints, SortedSet<Float> referenceMasses,
			Map<Float, Float[]> massCorrespondence, boolean percentage) {
		super(eData, name, massPeptideToleranceType, massPeptideTolerance, simpleStrainNames,
				strainNames, intersectedSpectraResult, fingerprints,
				referenceMasses, massCorrespondence, percentage);
	}

	@Override
	public MassPeptideToleranceType getMassPeptideToleranceType() {
		return super.getMassPeptideToleranceType();
	}

	@Override
	public float getMassPeptideTolerance() {
		return super.getMassPeptideTolerance();
	}
}
/*
 * END Class: InterLabeledIntersection
 */
