package es.pelvefen.ei.sing.peptideanalysis.statistics.corrections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base for step-wise corrections: p-values are ranked ascending, each is corrected by rank, then
 * q-values are made non-increasing from the largest rank down, or, for a step-down correction,
 * non-decreasing from the smallest rank up.
 */
public abstract class AbstractRankCorrection implements Correction, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keeps the original index so the q-value can be written back in input order after sorting.
	 */
	protected static class Test {
		protected int position;
		protected double pValue;
		protected double qValue;
		
		protected Test(final int pos, final double pval) {
			this.position = pos;
			this.pValue = pval;
		}

		@Override
		public String toString() {
			return new StringBuilder().append(Double.toString(pValue)).append("(").append(position).append(")").toString();
		}
	}
	
	/**
	 * Corrects a p-value by position and number of tests.
	 * @param pValue The original p-value
	 * @param rank Rank of the p-value, starting from the lowest.
	 * @param numTests Total number of tests.
	 * @return The corrected p-value.
	 */
	protected abstract double correctPValue(final double pValue, final int rank, final int numTests);
	
	/**
	 * Whether the q-values are the running maximum from the smallest rank up, as in a step-down
	 * correction such as Holm's, rather than the running minimum from the largest rank down.
	 */
	protected boolean isStepDown() {
		return false;
	}
	
	protected void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) { throw new InterruptedException(); }
	}
	
	@Override
	public double[] correct(double[] pValues) throws InterruptedException {
		checkInterrupted();
		final double[] qValues = new double[pValues.length];
		final List<Test> tests = new ArrayList<>(pValues.length);
		for (int i = 0; i < pValues.length; i++) {
			tests.add(new Test(i, pValues[i]));
		}
		checkInterrupted();
		
		// Ascending order (from min p-value to max p-value) 
		Collections.sort(tests, new Comparator<Test>() {
			@Override
			public int compare(Test o1, Test o2) {
				return Double.compare(o1.pValue, o2.pValue);
			}
		});
		checkInterrupted();
		
		// Descending order (from max p-value to min p-value)
		Test previousTest = null;
		// Walking from the largest rank down and taking the minimum keeps q-values monotone: a
		// smaller p-value never gets a larger q-value than a bigger one.
		for (int i = tests.size() - 1; i >= 0; i--) {
			final Test test = tests.get(i);
			// Ranks are 1-based, so the smallest p-value gets rank 1. An empty input skips this
			// loop and returns an empty array.
			final double qValue = correctPValue(test.pValue, i + 1, tests.size());
			if (previousTest != null) {
				test.qValue = Math.min(previousTest.qValue, qValue);
			} else {
				test.qValue = qValue;
			}
			previousTest = test;
			checkInterrupted();
		}
		// A step-down correction replaces them with the running maximum from the smallest rank up.
		for (int i = 0; isStepDown() && i < tests.size(); i++) {
			final double qValue = correctPValue(tests.get(i).pValue, i + 1, tests.size());
			tests.get(i).qValue = i == 0 ? qValue : Math.max(tests.get(i - 1).qValue, qValue);
			checkInterrupted();
		}
		
		// Fill q-values array in original order
		for (Test test : tests) {
			qValues[test.position] = test.qValue;
			checkInterrupted();
		}
		
		return qValues;
	}
}
