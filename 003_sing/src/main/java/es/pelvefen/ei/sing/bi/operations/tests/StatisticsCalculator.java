/*
 * Defines a calculator whose updateStatistics turns metadata, a ratio matrix and permutation and
 * binning settings into a Statistics result, notifying registered handlers of progress through
 * ProgressEvent objects.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public interface StatisticsCalculator {
    public static class ProgressEvent {
        private final float progress;

        public ProgressEvent(float progress) {
            this.progress = progress;
        }

        public float getProgress() {
            return this.progress;
        }
    }

    public static interface ProgressHandler {
        public void processed(ProgressEvent event);
    }

    /**
     * Wraps both maps in read-only views, which still reflect later changes to the maps passed in,
     * and rejects them unless their key sets match, so each key has both a p and a q entry.
     */
    public static class Statistics {
        final private Map<Float, Double> pValues, qValues;

        public Statistics(Map<Float, Double> pValues, Map<Float, Double> qValues) {
            this.pValues = Collections.unmodifiableMap(pValues);
            this.qValues = Collections.unmodifiableMap(qValues);

            if (!this.pValues.keySet().equals(this.qValues.keySet())) {
                throw new IllegalArgumentException(
                        "pValues and qValues must have the same keys");
            }
        }

        /**
         * Returns the shared keys in ascending order as a new list, e.g. keys 2.5, 0.5 and 1.0
         * give [0.5, 1.0, 2.5].
         */
        public List<Float> getValues() {
            return new ArrayList<Float>(new TreeSet<>(pValues.keySet()));
        }

        public Map<Float, Double> getPValues() {
            return this.pValues;
        }

        public Map<Float, Double> getQValues() {
            return this.qValues;
        }

        public int size() {
            return this.pValues.size();
        }
    }

    public Statistics updateStatistics(Map<String, Integer[]> metadata, Float[][] ratios,
            int numPermutations, float binWidth, float binTolerance,
            boolean twoTailedPValue) throws InterruptedException;

    public String getInfo(int frequency);

    public void addProgressHandler(ProgressHandler handler);

    public boolean removeProgressHandler(ProgressHandler handler);

    public boolean containsProgressHandler(ProgressHandler handler);

    public List<ProgressHandler> getProgressHandlers();
}
