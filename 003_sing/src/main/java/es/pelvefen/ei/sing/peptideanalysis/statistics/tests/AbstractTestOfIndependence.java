/*
 * Runs a single-table test over many contingency tables and pairs each p-value with its corrected
 * value. The list forms copy into arrays and delegate, so both forms share one code path. The
 * corrected form first computes every p-value with multiTest, hands the whole array to the given
 * Correction, then wraps each pair by position. Each loop checks for interruption so long batches
 * can be cancelled.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import es.pelvefen.ei.sing.peptideanalysis.statistics.UnsupportedMatrixException;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.Correction;

import java.io.Serializable;
import java.util.List;

public abstract class AbstractTestOfIndependence implements TestOfIndependence, Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Thread.interrupted clears the thread's interrupt flag before the exception is thrown.
     */
    private void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) { throw new InterruptedException(); }
    }

	@Override
	public double[] multiTest(int[][]... matrices) throws UnsupportedMatrixException, InterruptedException {
		checkInterrupted();
		final double[] pValues = new double[matrices.length];
		for (int i = 0; i < pValues.length; i++) {
			pValues[i] = this.test(matrices[i]);
			checkInterrupted();
		}
		return pValues;
	}
	
	@Override
	public double[] multiTest(List<int[][]> matrices) throws UnsupportedMatrixException, InterruptedException {
		// An empty list becomes an empty array and so an empty result.
		return this.multiTest(matrices.toArray(new int[matrices.size()][][]));
	}
	
	@Override
	public Probabilities[] correctedMultiTest(Correction correction, int[][]... matrices) throws UnsupportedMatrixException, InterruptedException {
		checkInterrupted();
		final double[] pValues = this.multiTest(matrices);
		checkInterrupted();
		// The correction needs the whole batch at once because ranks depend on every p-value;
		// qValues[i] matches pValues[i].
		final double[] qValues = correction.correct(pValues);
		final Probabilities[] probabilities = new Probabilities[pValues.length];
		for (int i = 0; i < probabilities.length; i++) {
			probabilities[i] = new DefaultProbabilities(pValues[i], qValues[i]);
			checkInterrupted();
		}
		
		return probabilities;
	}
	
	@Override
	public Probabilities[] correctedMultiTest(Correction correction, List<int[][]> matrices) throws UnsupportedMatrixException, InterruptedException {
		return this.correctedMultiTest(correction, matrices.toArray(new int[matrices.size()][][]));
	}
	
	/**
	 * Immutable pair of a raw p-value and its corrected value; toString prints them as [p, q].
	 */
	private final class DefaultProbabilities implements Probabilities, Serializable {
	    private static final long serialVersionUID = 1L;
	    
	    private final double pValue;
		private final double qValue;
		
		public DefaultProbabilities(final double pValue, final double qValue) {
			this.pValue = pValue;
			this.qValue = qValue;
		}
		
		@Override
		public double getPValue() {
			return pValue;
		}
		
		@Override
		public double getQValue() {
			return qValue;
		}
		
	    @Override
	    public String toString() {
	        return new StringBuilder()
	            .append("[")
	            .append(this.pValue)
	            .append(", ")
	            .append(this.qValue)
	            .append("]")
	            .toString();
	    }
	}
}
