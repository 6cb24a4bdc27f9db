/*
 * Computes, for every row of a data matrix, whether the two sample classes differ in how often a
 * measurement is present, returning per-mass p-values and FDR-corrected q-values. Each row is
 * turned into two arrays of presence flags, one per class, keyed by the row's mass; the pair of
 * maps is then tested with Fisher's exact test or Yates' chi-square test depending on sample
 * count. Progress is reported to listeners along the way and interruption is checked between
 * stages.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import es.pelvefen.ei.sing.peptideanalysis.statistics.StatisticsTestsUtils;
import es.pelvefen.ei.sing.peptideanalysis.statistics.UnsupportedMatrixException;
import es.pelvefen.ei.sing.peptideanalysis.statistics.corrections.FDRCorrection;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.FisherTestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.TestOfIndependence;
import es.pelvefen.ei.sing.peptideanalysis.statistics.tests.YatesChiSquareTestOfIndependence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BiClassStatisticsCalculator
    extends AbstractStatisticsCalculator
    implements StatisticsCalculator {    

    public BiClassStatisticsCalculator() {}
    
    @Override
    public String getInfo(int numberOfSamples) {
        // Uses the same 1000-sample cutoff as the test choice in updateStatistics.
        return numberOfSamples <= 1000
            ? "<strong>p-value</strong> calculated using <a href=\"http://handbook.example/statfishers.html\">Fisher's Exact Test of Independence</a>." +
              "<br><strong>q-value</strong> calculated using Benjamini Hochberg FDR." +
              "<br><a href=\"http://handbook.example/statsmall.html\">More info</a>"
            : "<strong>p-value</strong> calculated using <a href=\"http://handbook.example/statchiind.html\">Chi-Square Test of Independence</a> with <a href=\"http://handbook.example/statsmall.html\">Yates' Correction</a>." +
              "<br><strong>q-value</strong> calculated using Benjamini Hochberg FDR." +
              "<br><a href=\"http://handbook.example/statsmall.html\">More info</a>";
    }

    @Override
    public Statistics updateStatistics(Map<String, Integer[]> indexes, Float[][] data, int massIndex, float absenceThreshold, float presenceThreshold, boolean roundToInteger)
    throws UnsupportedMatrixException, IllegalArgumentException, InterruptedException {
        checkInterrupted();
        Iterator<Integer[]> itIndexes = indexes.values().iterator();
        // Only the first two entries in the map's iteration order are used as classes A and B; a
        // map with fewer than two entries throws NoSuchElementException.
        Integer[] classA = itIndexes.next(), classB = itIndexes.next();

        // Keyed by mass, so a later row with the same mass overwrites an earlier one.
        Map<Float, Boolean[]> classAValues = new HashMap<Float, Boolean[]>();
        Map<Float, Boolean[]> classBValues = new HashMap<Float, Boolean[]>();
        // Row sorting fills the first 10% of progress, p-values bring it to 98% and q-values
        // finish it; with 50 rows each row adds 0.002, reaching 0.1 after the last.
        float dataSortProgressWeight = 0.1f,
              qValuesProgressWeight = 0.02f,
              pValuesProgressWeight = 0.88f,
              dataSortProgressCorrection = dataSortProgressWeight/data.length;

        Float mass;
        Boolean[] rowClassA, rowClassB;
        fireProgressEvent(0f);
        checkInterrupted();
        for (int i=0; i<data.length; i++) {
        	Float[] row = data[i];
            mass = row[massIndex];

            rowClassA = getClassAbsencePresence(absenceThreshold, presenceThreshold, classA, row, roundToInteger);
            rowClassB = getClassAbsencePresence(absenceThreshold, presenceThreshold, classB, row, roundToInteger);

            classAValues.put(mass, rowClassA);
            classBValues.put(mass, rowClassB);
            fireProgressEvent((i+1)*dataSortProgressCorrection);
        }

        TestOfIndependence test;
        checkInterrupted();
        // Fisher's exact test for up to 1000 samples in total, the chi-square approximation beyond
        // that.
        if (classA.length + classB.length <= 1000) {
            test = new FisherTestOfIndependence();
        } else {
            test = new YatesChiSquareTestOfIndependence();
        }

        checkInterrupted();
        Map<Float, Double> pValues = StatisticsTestsUtils.multiTest(test, new Map[]{classAValues, classBValues});
        // 0.98 is the sorting weight plus the p-value weight.
        fireProgressEvent(0.98f);
        checkInterrupted();
        Map<Float, Double> qValues = StatisticsTestsUtils.correct(new FDRCorrection(), pValues);
        fireProgressEvent(1f);

        return new Statistics(pValues, qValues);
    }

    /**
     * Flags each listed column of the row as TRUE for present, FALSE for absent or null for
     * undecided, in the order of classIndexes, checking for interruption after each one.
     */
    protected Boolean[] getClassAbsencePresence(float absenceThreshold, float presenceThreshold, Integer[] classIndexes, Float[] row, boolean roundToInteger)
    throws InterruptedException {
        Boolean[] classRow = new Boolean[classIndexes.length];
        Float value;

        for (int j=0; j<classIndexes.length; j++) {
            value = row[classIndexes[j]];

	        classRow[j] = getAbsencePresence(value, absenceThreshold, presenceThreshold, roundToInteger);
	        checkInterrupted();
        }

        return classRow;
    }

}
