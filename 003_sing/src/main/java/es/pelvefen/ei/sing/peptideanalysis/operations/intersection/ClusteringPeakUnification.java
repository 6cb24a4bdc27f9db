/*
 * Groups peaks from several replicas by greedy agglomerative clustering. Each peak starts as its
 * own cluster, and candidate pairs of clusters sit in a set ordered by the standard deviation
 * their merge would have, so the tightest merge is done first. A merge that would put two peaks of
 * the same replica together keeps only the combination with the lowest spread and returns the
 * other peaks as single-peak clusters. Pairs already merged, and discarded peaks with the cluster
 * that left them out, are recorded by peak content so they are not proposed again. When no
 * candidate pair remains, each final cluster is passed to addNeighbourMasses.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class ClusteringPeakUnification extends AbstractPeakUnification {

    /**
     * Candidate merge of two clusters, ordered by the standard deviation the merged cluster would
     * have, so the first element of a sorted set is the tightest merge.
     */
    private static class ClusterPair implements Comparable<ClusterPair> {

        private final PeakCluster first, second;
        /**
         * Only the spread of the trial merge is kept; merge() rebuilds the merged cluster when the
         * pair is actually chosen.
         */
        private final double sd;

        public ClusterPair(PeakCluster first, PeakCluster second, PeakCluster merge) {
            this.first = first;
            this.second = second;
            this.sd = merge.getSD();
        }

        public PeakCluster getFirst() {
            return first;
        }

        public PeakCluster getSecond() {
            return second;
        }

        /**
         * True when the two pairs share either cluster; unifyMasses uses it to drop every pending
         * pair that involves a cluster that has just been merged.
         */
        public boolean matchSomeCluster(ClusterPair other) {
            if (getFirst().equals(other.getFirst()) || getFirst().equals(other.getSecond())
                    || getSecond().equals(other.getFirst()) || getSecond().equals(other.getSecond())) {
                return true;
            }
            return false;
        }

        /**
         * Repeats the same PeakMerge.merge that check() tried, and returns it with the two source
         * clusters so the caller can replace them in its list.
         */
        public MergedClusters merge() {
            final List<PeakCluster> clusters = Arrays.asList(first, second);
            return new MergedClusters(PeakMerge.merge(clusters), clusters);
        }

        @Override
        public int compareTo(ClusterPair o) {
            int cmp = Double.compare(this.sd, o.sd);
            if (cmp == 0) {
                int cmpFirst = Double.compare(this.first.mass, o.first.mass);
                if (cmpFirst == 0) {
                    int cmpSecond = Double.compare(this.second.mass, o.second.mass);
                    if (cmpSecond == 0) {
                        return -1;
                    } else {
                        return cmpSecond;
                    }
                } else {
                    return cmpFirst;
                }
            } else {
                return cmp;
            }
        }

    }

    /**
     * Set of peaks treated as one unified mass; peaks are added only in the constructor, so the
     * mean mass is computed once there.
     */
    private static class PeakCluster implements Comparable<PeakCluster> {

        /**
         * Orders by IndexedPeak.compareTo and breaks ties by replica index, so two peaks that
         * compare equal but come from different replicas are both kept.
         */
        private final SortedSet<IndexedPeak> peaks = new TreeSet<IndexedPeak>(new Comparator<IndexedPeak>() {
            @Override
            public int compare(IndexedPeak o1, IndexedPeak o2) {
                int cmp = o1.compareTo(o2);
                if (cmp == 0) {
                    return o1.index - o2.index;
                } else {
                    return cmp;
                }
            }
        });
        private final double mass;

        public PeakCluster(IndexedPeak... peak) {
            peaks.addAll(Arrays.asList(peak));
            this.mass = calculateMass();
        }

        public boolean hasPeak(IndexedPeak repeatedPeak) {
            return peaks.contains(repeatedPeak);
        }

        /**
         * Mean of the peak masses; a single peak returns its own mass directly.
         */
        private double calculateMass() {
            if (peaks.size() == 1) {
                return peaks.first().mass;
            } else {
                DescriptiveStatistics ds = new DescriptiveStatistics();
                for (IndexedPeak peak : peaks) {
                    ds.addValue(peak.mass);
                }
                return ds.getMean();
            }
        }

        public double getFirstMass() {
            return peaks.first().mass;
        }

        public double getLastMass() {
            return peaks.last().mass;
        }

        public double getMass() {
            return this.mass;
        }

        /**
         * Sample standard deviation from DescriptiveStatistics, recomputed on every call; a
         * single-peak cluster gives 0, and two peaks at 100.0 and 100.2 give about 0.141.
         */
        public double getSD() {
            final DescriptiveStatistics ds = new DescriptiveStatistics();
            for (IndexedPeak peak : peaks) {
                ds.addValue(peak.mass);
            }
            return ds.getStandardDeviation();
        }

        // Builds every cluster that takes the fixed peaks plus one peak from each list of repeated peaks
        public static List<PeakCluster> combinePeaks(final List<IndexedPeak> fixed, final Stack<List<IndexedPeak>> repeated) {
            // Base case: no repeated lists are left, so the fixed peaks form one cluster.
            if (repeated.isEmpty()) {
                return new LinkedList<>(Arrays.asList(new PeakCluster(fixed.toArray(new IndexedPeak[fixed.size()]))));
            } else {
                final List<PeakCluster> toret = new LinkedList<>();
                // Pops one replica's list, recurses once per peak in it, then pushes the list back
                // so the stack is unchanged for the caller; lists of 2 and 3 peaks yield 6
                // clusters.
                List<IndexedPeak> repeatedPeaks = repeated.pop();
                for (IndexedPeak peak : repeatedPeaks) {
                    List<IndexedPeak> newFixed = new LinkedList<>(fixed);
                    newFixed.add(peak);
                    toret.addAll(combinePeaks(newFixed, repeated));
                }
                repeated.push(repeatedPeaks);
                return toret;
            }
        }

        @Override
        public int compareTo(PeakCluster o) {
            // Orders by mean mass, then by number of peaks; a full tie returns -1, never 0.
            final int cmp = Double.compare(this.getMass(), o.getMass());
            if (cmp == 0) {
                final int cmpPeaks = this.peaks.size() - o.peaks.size();
                if (cmpPeaks == 0) {
                    return -1;
                } else {
                    return cmpPeaks;
                }
            } else {
                return cmp;
            }
        }

        /**
         * Collects the replica indexes of the peaks and requires them to equal the given set
         * exactly; unifyMasses stops looking for new partners for a merged cluster once this
         * holds.
         */
        public boolean hasEveryIndex(final Set<Integer> replicaIndexes) {
            final Set<Integer> indexes = new HashSet<>();
            for (IndexedPeak peak : peaks) {
                indexes.add(peak.index);
            }
            return indexes.equals(replicaIndexes);
        }

        public SortedSet<IndexedPeak> getPeaks() {
            return peaks;
        }
    }

    private static class MergedClusters {
        private final PeakMerge cluster;
        private final List<PeakCluster> merged;

        private MergedClusters(PeakMerge cluster, List<PeakCluster> merged) {
            this.cluster = cluster;
            this.merged = merged;
        }

        public PeakMerge getCluster() {
            return cluster;
        }

        public List<PeakCluster> getMerged() {
            return merged;
        }
    }

    /**
     * Constructor variants all delegate unchanged to AbstractPeakUnification.
     */
    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses) {
        super(columns, massPeptideTolerance, masses);
    }

    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource);
    }

    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final ReferenceType referenceType) {
        super(columns, massPeptideTolerance, masses, referenceType);
    }

    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource, final ReferenceType referenceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType);
    }

    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, peptideToleranceType);
    }

    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);
    }

    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, referenceType, peptideToleranceType);
    }

    public ClusteringPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource, final ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, peptideToleranceType);
    }

    @Override
    protected void unifyMasses() {

        final List<PeakCluster> clusters = new ArrayList<>();

        final Set<Integer> replicaIndexes = new HashSet<>();
        // Drains the inherited masses list into one single-peak cluster each, keeping the list
        // order, and records every replica index seen.
        while (!masses.isEmpty()) {
            final IndexedPeak mass = masses.remove(0);
            clusters.add(new PeakCluster(mass));
            replicaIndexes.add(mass.index);
        }

        final SortedSet<ClusterPair> clustersPairs = new TreeSet<>();

        // Seeds candidate pairs only between clusters adjacent in that list order, with no bans
        // yet; pairs that fail the tolerance checks are skipped.
        PeakCluster currentCluster = null;
        for (PeakCluster cluster : clusters) {
            if (currentCluster != null) {
                checkAndAdd(currentCluster, cluster, clustersPairs);
            }
            currentCluster = cluster;
        }

        // Peak sets that must not be paired again with each other
        final Map<Set<IndexedPeak>, Set<Set<IndexedPeak>>> bannedPairs = new HashMap<>();

        // Each round merges the pair with the lowest spread and then refreshes the candidates; the
        // loop ends when no pair passes check().
        while (!clustersPairs.isEmpty()) {
            final ClusterPair nearest = clustersPairs.first();

            // Bans are keyed by peak content rather than by cluster object, so a cluster rebuilt
            // later with the same peaks is still banned.
            final MergedClusters mergedNearest = nearest.merge();
            final PeakMerge peakMerge = mergedNearest.getCluster();
            final PeakCluster mergedCluster = peakMerge.getMerge();
            final Set<IndexedPeak> firstPeaks = new HashSet<>(nearest.first.getPeaks());
            final Set<IndexedPeak> secondPeaks = new HashSet<>(nearest.second.getPeaks());
            // Records the merged pair in both directions, because check() looks up only the first
            // cluster's key.
            if (bannedPairs.containsKey(firstPeaks)) {
                bannedPairs.get(firstPeaks).add(secondPeaks);
            } else {
                final Set<Set<IndexedPeak>> set = new HashSet<>();
                bannedPairs.put(firstPeaks, set);
                set.add(secondPeaks);
            }
            if (bannedPairs.containsKey(secondPeaks)) {
                bannedPairs.get(secondPeaks).add(firstPeaks);
            } else {
                final Set<Set<IndexedPeak>> set = new HashSet<>();
                bannedPairs.put(secondPeaks, set);
                set.add(firstPeaks);
            }
            // Each peak dropped from the merge is banned from pairing again with the merged
            // cluster's peak set.
            if (peakMerge.getDiscarded().length > 0) {
                final Set<IndexedPeak> mergedClusterPeaks = new HashSet<>(mergedCluster.getPeaks());
                final Set<Set<IndexedPeak>> bannedMergedClusterPeaks = new HashSet<>();
                if (!bannedPairs.containsKey(mergedClusterPeaks)) {
                    bannedPairs.put(mergedClusterPeaks, bannedMergedClusterPeaks);
                }
                for (final PeakCluster discardedCluster : peakMerge.getDiscarded()) {
                    final Set<IndexedPeak> discardedPeaks = new HashSet<>(discardedCluster.getPeaks());
                    if (bannedPairs.containsKey(discardedPeaks)) {
                        bannedPairs.get(discardedPeaks).add(mergedClusterPeaks);
                    } else {
                        final Set<Set<IndexedPeak>> set = new HashSet<>();
                        bannedPairs.put(discardedPeaks, set);
                        set.add(mergedClusterPeaks);
                    }
                    bannedMergedClusterPeaks.add(discardedPeaks);
                }
            }
            // Drops every pending pair that uses either merged cluster, because those clusters are
            // about to leave the list.
            for (Iterator<ClusterPair> itClusterPairs = clustersPairs.iterator(); itClusterPairs.hasNext();) {
                if (nearest.matchSomeCluster(itClusterPairs.next())) {
                    itClusterPairs.remove();
                }
            }

            // Replaces the two source clusters with the merged one and adds each discarded peak
            // back as its own cluster.
            clusters.removeAll(mergedNearest.getMerged());
            clusters.add(mergedCluster);
            clusters.addAll(Arrays.asList(peakMerge.getDiscarded()));

            // A merged cluster whose replica indexes already equal the full set gets no new
            // candidates; discarded single-peak clusters always look for new partners.
            if (!mergedCluster.hasEveryIndex(replicaIndexes)) {
                addClusterPairs(mergedCluster, clusters, clustersPairs, bannedPairs);
            }
            for (PeakCluster discardedCluster : peakMerge.getDiscarded()) {
                addClusterPairs(discardedCluster, clusters, clustersPairs, bannedPairs);
            }
        }
        // Every cluster left, merged or not, becomes one unified mass group.
        for (PeakCluster cluster : clusters) {
            addNeighbourMasses(cluster.peaks.toArray(new IndexedPeak[cluster.peaks.size()]));
        }
    }

    /**
     * Returns the pair with the lower-mass cluster first, or null when the masses or the trial
     * merge fall outside tolerance; a banned pair throws instead, which addClusterPairs swallows.
     * Set equality is by content, so a cluster's TreeSet of peaks matches the HashSet keys of the
     * ban map.
     */
    private ClusterPair check(PeakCluster first, PeakCluster second, SortedSet<ClusterPair> pairs,
            final Map<Set<IndexedPeak>, Set<Set<IndexedPeak>>> banned) throws IllegalArgumentException {
        if (banned.containsKey(first.getPeaks()) && banned.get(first.getPeaks()).contains(second.getPeaks())) {
            throw new IllegalArgumentException("Clusters can't be merged");
        } else {
            if (first.getMass() > second.getMass()) {
                final PeakCluster tmp = first;
                first = second;
                second = tmp;
            }
            // The two mean masses must match within tolerance, and after a trial merge the
            // centroid must also match both the lowest and the highest peak mass, so a merge that
            // stretches the cluster too wide is rejected even when the two means are close.
            if (peptideToleranceType.match(massPeptideTolerance, (float) first.getMass(), (float) second.getMass())) {
                final PeakMerge peakMerge = PeakMerge.merge(Arrays.asList(first, second));
                final PeakCluster mergedCluster = peakMerge.getMerge();
                final double centroid = mergedCluster.getMass();
                if (peptideToleranceType.match(massPeptideTolerance, (float) centroid, (float) mergedCluster.getFirstMass())
                        && peptideToleranceType.match(massPeptideTolerance, (float) centroid, (float) mergedCluster.getLastMass())) {
                    return new ClusterPair(first, second, mergedCluster);
                }
            }
        }

        return null;
    }

    /**
     * Used only for the initial adjacent pairs, where nothing is banned yet, so check() cannot
     * throw here.
     */
    private boolean checkAndAdd(PeakCluster first, PeakCluster second, SortedSet<ClusterPair> pairs) {
        return checkAndAdd(first, second, pairs, new HashMap<Set<IndexedPeak>, Set<Set<IndexedPeak>>>());
    }

    private boolean checkAndAdd(PeakCluster first, PeakCluster second, SortedSet<ClusterPair> pairs,
            final Map<Set<IndexedPeak>, Set<Set<IndexedPeak>>> banned) throws IllegalArgumentException {
        final ClusterPair pair = check(first, second, pairs, banned);
        if (pair == null) {
            return false;
        }
        return pairs.add(pair);
    }

    /**
     * Scans every other cluster and keeps one candidate where the given cluster is the lower-mass
     * side (up) and one where it is the higher side (down); when several qualify, the last one in
     * list order wins, not the closest. Banned pairs throw in check() and are skipped.
     */
    private void addClusterPairs(PeakCluster cluster, List<PeakCluster> clusters, SortedSet<ClusterPair> clustersPairs,
            final Map<Set<IndexedPeak>, Set<Set<IndexedPeak>>> bannedPairs) {
        ClusterPair up = null;
        ClusterPair down = null;
        for (PeakCluster pc : clusters) {
            if (pc == cluster) {
                continue;
            }
            try {
                final ClusterPair pair = check(cluster, pc, clustersPairs, bannedPairs);
                if (pair != null) {
                    // check() puts the lower-mass cluster first, so this reference test tells
                    // which side the cluster ended on; equal masses leave it first.
                    if (pair.getFirst().equals(cluster)) {
                        up = pair;
                    } else {
                        down = pair;
                    }
                }
            } catch (IllegalArgumentException e) {
            }
        }
        if (up != null) {
            clustersPairs.add(up);
        }
        if (down != null) {
            clustersPairs.add(down);
        }
    }

    /**
     * Result of merging clusters: the merged cluster, plus any peaks left out because their
     * replica already had a peak in it.
     */
    private static class PeakMerge {

        private final PeakCluster merge;
        private final PeakCluster[] discarded;

        private PeakMerge(PeakCluster merge) {
            this(merge, new PeakCluster[0]);
        }

        private PeakMerge(PeakCluster merge, PeakCluster[] discarded) {
            this.merge = merge;
            this.discarded = discarded;
        }

        public PeakCluster getMerge() {
            return merge;
        }

        public PeakCluster[] getDiscarded() {
            return discarded;
        }

        /**
         * Groups every peak of the given clusters by replica index and records whether any index
         * occurs more than once.
         */
        public static PeakMerge merge(Collection<PeakCluster> clusters) {
            final Map<Integer, List<IndexedPeak>> indexedPeaks = new HashMap<>();
            boolean hasRepeatedIndex = false;
            for (PeakCluster cluster : clusters) {
                for (IndexedPeak peak : cluster.peaks) {
                    if (indexedPeaks.containsKey(peak.index)) {
                        hasRepeatedIndex = true;
                    } else {
                        indexedPeaks.put(peak.index, new LinkedList<IndexedPeak>());
                    }
                    indexedPeaks.get(peak.index).add(peak);
                }
            }
            // With a repeated index, one peak per replica must be chosen: peaks with a unique
            // index are fixed, and the others are tried in every combination.
            if (hasRepeatedIndex) {

                final List<IndexedPeak> nonRepeated = new LinkedList<>();
                final List<IndexedPeak> repeated = new LinkedList<>();
                final Stack<List<IndexedPeak>> repeatedByReplica = new Stack<>();
                for (List<IndexedPeak> peakList : indexedPeaks.values()) {
                    if (peakList.size() == 1) {
                        nonRepeated.add(peakList.get(0));
                    } else {
                        repeatedByReplica.push(peakList);
                        repeated.addAll(peakList);
                    }
                }
                final int countRepeated = repeatedByReplica.size();
                final int countRepeatedMasses = repeated.size();
                final List<PeakCluster> combinePeaks = PeakCluster.combinePeaks(nonRepeated, repeatedByReplica);

                // Keeps the combination with the lowest standard deviation
                double minSD = Double.MAX_VALUE;
                PeakCluster cluster = null;
                for (PeakCluster candidateCluster : combinePeaks) {
                    final double candidateSD = candidateCluster.getSD();
                    // Strict comparison keeps the earliest of equally spread combinations.
                    if (candidateSD < minSD) {
                        cluster = candidateCluster;
                        minSD = candidateSD;
                    }
                }

                // One peak per repeated index is kept and the rest are discarded; two replicas
                // with 2 and 3 peaks give 5 repeated masses, 2 kept and 3 discarded.
                final PeakCluster[] discarded = new PeakCluster[countRepeatedMasses - countRepeated];
                int i = 0;
                // Each repeated peak absent from the chosen cluster becomes its own single-peak
                // cluster.
                for (IndexedPeak repeatedPeak : repeated) {
                    if (!cluster.hasPeak(repeatedPeak)) {
                        discarded[i++] = new PeakCluster(repeatedPeak);
                    }
                }
                return new PeakMerge(cluster, discarded);
            } else {
                // No index repeats, so every list holds exactly one peak and all of them form one
                // cluster.
                final IndexedPeak[] peaks = new IndexedPeak[indexedPeaks.size()];
                int i = 0;
                for (List<IndexedPeak> singletonPeak : indexedPeaks.values()) {
                    peaks[i++] = singletonPeak.get(0);
                }
                return new PeakMerge(new PeakCluster(peaks));
            }
        }
    }
}
