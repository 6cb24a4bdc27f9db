/*
 * Estimates a two-row contingency table's p-value by permutation: shuffled tables with the same
 * row and column totals are scored by chi-square, and the share at or above the observed statistic
 * is the p-value. Tables are copied and their columns sorted before lookup, and p-values and
 * statistics are memoized in two static maps shared by all instances. When the cache-file property
 * is set, the maps are loaded from that file on class initialization and rewritten after a count
 * of additions or, via a daemon thread, after a time interval. Simulations run on a fixed thread
 * pool, each seeded in turn from one seeded Random.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import es.pelvefen.ei.sing.peptideanalysis.utils.ArrayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.math3.stat.inference.TestUtils;
import org.apache.log4j.Logger;

public class CachedRandomizationTestOfIndependence extends AbstractTestOfIndependence implements TestOfIndependence {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(CachedRandomizationTestOfIndependence.class);
	
	/** System property for Randomization Test file cache location. */
	public static final String KEY_CACHE_FILE = "peptideanalysis.toi.randomization.cache_file";
	/**
	 * Number of cache additions, counted across both maps, between saves made by a writer; unset
	 * means Integer.MAX_VALUE.
	 */
	public static final String KEY_CACHE_SAVE_INTERVAL = "peptideanalysis.toi.randomization.cache_save_interval";
	/**
	 * Seconds between saves made by the background saver; zero or unset starts no saver thread.
	 */
	public static final String KEY_CACHE_SAVE_TIME_INTERVAL = "peptideanalysis.toi.randomization.cache_save_time_interval";
	/** System property for Randomization Test number of threads. */
	public static final String KEY_NUMBER_OF_THREADS = "peptideanalysis.toi.randomization.threads";
	/** System property for Randomization Test number of simulations. */
	public static final String KEY_NUMBER_OF_SIMULATIONS = "peptideanalysis.toi.randomization.simulations";
	
	private static final int CACHE_FILE_SAVE_INTERVAL;
	private static final int CACHE_FILE_SAVE_TIME_INTERVAL;
	
	/**
	 * Writes to each map lock on the map itself; keys are sorted tables, so tables that differ
	 * only in column order share one entry.
	 */
	protected static final Map<KeyInt, Double> CACHE_PVALUE;
	protected static final Map<KeyLong, Double> CACHE_CHI;
	/**
	 * Shared addition counter for both maps, reset to 0 by each timed save.
	 */
	protected static final AtomicInteger INTERVAL = new AtomicInteger(Integer.MIN_VALUE);
	protected static CacheStoreTask CACHE_STORE_TASK;
	
	static {
		CACHE_FILE_SAVE_INTERVAL = Integer.parseInt(System.getProperty(KEY_CACHE_SAVE_INTERVAL, Integer.toString(Integer.MAX_VALUE)));
		CACHE_FILE_SAVE_TIME_INTERVAL = Integer.parseInt(System.getProperty(KEY_CACHE_SAVE_TIME_INTERVAL, "0"));
		final String cache = System.getProperty(KEY_CACHE_FILE);
		Map<KeyInt, Double> cachePValue;
		Map<KeyLong, Double> cacheChi;
		if (cache != null && new File(cache).isFile()) {
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(new FileInputStream(cache));
				// The maps are read in the order storeCache writes them, p-values first, and each
				// is copied into a ConcurrentHashMap.
				cachePValue = new ConcurrentHashMap<>((Map<KeyInt, Double>) ois.readObject());
				cacheChi = new ConcurrentHashMap<>((Map<KeyLong, Double>) ois.readObject());
				LOG.info(String.format("Test cache restored. %d p-values. %d chi values.", cachePValue.size(), cacheChi.size()));
			} catch (Exception e) {
				LOG.warn("Error loading test cache.", e);
				cachePValue = new ConcurrentHashMap<>();
				cacheChi = new ConcurrentHashMap<>();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {}
				}
			}
		} else {
			cachePValue = new ConcurrentHashMap<>();
			cacheChi = new ConcurrentHashMap<>();
		}
		CACHE_PVALUE = cachePValue;
		CACHE_CHI = cacheChi;
		
		if (CACHE_FILE_SAVE_TIME_INTERVAL > 0) {
			CACHE_STORE_TASK = new CacheStoreTask();
			// The saver thread loops forever, so it runs as a daemon thread.
			final Thread saverThread = new Thread(CACHE_STORE_TASK);
			saverThread.setDaemon(true);
			saverThread.start();
		} else {
			CACHE_STORE_TASK = null;
		}
	}
	
	/**
	 * Background saver: it sleeps until the deadline, saves the maps, resets the addition counter,
	 * then moves the deadline one interval ahead. A count-triggered save also pushes this deadline
	 * back.
	 */
	protected static class CacheStoreTask implements Runnable {
		private AtomicLong nextUpdate;
		private volatile boolean pause = false;
		
		public CacheStoreTask() {
			if (CACHE_FILE_SAVE_TIME_INTERVAL > 0) {
				// The interval is in seconds; for example, 60 puts the first deadline 60000 ms
				// from now.
				this.nextUpdate = new AtomicLong(System.currentTimeMillis() + CACHE_FILE_SAVE_TIME_INTERVAL * 1000);
			} else {
				this.nextUpdate = null;
			}
		}
		
		public void pospose() {
			if (nextUpdate != null) {
				nextUpdate.set(System.currentTimeMillis() + CACHE_FILE_SAVE_TIME_INTERVAL * 1000);
			}
		}
		
		public synchronized void pause() {
			pause = true;
		}
		
		public synchronized void resume() {
			pause = false;
			notifyAll();
		}
		
		/**
		 * wait() releases this monitor, so resume() can take it, clear the flag and wake the
		 * saver; if interrupted it logs and goes on to save.
		 */
		private synchronized void waitIfPause() {
			if (pause) {
				try {
					wait();
				} catch (InterruptedException e) {
					LOG.error("Error blocking update task", e);
				}
			}
		}
		
		@Override
		public void run() {
			if (nextUpdate != null) {
				while (true) {
					if (System.currentTimeMillis() >= nextUpdate.get()) {
						this.waitIfPause();
						storeCacheAndClearInterval();
						pospose();
					} else {
						try {
							// An interrupted sleep is ignored; the loop recomputes the remaining
							// time and sleeps again.
							Thread.sleep(nextUpdate.get() - System.currentTimeMillis());
						} catch (InterruptedException e) {}
					}
				}
			}
		}
	}
	
	/**
	 * Only the presence of the key matters, not whether the file exists yet; the in-memory maps
	 * are filled either way.
	 */
	protected static final boolean isCacheEnabled() {
		return System.getProperties().containsKey(KEY_CACHE_FILE);
	}
	
	protected static final String getCacheFilePath() {
		return System.getProperty(KEY_CACHE_FILE);
	}
	
	protected static final void addToPValueCache(final int[][] counts, final Double pValue) {
		// Only the addition that lands on a multiple of the save interval takes both locks and
		// saves the file. It takes them in the p-value-then-chi order used everywhere both are
		// held. Other additions lock just this map.
		if (isCacheEnabled() && INTERVAL.incrementAndGet() % CACHE_FILE_SAVE_INTERVAL == 0) {
			synchronized (CACHE_PVALUE) { synchronized (CACHE_CHI) {
				CACHE_PVALUE.put(new KeyInt(counts), pValue);
				storeCacheAndClearPosposeTimeInterval();
			}}
		} else {
			synchronized (CACHE_PVALUE) {
				CACHE_PVALUE.put(new KeyInt(counts), pValue);
			}
		}
	}

	protected static final Double getFromPValueCache(final int[][] counts) {
		synchronized (CACHE_PVALUE) {
			return CACHE_PVALUE.get(new KeyInt(counts));
		}
	}
	
	protected static final boolean isInPValueCache(final int[][] counts) {
		return CACHE_PVALUE.containsKey(new KeyInt(counts));
	}
	
	public static final void clearPValueCache() {
	    synchronized (CACHE_PVALUE) {
            CACHE_PVALUE.clear();
        }
	}
	
	protected static final void addToChiCache(final long[][] counts, final Double chiValue) {
		if (isCacheEnabled() && INTERVAL.incrementAndGet() % CACHE_FILE_SAVE_INTERVAL == 0) {
			synchronized (CACHE_PVALUE) { synchronized (CACHE_CHI) {
				CACHE_CHI.put(new KeyLong(counts), chiValue);
				storeCacheAndClearPosposeTimeInterval();
			}}
		} else {
			synchronized (CACHE_CHI) {
				CACHE_CHI.put(new KeyLong(counts), chiValue);
			}
		}
	}
	
	protected static final Double getFromChiCache(final long[][] counts) {
		return CACHE_CHI.get(new KeyLong(counts));
	}
	
	protected static final boolean isInChiCache(final long[][] counts) {
		return CACHE_CHI.containsKey(new KeyLong(counts));
	}
	
	public static final void clearChiCache() {
	    synchronized (CACHE_CHI) {
	        CACHE_CHI.clear();
	    }
	}
	
	/**
	 * Copying keeps the caller's table unchanged by sorting, and stops later changes to it from
	 * altering the stored key. Sorting columns is sound here because the chi-square statistic does
	 * not depend on column order.
	 */
	protected static double calculateChiSquared(long[][] inputCounts) {
		final long[][] counts = copy(inputCounts);
		sort(counts);
		Double chiSquared = getFromChiCache(counts);
		if (chiSquared == null) {
			// TestUtils.chiSquare returns the statistic, not a p-value, and simulated tables are
			// compared against that statistic.
			final double chi = TestUtils.chiSquare(counts);
			addToChiCache(counts, chi);
			return chi;
		} else {
			return chiSquared;
		}
	}

	/**
	 * Takes both map locks, so no entry is added while the file is written. The saver is paused
	 * and its deadline pushed back, so the next timed save comes a full interval later.
	 */
	protected static final void storeCacheAndClearPosposeTimeInterval() {
		synchronized (CACHE_PVALUE) {
			synchronized (CACHE_CHI) {
				if (CACHE_STORE_TASK != null) { CACHE_STORE_TASK.pause(); }
				storeCache();
				if (CACHE_STORE_TASK != null) { CACHE_STORE_TASK.pospose(); CACHE_STORE_TASK.resume(); }
			}
		}
	}
	
	/**
	 * Used by the timed saver; resetting the counter makes the next count-triggered save wait a
	 * full save interval of additions.
	 */
	protected static final void storeCacheAndClearInterval() {
		synchronized (CACHE_PVALUE) {
			synchronized (CACHE_CHI) {
				INTERVAL.set(0);
				storeCache();
			}
		}
	}
	
	/**
	 * Overwrites the file with the p-value map, then the chi map; failures are only logged, and
	 * the maps stay in memory.
	 */
	protected static void storeCache() {
		ObjectOutputStream oos = null;
		try {
			LOG.info(String.format("Storing test cache. %d p-values. %d chi values.", CACHE_PVALUE.size(), CACHE_CHI.size()));
			oos = new ObjectOutputStream(new FileOutputStream(getCacheFilePath()));
			oos.writeObject(CACHE_PVALUE);
			oos.writeObject(CACHE_CHI);
		} catch (Exception e) {
			LOG.warn("Error storing test cache.", e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {}
			}
		}
	}

	public static final long DEFAULT_SEED = 133337L;
	public static final int DEFAULT_SIMULATIONS = 10000;

	/**
	 * Default number of full shuffles of the observation list before it is dealt back into
	 * columns.
	 */
	private static final int SHUFFLE_TIMES = 20;
	
	private int simulations;
	private long seed;
	private int shuffleTimes;
	
	public CachedRandomizationTestOfIndependence() {
		// The simulation count is read from the system property once, here, and defaults to 10000.
		this(Integer.parseInt(System.getProperty(KEY_NUMBER_OF_SIMULATIONS, Integer.toString(DEFAULT_SIMULATIONS))), SHUFFLE_TIMES, DEFAULT_SEED);
	}

	public CachedRandomizationTestOfIndependence(int simulations) {
		this(simulations, SHUFFLE_TIMES, DEFAULT_SEED);
	}

	public CachedRandomizationTestOfIndependence(int simulations, int shuffleTimes, long seed) {
		super();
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
	public double test(final int[][] inputCounts) throws InterruptedException {
		// The p-value cache key is only the sorted table, so a hit is returned whatever
		// simulations, seed or shuffleTimes this instance has now.
		final int[][] counts = copy(inputCounts);
		sort(counts);
		
		if (isInPValueCache(counts)) {
			return getFromPValueCache(counts);
		} else {
			// Task seeds are drawn in submission order from this one Random, so a given seed
			// yields the same simulated tables whatever the thread count.
			final Random random = new Random(seed);
			final double chiValue = calculateChiSquared(ArrayUtils.intToLong(counts));
			// The thread count is read from the system property on every call and defaults to 1.
			final ExecutorService executor = Executors.newFixedThreadPool(Integer.getInteger(KEY_NUMBER_OF_THREADS, 1));
			try {
				// A NaN statistic is cached as a NaN p-value and returned without simulating.
				if (Double.isNaN(chiValue)) {
					addToPValueCache(counts, Double.NaN);
					return Double.NaN;
				} else {
					final AtomicLong equalsOrGreaterCounter = new AtomicLong(0);
					for (int i = 0; i < simulations; i++) {
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						executor.execute(new TestTask(chiValue, equalsOrGreaterCounter, counts, shuffleTimes, random.nextLong()));
					}
					executor.shutdown();
					// Blocks until every submitted task has finished; an interrupt here throws
					// InterruptedException.
					executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
					// Example: if 250 of 10000 shuffled tables reach the observed statistic, the
					// p-value is 0.025.
					double pValue = equalsOrGreaterCounter.doubleValue() / simulations; 
					addToPValueCache(counts, pValue);
					return pValue;
				}
			} finally {
				// Stops the pool on every exit, including the NaN return and an interrupt during
				// submission or waiting.
				executor.shutdownNow();
			}
		}
	}
	
	/**
	 * One simulation. It builds a shuffled table with the same margins and increments the shared
	 * counter if that table's statistic is at or above the observed one. A null table from an
	 * interrupted generation counts nothing.
	 */
	private static final class TestTask implements Runnable {
		private final double chiValue;
		private final AtomicLong equalsOrGreaterCounter;
		private final int[][] counts;
		private final int shuffleTimes;
		private final long seed;
		
		public TestTask(double chiValue, AtomicLong equalsOrGreaterCounter, int[][] counts, int shuffleTimes, long seed) {
			super();
			this.chiValue = chiValue;
			this.equalsOrGreaterCounter = equalsOrGreaterCounter;
			this.counts = counts;
			this.shuffleTimes = shuffleTimes;
			this.seed = seed;
		}
		
		@Override
		public void run() {
			final long[][] randomSamples = generateRandom(counts, shuffleTimes, seed);
			if (randomSamples != null) {
				final double randomChiValue = calculateChiSquared(randomSamples);
				if (randomChiValue >= chiValue) {
					equalsOrGreaterCounter.incrementAndGet();
				}
			}
		}
	}
	
	/**
	 * Reads only rows 0 and 1. Each observation becomes a list entry, false for row 0 and true for
	 * row 1. The list is shuffled, then dealt back column by column from its end, so row and
	 * column totals match the input. Example: [[2,1],[0,3]] gives F,F,F,T,T,T; after shuffling,
	 * column 0 takes the last two entries and column 1 the other four.
	 */
	public static long[][] generateRandom(int[][] counts, int shuffleTimes, long seed) {
		// Thread.interrupted clears the flag; a null return tells the caller this table was
		// abandoned.
		if (Thread.interrupted()) { return null; }
		final List<Boolean> presenceAbsence = new ArrayList<>();
		for (int i = 0; i < counts[0].length; i++) {
			for (long j = 0; j < counts[0][i]; j++) {
				presenceAbsence.add(false);
			}
			for (long j = 0; j < counts[1][i]; j++) {
				presenceAbsence.add(true);
			}
		}
		if (Thread.interrupted()) { return null; }

		final Random shuffleRandom = new Random(seed);
		for (int i = 0; i < shuffleTimes; i++) {
			Collections.shuffle(presenceAbsence, shuffleRandom);
		}

		if (Thread.interrupted()) { return null; }

		final long[][] randomCounts = new long[2][counts[0].length];
		for (int i = 0; i < counts[0].length; i++) {
			final long numSamples = counts[0][i] + counts[1][i];
			for (long j = 0; j < numSamples; j++) {
				// Removing from the end avoids shifting the list, and the column sizes add up to
				// exactly its length.
				final Boolean isPresence = presenceAbsence.remove(presenceAbsence.size() - 1);
				randomCounts[isPresence ? 1 : 0][i]++;
			}
		}
		if (Thread.interrupted()) { return null; }
		
		return randomCounts;
	}

	/**
	 * The hash is computed once, so the wrapped array must not change afterwards; callers pass
	 * their own sorted copy. Equality compares contents.
	 */
	protected static final class KeyInt implements Serializable {
		private static final long serialVersionUID = 1L;
		private final int[][] value;
		private final int hashCode;

		public KeyInt(final int[][] value) {
			this.value = value;
			this.hashCode = Arrays.deepHashCode(this.value);
		}

		@Override
		public int hashCode() {
			return hashCode;
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof KeyInt) {
				return Arrays.deepEquals(value, ((KeyInt) object).value);
			}
			return super.equals(object);
		}
	}

	protected static final class KeyLong implements Serializable {
		private static final long serialVersionUID = 1L;
		private final long[][] value;
		private final int hashCode;

		public KeyLong(final long[][] value) {
			this.value = value;
			this.hashCode = Arrays.deepHashCode(this.value);
		}

		@Override
		public int hashCode() {
			return hashCode;
		}

		@Override
		public boolean equals(Object object) {
			if (object instanceof KeyLong) {
				return Arrays.deepEquals(value, ((KeyLong) object).value);
			}
			return super.equals(object);
		}
	}

    /**
     * Copies each row so that later sorting leaves the source untouched.
     */
    private static long[][] copy(long[][] data) {
        final long[][] copy = new long[data.length][];
        for (int i = 0; i < data.length; i++) {
            copy[i] = new long[data[i].length];
            System.arraycopy(data[i], 0, copy[i], 0, data[i].length);
        }
        return copy;
    }
    
    private static int[][] copy(int[][] data) {
        final int[][] copy = new int[data.length][];
        for (int i = 0; i < data.length; i++) {
            copy[i] = new int[data[i].length];
            System.arraycopy(data[i], 0, copy[i], 0, data[i].length);
        }
        return copy;
    }
	
	/**
	 * Orders columns lexicographically by row 0, then row 1 and so on, swapping whole columns so
	 * each column's cells stay together. Example: [[3,1],[0,2]] compares column (3,0) with (1,2);
	 * 3 > 1, so they swap to [[1,3],[2,0]].
	 */
	private static void sort(long[][] data) {
		for (int i = 0; i < data[0].length - 1; i++) {
			for (int j = i + 1; j < data[0].length; j++) {
				boolean exchange = false;
				for (int k = 0; k < data.length; k++) {
					final int cmp = Long.compare(data[k][i], data[k][j]);
					if (cmp < 0) {
						break;
					} else if (cmp > 0) {
						exchange = true;
						break;
					}
				}
				if (exchange) {
					for (int k = 0; k < data.length; k++) {
						final long aux = data[k][i];
						data[k][i] = data[k][j];
						data[k][j] = aux;
					}
				}
			}
		}
	}
	
	/**
	 * Applies the same column ordering as the long version to int tables.
	 */
	private static void sort(int[][] data) {
		for (int i = 0; i < data[0].length - 1; i++) {
			for (int j = i + 1; j < data[0].length; j++) {
				boolean exchange = false;
				for (int k = 0; k < data.length; k++) {
					final int cmp = Integer.compare(data[k][i], data[k][j]);
					if (cmp < 0) {
						break;
					} else if (cmp > 0) {
						exchange = true;
						break;
					}
				}
				if (exchange) {
					for (int k = 0; k < data.length; k++) {
						final int aux = data[k][i];
						data[k][i] = data[k][j];
						data[k][j] = aux;
					}
				}
			}
		}
	}
}
