/*
 * Shared base for lists of measured peptides. It fixes a source label and a peptide mass tolerance
 * at construction and forwards the list sizing options to VectorMatrixData. Subclasses set the
 * name and columns, add their own RealPeptide entries and provide a typed clone.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico;

import es.pelvefen.ei.sing.peptideanalysis.tad.Overlapeable;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

import java.util.Collection;

public abstract class AbstractRealPeptideData<T extends RealPeptide> extends VectorMatrixData<T> implements Overlapeable {
	private static final long serialVersionUID = 1L;

	/**
	 * Tolerance is only stored and exposed here; nothing in this class applies it.
	 */
	protected final float peptideTolerance;
	protected final String source;

	public AbstractRealPeptideData(
			String source, float peptideTolerance) {
		this.source = source;
		this.peptideTolerance = peptideTolerance;
	}

	public AbstractRealPeptideData(
			String source, float peptideTolerance, Collection<T> c) {
		super(c);
		
		this.source = source;
		this.peptideTolerance = peptideTolerance;
	}

	public AbstractRealPeptideData(
			String source, float peptideTolerance,
			int initialCapacity, int capacityIncrement) {
		// Capacity arguments go to the superclass unchanged; only source and tolerance are kept
		// here.
		super(initialCapacity, capacityIncrement);
		
		this.source = source;
		this.peptideTolerance = peptideTolerance;
	}

	public AbstractRealPeptideData(
			String source, float peptideTolerance, int initialCapacity) {
		super(initialCapacity);

		this.source = source;
		this.peptideTolerance = peptideTolerance;
	}

	public final String getSource() {
		return source;
	}

	public final float getPeptideTolerance() {
		return peptideTolerance;
	}

	/**
	 * Abstract so that each subclass returns a copy of its own concrete type, carrying source and
	 * tolerance.
	 */
	public abstract AbstractRealPeptideData<T> clone();
}
