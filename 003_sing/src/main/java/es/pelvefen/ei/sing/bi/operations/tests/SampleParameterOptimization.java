/*
 * Searches a grid of peak-intensity, filtering-value and mass-tolerance settings for the
 * combination that makes a set of spectra files look most alike while keeping enough peaks. The
 * input ports fill the fields. For each intensity and filtering pair, optimize reloads and filters
 * the files once, then for each tolerance asks SampleDistanceAnalysis for a pairwise distance
 * matrix and per-spectrum peak counts. Each combination yields a distance Performance, turned so
 * that bigger means nearer, and a peaks Performance; the two are linked through the shared
 * OptimalParameters instance. Candidates are ranked by similarity and cut where one falls clearly
 * below those already kept, and the kept one with most peaks is returned.
 */
package es.pelvefen.ei.sing.bi.operations.tests;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.operations.SampleDistanceAnalysis;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadAndFilterExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

@Operation(name = "Sample Parameter Optimization")
public class SampleParameterOptimization {

    /**
     * Immutable record of one grid combination: the column and separator settings used to load
     * data, the peak intensity, filtering value and tolerance tried, and a confidence that stays
     * NaN until a score is attached through the copy constructor.
     */
    public static final class OptimalParameters implements Comparable<OptimalParameters> {
        private final String filteringColumn;
        private final String intensityColumn;
        private final String massColumn;
        private final String fieldSeparator;

        private final float peakIntensity;
        private final float filteringValue;
        private final MassPeptideToleranceType toleranceType;
        private final float tolerance;

        private final double confidence;

        private OptimalParameters(String filteringColumn, String intensityColumn, String massColumn,
                String fieldSeparator, float peakIntensity, float filteringValue, MassPeptideToleranceType toleranceType,
                float tolerance, double confidence) {
            this.filteringColumn = filteringColumn;
            this.intensityColumn = intensityColumn;
            this.massColumn = massColumn;
            this.fieldSeparator = fieldSeparator;

            this.peakIntensity = peakIntensity;
            this.filteringValue = filteringValue;
            this.toleranceType = toleranceType;
            this.tolerance = tolerance;

            this.confidence = confidence;
        }

        /**
         * Builds an unscored combination; its NaN confidence makes compareTo rank it below every
         * scored one.
         */
        public OptimalParameters(String filteringColumn, String intensityColumn, String massColumn, String fieldSeparator,
                float peakIntensity, float filteringValue, MassPeptideToleranceType toleranceType, float tolerance) {
            this(filteringColumn, intensityColumn, massColumn, fieldSeparator,
                    peakIntensity, filteringValue, toleranceType, tolerance, Double.NaN);
        }

        /**
         * Copies every setting of params and attaches confidence; optimize uses this to return the
         * winner together with its similarity score.
         */
        public OptimalParameters(OptimalParameters params, double confidence) {
            this(params.filteringColumn, params.intensityColumn, params.massColumn, params.fieldSeparator,
                    params.peakIntensity, params.filteringValue, params.toleranceType, params.tolerance,
                    confidence);
        }

        public float getPeakIntensity() {
            return peakIntensity;
        }

        public float getFilteringValue() {
            return filteringValue;
        }

        public MassPeptideToleranceType getToleranceType() {
            return toleranceType;
        }

        public float getTolerance() {
            return tolerance;
        }

        public double getConfidence() {
            return confidence;
        }

        public String getFieldSeparator() {
            return fieldSeparator;
        }

        public String getFilteringColumn() {
            return filteringColumn;
        }

        public String getIntensityColumn() {
            return intensityColumn;
        }

        public String getMassColumn() {
            return massColumn;
        }

        @Override
        public int compareTo(OptimalParameters o) {
            // NaN confidence ranks lowest. Otherwise higher confidence ranks higher; on equal
            // confidence the sign flip makes lower tolerance rank higher, then higher filtering
            // value, then higher peak intensity. For example, at confidence 0.8 a tolerance of 100
            // compares greater than a tolerance of 150.
            if (Double.isNaN(this.confidence)) {
                return -1;
            } else if (Double.isNaN(o.confidence)) {
                return 1;
            } else {

                int cmp = Double.compare(this.confidence, o.confidence);

                if (cmp == 0) {
                    cmp = -Float.compare(this.tolerance, o.tolerance);
                    if (cmp == 0) {
                        cmp = Float.compare(this.filteringValue, o.filteringValue);
                        if (cmp == 0) {
                            cmp = Float.compare(this.peakIntensity, o.peakIntensity);
                        }
                    }
                }

                return cmp;
            }
        }

        /**
         * Formats the confidence, then a bracketed peak intensity, filtering column and value, and
         * tolerance followed by the tolerance type's short name, e.g. "0.8: [P.I.: 0.1 # SN: 6.0 #
         * Tol.: 150.0 " plus that name and "]".
         */
        @Override
        public String toString() {
            return new StringBuilder()
                    .append(this.confidence).append(": ")
                    .append("[P.I.: ")
                    .append(this.peakIntensity)
                    .append(" # ")
                    .append(this.filteringColumn).append(": ").append(this.filteringValue)
                    .append(" # Tol.: ").append(this.tolerance).append(" ").append(toleranceType.getShortName())
                    .append("]")
                    .toString();
        }
    }

    /**
     * Pairs a parameter combination with the mean and standard deviation of one measured quantity;
     * optimize makes one for the transformed distance and one for the peak count of each
     * combination.
     */
    private static final class Performance implements Comparable<Performance> {
        private final OptimalParameters parameters;
        private final double mean;
        private final double stddev;

        /**
         * Used when no distance could be measured; the NaN mean makes compareTo rank it below any
         * measured Performance.
         */
        private Performance(OptimalParameters parameters) {
            this(parameters, Double.NaN, Double.NaN);
        }

        private Performance(OptimalParameters parameters, double mean, double stddev) {
            this.parameters = parameters;
            this.mean = mean;
            this.stddev = stddev;
        }

        public OptimalParameters getParameters() {
            return parameters;
        }

        public double getMean() {
            return mean;
        }

        public double getStddev() {
            return stddev;
        }

        // Performances whose mean +/- stddev ranges overlap are considered equal.
        @Override
        public int compareTo(Performance o) {
            // Two NaN means count as equal, and a single NaN mean ranks lower.
            if (Double.isNaN(this.mean) && Double.isNaN(o.mean)) {
                return 0;
            } else if (Double.isNaN(this.mean)) {
                return -1;
            } else if (Double.isNaN(o.mean)) {
                return 1;
            } else {
                final int cmpMean = Double.compare(this.mean, o.mean);

                // Here this has the lower mean, so the result is -1 only if its upper bound stays
                // below o's lower bound. For example, this 0.6 sd 0.05 against o 0.8 sd 0.1 gives
                // 0.65 < 0.7, so -1; with o sd 0.2 the lower bound is 0.6 and the result is 0.
                if (cmpMean < 0) {
                    final double down = this.mean + this.stddev;
                    final double up = o.mean - o.stddev;

                    return down < up ? -1 : 0;
                } else if (cmpMean > 0) {
                    final double down = o.mean + o.stddev;
                    final double up = this.mean - this.stddev;

                    return down < up ? 1 : 0;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Files handed to LoadAndFilterExperimentalData on every grid step; they must be set before
     * optimize runs.
     */
    protected File[] dataFiles;
    protected String fieldSeparator = ",";
    protected String massColumn = "m/z";
    protected String intensityColumn = "Rel. Intens.";
    protected String filteringColumn = "SN";
    protected MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;
    /**
     * optimize calls isBiggerNearer on it, so it must be set before optimize runs.
     */
    private DistanceFunctionType distanceFunction;

    /**
     * Each min/max/step triple defines an inclusive grid axis walked by float addition, so a step
     * of zero or less never reaches the max and the loop does not end. With the defaults there are
     * 6 filtering values and 3 tolerances for every peak-intensity step.
     */
    protected float minPI = 0.00f;
    protected float maxPI = 0.25f;
    protected float stepPI = 0.05f;

    protected float minFV = 5.0f;
    protected float maxFV = 10.0f;
    protected float stepFV = 1.0f;

    protected float minTolerance = 100;
    protected float maxTolerance = 200f;
    protected float stepTolerance = 50f;

    /**
     * Any combination whose mean peak count per spectrum is below this is never selected.
     */
    protected double minPeaks = 10d;
    protected double alpha = 1d;

    /**
     * When null, nothing is written to disk; otherwise one CSV per combination plus summary.csv
     * are written here.
     */
    protected File resultsDirectory;

    @Port(
            name = "Data Files",
            description = "Data Files.",
            direction = Direction.INPUT,
            order = 1,
            allowNull = false
    )
    public void setDataFiles(File[] dataFiles) {
        this.dataFiles = dataFiles;
    }

    @Port(
            direction = Direction.INPUT,
            allowNull = false,
            name = "Field Separator",
            description = "Field delimiter character or string.",
            defaultValue = ",",
            order = 2
    )
    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    @Port(
            name = "Mass Column",
            description = "Column used as mass column.",
            direction = Direction.INPUT,
            order = 3,
            allowNull = false,
            defaultValue = "m/z"
    )
    public void setMassColumn(String massColumn) {
        this.massColumn = massColumn;
    }

    @Port(
            name = "Intensity Column",
            description = "Column used as intensity column.",
            direction = Direction.INPUT,
            order = 4,
            allowNull = false,
            defaultValue = "Rel. Intens."
    )
    public void setIntensityColumn(String intensityColumn) {
        this.intensityColumn = intensityColumn;
    }

    @Port(
            name = "Filtering Column",
            description = "Column used as filter.",
            direction = Direction.INPUT,
            order = 5,
            allowNull = false,
            defaultValue = "SN"
    )
    public void setFilteringColumn(String filteringColumn) {
        this.filteringColumn = filteringColumn;
    }

    @Port(
            name = "Tolerance Type",
            direction = Direction.INPUT,
            order = 6,
            allowNull = false,
            defaultValue = "PPM"
    )
    public void setToleranceType(MassPeptideToleranceType toleranceType) {
        this.toleranceType = toleranceType;
    }

    @Port(
            name = "Distance Function",
            direction = Direction.INPUT,
            order = 7,
            allowNull = false,
            defaultValue = "Jaccard"
    )
    public void setDistanceFunction(DistanceFunctionType distanceFunction) {
        this.distanceFunction = distanceFunction;
    }

    @Port(
            name = "Min. Peak Intensity",
            description = "Minimum peak intensity",
            allowNull = false,
            defaultValue = "0.0",
            direction = Direction.INPUT,
            order = 100
    )
    public void setMinPI(float minPI) {
        this.minPI = minPI;
    }

    @Port(
            name = "Max. Peak Intensity",
            description = "Maximum peak intensity",
            allowNull = false,
            defaultValue = "0.25",
            direction = Direction.INPUT,
            order = 101
    )
    public void setMaxPI(float maxPI) {
        this.maxPI = maxPI;
    }

    @Port(
            name = "Step Peak Intensity",
            allowNull = false,
            description = "Step peak intensity",
            defaultValue = "0.05",
            direction = Direction.INPUT,
            order = 102
    )
    public void setStepPI(float stepPI) {
        this.stepPI = stepPI;
    }

    @Port(
            name = "Min. Filtering Value",
            description = "Minimum filtering value",
            allowNull = false,
            defaultValue = "6.0",
            direction = Direction.INPUT,
            order = 103
    )
    public void setMinFV(float minFV) {
        this.minFV = minFV;
    }

    @Port(
            name = "Max. Filtering Value",
            description = "Maximum filtering value",
            allowNull = false,
            defaultValue = "10.0",
            direction = Direction.INPUT,
            order = 104
    )
    public void setMaxFV(float maxFV) {
        this.maxFV = maxFV;
    }

    @Port(
            name = "Step Filtering Value",
            allowNull = false,
            description = "Step filtering value",
            defaultValue = "1.0",
            direction = Direction.INPUT,
            order = 105
    )
    public void setStepFV(float stepFV) {
        this.stepFV = stepFV;
    }

    @Port(
            name = "Min. Tolerance",
            description = "Minimum tolerance value",
            allowNull = false,
            defaultValue = "100",
            direction = Direction.INPUT,
            order = 106
    )
    public void setMinTolerance(float minTolerance) {
        this.minTolerance = minTolerance;
    }

    @Port(
            name = "Max. Tolerance",
            description = "Maximum tolerance value",
            allowNull = false,
            defaultValue = "200",
            direction = Direction.INPUT,
            order = 107
    )
    public void setMaxTolerance(float maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    @Port(
            name = "Step Tolerance",
            description = "Step tolerance value",
            allowNull = false,
            defaultValue = "50",
            direction = Direction.INPUT,
            order = 108
    )
    public void setStepTolerance(float stepTolerance) {
        this.stepTolerance = stepTolerance;
    }

    @Port(
            name = "Min. Peaks",
            description = "Minimum number of peaks",
            allowNull = false,
            defaultValue = "10",
            direction = Direction.INPUT,
            order = 109
    )
    public void setMinPeaks(double minPeaks) {
        this.minPeaks = minPeaks;
    }

    @Port(
            name = "Alpha",
            description = "Distance Weight vs. Peaks Weight",
            allowNull = false,
            defaultValue = "1",
            direction = Direction.INPUT,
            order = 110
    )
    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    @Port(
            name = "Results Directory",
            allowNull = true,
            description = "Results directory",
            direction = Direction.INPUT,
            order = 111
    )
    public void setResultsDirectory(File resultsDirectory) {
        this.resultsDirectory = resultsDirectory;
    }

    @Port(direction = Direction.OUTPUT, order = 1000)
    public OptimalParameters optimize() throws Exception {
        // Column settings stay fixed, so they are set once; only peak intensity and filtering
        // value change inside the loops.
        final LoadAndFilterExperimentalData load = new LoadAndFilterExperimentalData();
        load.setFieldSeparator(this.fieldSeparator);
        load.setFilteringColumn(this.filteringColumn);
        load.setIntensityColumn(intensityColumn);
        load.setMassColumn(massColumn);

        // Spectra are compared on peak presence with no minimum presence threshold; mass tolerance
        // and data are set per grid step.
        final SampleDistanceAnalysis sda = new SampleDistanceAnalysis();
        sda.setConversionValues(ExperimentalDataToInstance.ConversionValues.PRESENCE);
        sda.setPeptideToleranceType(toleranceType);
        sda.setMinimumPresence(0.0f);
        sda.setDistance(this.distanceFunction);

        // peaksMap links each combination to its peak statistics by OptimalParameters instance.
        // That class does not override equals or hashCode, so lookups must use the very object
        // stored in the matching Performance.
        final List<Performance> distancePerformances = new LinkedList<>();
        final Map<OptimalParameters, Performance> peaksMap = new HashMap<>();
        // Rows are appended only when resultsDirectory is set.
        StringBuilder sb = new StringBuilder("PI,FV,Tolerance,Jaccard,Peaks\n");

        for (float pi = minPI; pi <= maxPI; pi += stepPI) {
            load.setPeakIntensity(pi);
            for (float fv = minFV; fv <= maxFV; fv += stepFV) {
                load.setFilteringValue(fv);
                // Loading depends only on pi and fv, so the files are read once here and reused
                // for every tolerance.
                final ExperimentalData data = load.loadExperimentalData(this.dataFiles);

                sda.setData(data);
                for (float tolerance = minTolerance; tolerance <= maxTolerance; tolerance += stepTolerance) {
                    sda.setMassTolerance(tolerance);

                    // Row i of both results belongs to data.data[i], as the CSV writer below
                    // relies on.
                    final double[][] distances = sda.distances();
                    final double[] peaks = sda.peaks();
                    // For example, pi 0.05, fv 6 and tolerance 150 give 0.050_6.000_150.000.csv;
                    // the name is built even when no file is written.
                    final String fileName = String.format("%.3f_%.3f_%.3f.csv", pi, fv, tolerance);

                    final DescriptiveStatistics statsDistances = new DescriptiveStatistics();
                    final DescriptiveStatistics statsPeaks = new DescriptiveStatistics();

                    if (resultsDirectory == null) {
                        // Only cells with j > i are counted, so each pair of spectra enters once
                        // and self-distances are left out; 3 spectra give the pairs (0,1), (0,2)
                        // and (1,2).
                        for (int i = 0; i < distances.length; i++) {
                            statsPeaks.addValue(peaks[i]);
                            for (int j = 0; j < distances[i].length; j++) {
                                if (j > i) {
                                    statsDistances.addValue(distances[i][j]);
                                }
                            }
                        }
                    } else {
                        final File resultFile = new File(resultsDirectory, fileName);
                        final PrintWriter pw = new PrintWriter(new FileWriter(resultFile));

                        // Header row: an empty corner cell, one column per spectrum, then Peaks.
                        for (SpectrumData spectrum : data.data) {
                            pw.print(',');
                            pw.print(spectrum.getSimpleName());
                        }

                        pw.print(',');
                        pw.print("Peaks");

                        pw.println();

                        // Writes the full matrix, including the diagonal and both halves, while
                        // the statistics take the same upper triangle as the branch above.
                        for (int i = 0; i < distances.length; i++) {
                            pw.print(data.data[i].getSimpleName());
                            statsPeaks.addValue(peaks[i]);
                            for (int j = 0; j < distances[i].length; j++) {
                                pw.print(',');
                                pw.print(distances[i][j]);
                                if (j > i) {
                                    statsDistances.addValue(distances[i][j]);
                                }
                            }
                            pw.print(',');
                            pw.println(peaks[i]);
                        }
                        pw.flush();
                        pw.close();

                        sb.append(pi).append(',')
                                .append(fv).append(',')
                                .append(tolerance).append(',')
                                .append(statsDistances.getMean()).append(',')
                                .append(statsPeaks.getMean()).append('\n');
                    }

                    final OptimalParameters parameters = new OptimalParameters(filteringColumn, intensityColumn, massColumn,
                            fieldSeparator, pi, fv, toleranceType, tolerance);

                    // With fewer than two spectra no pair is added and the mean is NaN; a single
                    // pair gives a standard deviation of 0.
                    double distance = statsDistances.getMean();
                    final double numPeaks = statsPeaks.getMean();

                    final double stdDistance = statsDistances.getStandardDeviation();
                    final double stdNumPeaks = statsPeaks.getStandardDeviation();

                    if (Double.isNaN(distance)) {
                        distancePerformances.add(new Performance(parameters));
                    } else {
                        // Turns a distance into a similarity so that bigger always means nearer,
                        // e.g. a mean of 0.3 becomes 0.7; this shift leaves the standard deviation
                        // unchanged.
                        if (!distanceFunction.isBiggerNearer()) {
                            distance = 1d - distance;
                        }
                        distancePerformances.add(new Performance(parameters, distance, stdDistance));
                    }

                    // Peak statistics are stored for every combination, including those with a NaN
                    // distance, so the lookups below always find an entry.
                    peaksMap.put(parameters, new Performance(parameters, numPeaks, stdNumPeaks));
                }
            }
        }

        if (resultsDirectory != null) {
            final PrintWriter pw = new PrintWriter(new FileWriter(new File(resultsDirectory, "summary.csv")));
            pw.append(sb.toString());
            pw.flush();
            pw.close();
        }

        // Sorts by descending mean with NaN means last. Collections.sort is stable, so equal means
        // keep grid order.
        Collections.sort(distancePerformances, new Comparator<Performance>() {
            @Override
            public int compare(Performance a, Performance b) {
                final boolean aNaN = Double.isNaN(a.getMean());
                final boolean bNaN = Double.isNaN(b.getMean());
                if (aNaN || bNaN) {
                    return Boolean.compare(aNaN, bNaN);
                }
                return Double.compare(b.getMean(), a.getMean());
            }
        });
        Set<Performance> bestPerformances = new HashSet<>();

        // Collects the top performances that are not significantly worse than any other already selected
        for (final Performance dp : distancePerformances) {
            // For example, with minPeaks 10 a combination averaging 8.5 peaks per spectrum is
            // skipped, but the scan continues.
            if (peaksMap.get(dp.getParameters()).getMean() < this.minPeaks) {
                continue;
            }

            boolean add = true;

            // A NaN-mean candidate compares below any measured one already kept, so it is kept
            // only when nothing measured was.
            for (final Performance bp : bestPerformances) {
                if (dp.compareTo(bp) < 0) {
                    add = false;
                    break;
                }
            }

            // A rejected candidate ends the whole scan, since the descending sort means later
            // candidates cannot have a higher mean. For example, means 0.9 (sd 0.05), 0.85 (sd
            // 0.02) and 0.7 (sd 0.03) keep the first two, because 0.87 is not below 0.85, and stop
            // at 0.7, because 0.73 is below 0.85.
            if (!add) {
                break;
            } else {
                bestPerformances.add(dp);
            }

        }

        // Printed to standard output only.
        System.out.println("Best performances #: " + bestPerformances.size());
        Performance best = null;
        
        // Among the best performances, prefers more peaks and, on ties, lower peak deviation
        for (final Performance bp : bestPerformances) {
            // HashSet iteration order is unspecified, so when two kept entries tie on both peak
            // mean and deviation, which one wins is not fixed.
            if (best == null) {
                best = bp;
            } else {
                final double bestNumPeaks = peaksMap.get(best.getParameters()).getMean();
                final double bestNumPeaksSD = peaksMap.get(best.getParameters()).getStddev();
                
                final double bpNumPeaks = peaksMap.get(bp.getParameters()).getMean();
                final double bpNumPeaksSD = peaksMap.get(bp.getParameters()).getStddev();

                if (bpNumPeaks > bestNumPeaks
                        || (bpNumPeaks == bestNumPeaks && bpNumPeaksSD < bestNumPeaksSD)) {
                    best = bp;
                }
            }
        }

        // Returns null when the grid is empty or every combination fell below minPeaks. Otherwise
        // the confidence is the winner's similarity mean, after the 1 - distance turn where that
        // applied.
        return best == null ? null : new OptimalParameters(best.getParameters(), best.getMean());
    }
}
