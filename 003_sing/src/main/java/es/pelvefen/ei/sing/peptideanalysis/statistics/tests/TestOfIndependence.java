/*
 * Declares tests of independence on count matrices, returning p-values for one or many matrices
 * and, with a Correction, pairs of p- and q-values.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import es.pelvefen.ei.sing.peptideanalysis.statistics.UnsupportedMatrixException;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;

import java.util.List;

public interface TestOfIndependence {	
	/**
	 * Row indexes of the negative and positive counts in each matrix.
	 */
	static public final int NEGATIVE_INDEX = 0, POSITIVE_INDEX = 1;
	
	public double test(int[][] pow) throws UnsupportedMatrixException, InterruptedException;
	
	public double[] multiTest(int[][]... pows) throws UnsupportedMatrixException, InterruptedException;
	public double[] multiTest(List<int[][]> pows) throws UnsupportedMatrixException, InterruptedException;
	
	public Probabilities[] correctedMultiTest(Correction correction, int[][]... samples) throws UnsupportedMatrixException, InterruptedException;
	public Probabilities[] correctedMultiTest(Correction correction, List<int[][]> samples) throws UnsupportedMatrixException, InterruptedException;
	
	
	/**
	 * Result pair for one matrix of a corrected multiple test.
	 */
	static public interface Probabilities {
		double getPValue();
		double getQValue();
	}
}
