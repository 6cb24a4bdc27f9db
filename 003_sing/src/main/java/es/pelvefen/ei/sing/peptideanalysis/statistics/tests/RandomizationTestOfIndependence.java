/*
 * Estimates an independence p-value by permutation: it takes the chi-square statistic of the
 * observed table, builds many random tables with the same row and column totals, and counts how
 * many reach that statistic. Each simulation is a TestTask run on a fixed thread pool sized by a
 * system property (default one), all adding to one shared AtomicLong. Task seeds are drawn in
 * submission order from a Random seeded with seed, so the result does not depend on the thread
 * count.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import es.pelvefen.ei.sing.peptideanalysis.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.stat.inference.TestUtils;

public class RandomizationTestOfIndependence extends AbstractTestOfIndependence implements TestOfIndependence {
	private static final long serialVersionUID = 1L;
	
	public static final String KEY_NUMBER_OF_THREADS = "peptideanalysis.toi.randomization.threads";
	
	public static final String KEY_NUMBER_OF_SIMULATIONS = "peptideanalysis.toi.randomization.simulations";
	
	public static final long DEFAULT_SEED = 133337L;
	public static final int DEFAULT_SIMULATIONS = 10000;
	
	private static final int SHUFFLE_TIMES = 20;
	
	private int simulations;
	private long seed;
	private int shuffleTimes;
	
	/**
	 * The simulation count may come from a system property; a value that is not an integer makes
	 * parseInt throw NumberFormatException.
	 */
	public RandomizationTestOfIndependence() {
		this(
			Integer.parseInt(System.getProperty(KEY_NUMBER_OF_SIMULATIONS, Integer.toString(DEFAULT_SIMULATIONS))), 
			SHUFFLE_TIMES,
			DEFAULT_SEED
		);
	}
	
	public RandomizationTestOfIndependence(int simulations) {
		this(simulations, SHUFFLE_TIMES, DEFAULT_SEED);
	}
	
	public RandomizationTestOfIndependence(int simulations, int shuffleTimes, long seed) {
		this.simulations = simulations;
		this.shuffleTimes = shuffleTimes;
		this.seed = seed;
	}

	public int getSimulations() {
		return simulations;
	}

	public void setSimulations(int simulations) {
		this.simulations = simulations;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	public int getShuffleTimes() {
		return shuffleTimes;
	}

	public void setShuffleTimes(int shuffleTimes) {
		this.shuffleTimes = shuffleTimes;
	}

	
	@Override
	public double test(int[][] counts) throws InterruptedException {
		Random random = new Random(seed);
		
		double chiValue = org.apache.commons.math3.stat.inference.TestUtils.chiSquare(ArrayUtils.intToLong(counts));
		ExecutorService executor = Executors.newFixedThreadPool(Integer.getInteger(KEY_NUMBER_OF_THREADS, 1));
		
		try {
			// A NaN observed statistic is returned as is, and no task is submitted.
			if(Double.isNaN(chiValue)) {
				return Double.NaN;
			} else {
				AtomicLong equalsOrGreaterCounter = new AtomicLong(0);
				for(int i = 0; i < simulations; ++i) {
					// Interruption is checked before each submission; the finally block then calls
					// shutdownNow, which interrupts any task still running.
					if(Thread.interrupted()) throw new InterruptedException();
					executor.execute(new TestTask(chiValue, equalsOrGreaterCounter, counts, shuffleTimes, random.nextLong()));
				}
				
				executor.shutdown();
				executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
				
				// Fraction of simulations whose statistic is at least the observed one;
				// interrupted tasks count as misses, and zero simulations give 0.0/0, which is
				// NaN.
				return equalsOrGreaterCounter.doubleValue() / simulations;
			}
		} finally{
			executor.shutdownNow();
		}
	}
	
	
	
	
	private final static class TestTask implements Runnable {
		private final double chiValue;
		private final AtomicLong equalsOrGreaterCounter;
		private final int[][] counts;
		private final int shuffleTimes;		
		private final long seed;
		
		public TestTask(
			double chiValue, AtomicLong equalsOrGreaterCounter, int[][] counts, int shuffleTimes,
			long seed
		) {
			this.chiValue = chiValue;
			this.equalsOrGreaterCounter = equalsOrGreaterCounter;
			this.counts = counts;
			this.shuffleTimes = shuffleTimes;
			this.seed = seed;
		}

		@Override
		public void run() {			
			final long[][] randomSamples = generateRandom(counts, shuffleTimes, seed);
			
			// Null means the thread was interrupted, so this run adds nothing.
			if(randomSamples != null) {
				double randomChiValue = TestUtils.chiSquare(randomSamples);
	
				if(randomChiValue >= chiValue) {
					equalsOrGreaterCounter.incrementAndGet();
				}
			}
		}
	}
	
	

	
	/**
	 * Permutes the observations of a two-row table: one Boolean per observation, FALSE for row
	 * NEGATIVE_INDEX and TRUE for POSITIVE_INDEX, is shuffled, then each column takes back as many
	 * elements as it held. Row totals stay because the number of TRUE values is fixed, and column
	 * totals stay by construction.
	 */
	public static long[][] generateRandom(int[][] counts, int shuffleTimes, long seed) {
		if(Thread.interrupted()) return null;
		
		/*prepare data*/
		List<Boolean> presenceAbsence	= new ArrayList<Boolean>(); /*shared array with true/false values which indicates presence/absence of events*/

		for(int i = 0; i < counts[0].length; ++i) {
			for(long j = 0; j < counts[NEGATIVE_INDEX][i]; ++j) presenceAbsence.add(Boolean.FALSE);
			for(long j = 0; j < counts[POSITIVE_INDEX][i]; ++j) presenceAbsence.add(Boolean.TRUE);
		}
		
		if(Thread.interrupted()) return null;
		
		Random shuffleRandom = new Random(seed);
		for(int i = 0; i < shuffleTimes; ++i) {
			Collections.shuffle(presenceAbsence, shuffleRandom); /*we shuffle the array shuffleTimes times*/
										
		}
		
		if(Thread.interrupted()) return null;
		
		/*generate pattern*/
		long[][] randomCounts = new long[2][counts[0].length];
		
		for(int i = 0; i < counts[0].length; ++i) {
			long numSamples = (counts[NEGATIVE_INDEX][i] +counts[POSITIVE_INDEX][i]);
			
			for(long j = 0; j < numSamples; ++j) {
				// Removing from the end avoids shifting the ArrayList; for counts {{2,1},{0,3}}
				// the list holds three FALSE and three TRUE, column 0 takes two and column 1 four.
				Boolean isPresence = presenceAbsence.remove(presenceAbsence.size() -1);
				randomCounts[isPresence ? POSITIVE_INDEX : NEGATIVE_INDEX][i]++;
			}
			
		}
		
		if(Thread.interrupted()) return null;
		return randomCounts;
	}
}
