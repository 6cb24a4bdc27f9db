/*
 * Base for sets holding several real-peptide lists; it only narrows clone to return the set's own
 * type.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixDataSet;

public abstract class AbstractRealPeptideDataSet<T extends AbstractRealPeptideData<? extends RealPeptide>> extends MatrixDataSet<T> {
	private static final long serialVersionUID = 1L;

	public abstract AbstractRealPeptideDataSet<T> clone();
}
