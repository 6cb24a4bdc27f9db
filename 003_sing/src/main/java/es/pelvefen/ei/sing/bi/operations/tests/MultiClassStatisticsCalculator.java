/*
 * Computes a p-value per mass row by testing whether per-class counts of the two presence/absence
 * outcomes are independent of class. It then derives q-values from all p-values with an FDR
 * correction. Rows checked against at most 1000 samples use a cached randomization test with the
 * configured number of simulations; larger rows use a chi-square test. Progress events and
 * interruption checkpoints are placed between rows so long runs can report and stop.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import es.pelvefen.ei.sing.peptideanalysis.statistics.StatisticsTestsUtils;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.CachedRandomizationTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.ChiSquareTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;

import java.util.HashMap;
import java.util.Map;

public final class MultiClassStatisticsCalculator extends AbstractStatisticsCalculator implements StatisticsCalculator {
	private int simulations;
	
	/**
	 * The simulation count comes from a system property and defaults to 10000; a non-integer value
	 * makes parseInt throw NumberFormatException.
	 */
	public MultiClassStatisticsCalculator() {
		this(Integer.parseInt(
			System.getProperty(
				"peptideanalysis.toi.randomization.simulations", 
				Integer.toString(10000)
			)
		));
	}
	
	public MultiClassStatisticsCalculator(int simulations) {
		super();
		
		this.simulations = simulations;
	}
	
	public void setSimulations(int simulations) {
		this.simulations = simulations;
	}
	
	public int getSimulations() {
		return simulations;
	}
	
	@Override
	public String getInfo(int numberOfSamples) {
		// Uses the same 1000-sample threshold that updateStatistics uses to choose the test, so
		// the text matches the method applied.
		if (numberOfSamples <= 1000) {
			return new StringBuilder()
				.append("<strong>p-value</strong> calculated using <a href=\"http://stats-handbook.example/statrandind.html\">Randomization Test of Independence</a><br>")
				.append("(based on ").append(getSimulations()).append(" replications).<br>")
				.append("<strong>q-value</strong> calculated using Benjamini Hochberg FDR.<br>")
				.append("<a href=\"http://stats-handbook.example/statsmall.html\">More info</a>")
			.toString();
		} else {
			return "<strong>p-value</strong> calculated using <a href=\"http://stats-handbook.example/statchiind.html\">Chi-Square Test of Independence</a>.<br><strong>q-value</strong> calculated using Benjamini Hochberg FDR.<br><a href=\"http://stats-handbook.example/statsmall.html\">More info</a>";
		}
	}
	
	@Override
	public Statistics updateStatistics(Map<String, Integer[]> indexes, Float[][] data, int massIndex, float absenceThreshold, float presenceThreshold, boolean roundToInteger) throws InterruptedException {
		checkInterrupted();
		
		final Map<Float, Double> pValues = new HashMap<Float, Double>();
		final Map<Float, Double> qValues = new HashMap<Float, Double>();
		
		final int classCounter = indexes.size();
		
		// P-values take 99% of the progress bar and the FDR step takes the last 1%. With 100 rows,
		// each row advances progress by 0.0099.
		final float qValuesProgressWeight = 0.01f;
		final float pValuesProgressWeight = 1 - qValuesProgressWeight;
		
		final float pValuesProgressCorrection = (pValuesProgressWeight) / data.length; 
		
		checkInterrupted();
		
		fireProgressEvent(0);
		
		// Calculate p values
		for (int i = 0; i < data.length; i++) {
			final Float[] row = data[i];
			final Float mass = row[massIndex];
			
			// Slots follow the iteration order of indexes, so class k is the k-th entry visited in
			// the loop below.
			final int[] absenceCounts = new int[classCounter];
			final int[] presenceCounts = new int[classCounter];
			final int[] nullCounts = new int[classCounter];
			
			int classIndex = 0, numSamples = 0;
			
			for (Map.Entry<String, Integer[]> classIndexes : indexes.entrySet()) {
				for (Integer index : classIndexes.getValue()) {
					final Float cell = row[index];
					final Boolean presenceAbsence = getAbsencePresence(
						cell, absenceThreshold, presenceThreshold, roundToInteger
					);
					
					// TRUE results fill absenceCounts and FALSE results fill presenceCounts. Cells
					// that give null go to nullCounts, are left out of the test table, but still
					// count toward numSamples.
					if (Boolean.TRUE.equals(presenceAbsence)) {
						absenceCounts[classIndex]++;
					} else if (Boolean.FALSE.equals(presenceAbsence)) {
						presenceCounts[classIndex]++;
					} else {
						nullCounts[classIndex]++;
					}
					
					numSamples++;
				}
				classIndex++;
			}
			
			checkInterrupted();
			
			// A 2 x classCounter contingency table: the first row holds TRUE counts and the second
			// row holds FALSE counts.
			final int[][] counts = new int[][] {absenceCounts, presenceCounts};
			
			try {
				final TestOfIndependence testOfIndependence;
				// The sample count includes null cells, so it can exceed the number of cells that
				// actually enter the table.
				if (numSamples <= 1000) {
					testOfIndependence = new CachedRandomizationTestOfIndependence(getSimulations());
				} else {
					testOfIndependence = new ChiSquareTestOfIndependence();
				}
				// Keyed by mass, so a repeated mass overwrites the earlier row's p-value.
				pValues.put(mass, testOfIndependence.test(counts));
			} catch (InterruptedException ie) {
				throw ie;
			}
			fireProgressEvent((i + 1) * pValuesProgressCorrection);
			
			checkInterrupted();
		}
		
		// The correction runs once over the full p-value map, after every row has been tested.
		qValues.putAll(
			StatisticsTestsUtils.correct(
				new FDRCorrection(),
				pValues
			)
		);

		fireProgressEvent(1);
		
		checkInterrupted();
		
		return new Statistics(pValues, qValues);
	}
}
