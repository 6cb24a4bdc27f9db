/*
 * Unifies peaks in one pass over the masses list, kept in an order chosen by the subclass through
 * sortMasses. The head peak starts a group, and following peaks join while both the group's first
 * peak and the new peak stay within tolerance of the updated centroid. A group keeps at most one
 * peak per replica index: when a second peak from the same replica arrives, the one closer to the
 * rest of the group stays and the other goes back into the list for a later group. Each finished
 * group is passed to addNeighbourMasses.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class DirectionalPeakUnification extends AbstractPeakUnification {

    /**
     * Constructor variants all delegate unchanged to AbstractPeakUnification.
     */
    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses) {
        super(columns, massPeptideTolerance, masses);
    }

    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource);
    }

    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final ReferenceType referenceType) {
        super(columns, massPeptideTolerance, masses, referenceType);
    }

    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource, final ReferenceType referenceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType);
    }

    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, peptideToleranceType);
    }

    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);
    }

    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, referenceType, peptideToleranceType);
    }

    public DirectionalPeakUnification(final int columns, final float massPeptideTolerance, final List<IndexedPeak> masses,
            final String fingerprintsSource, final ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, peptideToleranceType);
    }

    @Override
    protected void unifyMasses() {
        sortMasses();
        final List<IndexedPeak> group = new ArrayList<>(columns);
        final Set<Integer> addedSpectra = new HashSet<>(columns);
        // Each outer round removes the head peak and builds one group from it, so the list shrinks
        // by at least one peak per round.
        while (!masses.isEmpty()) {
            final IndexedPeak firstPeak = masses.remove(0);
            group.clear();
            addedSpectra.clear();
            group.add(firstPeak);
            addedSpectra.add(firstPeak.index);
            final List<IndexedPeak> discarded = new LinkedList<>();
            while (!masses.isEmpty()) {
                final IndexedPeak currentPeak = masses.get(0);
                // The centroid includes the candidate, so both the group's first peak and the
                // candidate must lie within tolerance of the mean they would share; the first
                // non-matching peak ends the group, relying on the sort order.
                final float newCentroid = calculateAverageMass(group, currentPeak);
                final boolean firstMatch = peptideToleranceType.match(massPeptideTolerance, newCentroid, firstPeak.mass);
                final boolean currentMatch = peptideToleranceType.match(massPeptideTolerance, newCentroid, currentPeak.mass);

                if (firstMatch && currentMatch) {
                    masses.remove(0);
                    if (!addedSpectra.contains(currentPeak.index)) {
                        group.add(currentPeak);
                        addedSpectra.add(currentPeak.index);
                    } else if (group.size() == 1) {
                        discarded.add(currentPeak);
                        break;
                    } else {
                        // Keeps whichever peak of the same spectrum is closer to the rest of the group
                        final Set<IndexedPeak> subgroup = new TreeSet<>();
                        IndexedPeak includedPeak = null;
                        for (IndexedPeak ipeak : group) {
                            if (ipeak.index == currentPeak.index) {
                                includedPeak = ipeak;
                            } else {
                                subgroup.add(ipeak);
                            }
                        }
                        final float avg = calculateAverageMass(subgroup);
                        final float distIncluded = Math.abs(avg - includedPeak.mass);
                        final float distCurrent = Math.abs(avg - currentPeak.mass);
                        // Ties keep the peak already in the group.
                        if (distCurrent < distIncluded) {
                            group.remove(includedPeak);
                            group.add(currentPeak);
                            discarded.add(includedPeak);
                        } else {
                            discarded.add(currentPeak);
                        }
                    }
                } else {
                    break;
                }
            }
            // Discarded peaks go back to the front of the list in order, and sortMasses then
            // restores the order the scan relies on.
            for (int i = 0; i < discarded.size(); i++) {
                masses.add(i, discarded.get(i));
            }
            sortMasses();
            discarded.clear();
            addNeighbourMasses(group.toArray(new IndexedPeak[group.size()]));
        }
    }

    /**
     * Sums the masses of the group plus the extra peaks and divides by their combined count;
     * distinct peaks at 100.0 and 100.4 plus 100.2 give 300.6 / 3 = 100.2.
     */
    protected float calculateAverageMass(Collection<IndexedPeak> group, IndexedPeak... additionalPeaks) {
        final SortedSet<IndexedPeak> peaks = new TreeSet<>(group);
        peaks.addAll(Arrays.asList(additionalPeaks));
        float avgMass = 0;
        for (IndexedPeak peak : peaks) {
            avgMass += peak.mass;
        }
        return avgMass / (group.size() + additionalPeaks.length);
    }

    @Override
    public String toString() {
        // One line per entry of the inherited massUnifications map: the key, a colon and the peaks
        // of that entry.
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<Float, IndexedPeak[]> entry : massUnifications.entrySet()) {
            final IndexedPeak[] array = entry.getValue();
            sb.append(entry.getKey()).append(": ").append(Arrays.toString(array)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Defines the order in which unifyMasses scans the masses list; it is called before the scan
     * and again each time discarded peaks are put back.
     */
    protected abstract void sortMasses();
}
