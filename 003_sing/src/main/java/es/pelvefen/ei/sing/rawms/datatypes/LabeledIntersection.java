/*
 * Gives the intra-class intersection of one labeled class this package's type. The constructor
 * forwards the class name, the samples and the computed strain intersection to
 * IntraClassIntersection, and the tolerance getters return the superclass values unchanged.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

/*
 * Class: LabeledIntersection
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
public class LabeledIntersection extends IntraClassIntersection{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The array and the intersection are handed to the superclass as given.
	 */
	public LabeledIntersection(String className, ExperimentalData[] eData,
			IntersectedStrainResult intersection) {
		super(className, eData, intersection);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public MassPeptideToleranceType getMassPeptideToleranceType() {
		return super.getMassPeptideToleranceType();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getMassPeptideTolerance() {
		return super.getMassPeptideTolerance();
	}
}
/*
 * END Class: LabeledIntersection
 */
