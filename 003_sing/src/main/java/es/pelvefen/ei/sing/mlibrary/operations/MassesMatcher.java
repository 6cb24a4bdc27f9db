/*
 * Pairs target masses with peaks of measured data, keeping for each target the closest peak inside
 * a tolerance window around it. getToleranceWindow builds that window as a MassWindow, whose
 * compareTo reports whether a peak lies below, inside or above it. massMatch, peakMatch and
 * msmsMarkerMatch keep one nearest peak per target, while compoundMatch keeps every peak tied for
 * nearest. The other public methods only turn their inputs (modified compounds, a unified spectrum
 * or fingerprint, or a spectrum's masses) into targets and delegate to one of these scans. Each
 * scan stops at the first peak above the window, so it assumes data iterates in ascending mass
 * order.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ISpectrum;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.CompoundTargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.CompoundTargetMatchesList;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatch;
import es.pelvefen.ei.sing.mlibrary.datatypes.matches.TargetMatchesList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeaksUnifierBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MassesMatcher {
    /**
     * For mass 500: ABSOLUTE 0.5 gives 499.5–500.5, and RELATIVE treats the tolerance as a
     * fraction, so 0.01 gives 495–505. PPM 10 gives a half-width of 10·500/1000000 = 0.005, so
     * 499.995–500.005. Any other constant falls back to the absolute window.
     */
    private final static MassWindow getToleranceWindow(float mass, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        switch (toleranceType) {
            case ABSOLUTE:
                return new MassWindow(mass - massPeptideTolerance, mass + massPeptideTolerance);
                
            case RELATIVE:
                return new MassWindow(mass * (1 - massPeptideTolerance), mass * (1 + massPeptideTolerance));
                
            case PPM:
            {
                float window = (massPeptideTolerance * mass) / 1000000.0f;
                return new MassWindow(mass - window, mass + window);
            }
            
            default:
                return new MassWindow(mass - massPeptideTolerance, mass + massPeptideTolerance);
        }
    }

    /**
     * Returns one TargetMatch per target mass that has an in-window peak, wrapping the bare target
     * in a Peak. Targets without such a peak are left out, and targets are handled in list order.
     */
    public final static TargetMatchesList massMatch(List<Float> targetMasses, SpectrumData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        final TargetMatchesList matches = new TargetMatchesList();
        for (Float targetMass : targetMasses) {
            final MassWindow tolerance = getToleranceWindow(targetMass, toleranceType, massPeptideTolerance);
            
            IPeak nearestMass = null;
            peaks:
            for (IPeak m : data) {
                switch (tolerance.compareTo(m.getMass())) {
                case 0:
                    // Strict < keeps the earliest of equally distant peaks; for target 500 with
                    // peaks 499.75 and 500.25, 499.75 is kept.
                    if (nearestMass == null || Math.abs(targetMass - m.getMass()) < Math.abs(targetMass - nearestMass.getMass())) {
                        nearestMass = m;
                    }
                    continue;
                    
                case -1:
                    // Leaving the scan here is only correct when later peaks are heavier, since
                    // none of them could then fall inside the window.
                    break peaks;
                
                case 1:
                    // The peak lies below the window, so a heavier one further on may still match.
                    continue;
                }
            }
            
            if (nearestMass != null) {
                matches.add(new TargetMatch(new Peak(targetMass), nearestMass));
            }
        }
        
        return matches;
    }
    
    /**
     * Unlike the single-nearest scans, this emits one CompoundTargetMatch per peak tied at the
     * minimum distance. A compound may therefore appear several times, or not at all when no peak
     * is in its window.
     */
    public final static CompoundTargetMatchesList compoundMatch(List<ICompound> targetCompounds, SpectrumData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        final CompoundTargetMatchesList matches = new CompoundTargetMatchesList();
        for (ICompound compound : targetCompounds) {
            float targetMass = compound.getMass();

            final MassWindow tolerance = getToleranceWindow(targetMass, toleranceType, massPeptideTolerance);
            
            List<IPeak> nearest = new ArrayList<>();
            // NaN marks that no in-window peak has been seen yet; the first distance found
            // replaces it.
            float nearestDistance = Float.NaN;
            peaks:
            for (IPeak m : data) {
                switch (tolerance.compareTo(m.getMass())) {
                case 0:
                    float currentDistance = Math.abs(targetMass - m.getMass());
                    if (Float.isNaN(nearestDistance)) {
                        nearestDistance = currentDistance;
                        nearest.add(m);
                    } else if (currentDistance == nearestDistance) {
                        nearest.add(m);
                    } else if (currentDistance < nearestDistance){                        
                        nearestDistance = currentDistance;
                        // A strictly closer peak discards every earlier tie.
                        nearest.clear();
                        nearest.add(m);
                    }
                    continue;
                    
                case -1:
                    break peaks;
                
                case 1:
                    continue;
                }
            }
            
            for (IPeak peak : nearest) {
                matches.add(new CompoundTargetMatch(compound, peak));
            }
        }
        
        return matches;
    }
    
    /**
     * Same nearest-peak scan as massMatch, but the targets are peaks, and each match keeps the
     * original target peak instead of building a new Peak from its mass.
     */
    public final static TargetMatchesList peakMatch(List<IPeak> targetCompounds, SpectrumData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        final TargetMatchesList matches = new TargetMatchesList();
        for (IPeak peak : targetCompounds) {
            float targetMass = peak.getMass();

            final MassWindow tolerance = getToleranceWindow(targetMass, toleranceType, massPeptideTolerance);
            
            IPeak nearestMass = null;
            peaks:
            for (IPeak m : data) {
                switch (tolerance.compareTo(m.getMass())) {
                case 0:
                    if (nearestMass == null || Math.abs(targetMass - m.getMass()) < Math.abs(targetMass - nearestMass.getMass())) {
                        nearestMass = m;
                    }
                    continue;
                    
                case -1:
                    break peaks;
                
                case 1:
                    continue;
                }
            }
            
            if (nearestMass != null) {
                matches.add(new TargetMatch(peak, nearestMass));
            }
        }
        
        return matches;
    }

    public static CompoundTargetMatchesList msMatch(IDatabase database, CompoundState compoundState, IModification modification, MSData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        // The modification builds the compound list from the database and compound state. Those
        // compounds are then matched against the MS data with the tie-keeping compoundMatch.
        return compoundMatch(modification.modifyCompounds(compoundState, database), data, toleranceType, massPeptideTolerance);
    }

    public static TargetMatchesList msmsLibraryMatch(IMSMSSpectra spectra, PeaksUnifierBuilder peaksUnifierBuilder, MSMSData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        // Collapses the spectra into one PeakUnification with the given builder and matches it
        // with a presence percentage of 0.
        return msmsLibraryMatch(spectra.getRepresentativeSpectrum(peaksUnifierBuilder), data, toleranceType, massPeptideTolerance, 0.0f);
    }

    public static TargetMatchesList msmsLibraryMatch(PeakUnification peakUnification, MSMSData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance, float percentageOfPresence) {
        // Fingerprints with intensities are matched peak by peak; otherwise only reference masses
        // are used, through the sorted marker match. percentageOfPresence goes to whichever source
        // is read.
        if (peakUnification.getFingerprint().hasIntensities()) {
            return peakMatch(peakUnification.getFingerprint(percentageOfPresence).asPeakList(), data, toleranceType, massPeptideTolerance);
        } else {
            return msmsMarkerMatch(peakUnification.listReferenceMasses(percentageOfPresence), data, toleranceType, massPeptideTolerance);
        }
    }

    public static TargetMatchesList msmsSpectrumMatch(ISpectrum spectrum, MSMSData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        // Uses the spectrum's listed masses as marker targets.
        return msmsMarkerMatch(spectrum.listMasses(), data, toleranceType, massPeptideTolerance);
    }
    
    public static TargetMatchesList msmsMarkerMatch(Collection<Float> targetMasses, MSMSData data, MassPeptideToleranceType toleranceType, float massPeptideTolerance) {
        final TargetMatchesList matches = new TargetMatchesList();
        
        // Works on a sorted copy, so the caller's collection is left unchanged and matches come
        // out in ascending target order. Duplicate targets each get their own match.
        List<Float> sortedTargetMasses = new ArrayList<>(targetMasses);
        Collections.sort(sortedTargetMasses);

        for (Float target : sortedTargetMasses) {
            final MassWindow window = getToleranceWindow(target, toleranceType, massPeptideTolerance);
            
            IPeak nearestMass = null;
            peaks:
            for (IPeak m : data) {
                switch (window.compareTo(m.getMass())) {
                case 0:
                    if (nearestMass == null || Math.abs(target - m.getMass()) < Math.abs(target - nearestMass.getMass())) {
                        nearestMass = m;
                    }
                    continue;
                    
                case -1:
                    break peaks;
                
                case 1:
                    continue;
                }
            }
            
            if (nearestMass != null) {
                matches.add(new TargetMatch(new Peak(target), nearestMass));
            }
        }
        
        return matches;
    }
    
    /**
     * Inclusive range [min, max]; compareTo answers where the window lies relative to a value, not
     * where the value lies relative to the window.
     */
    private final static class MassWindow implements Comparable<Float> {
        private final float min;
        private final float max;
        
        public MassWindow(float min, float max) {
            this.min = min;
            this.max = max;
        }
        
        @Override
        public int compareTo(Float value) {
            // Returns 1 when the value is below min, -1 when it is above max and 0 when min ≤
            // value ≤ max. For window 499.5–500.5 that gives 1 for 499, 0 for 500.5 and -1 for
            // 501.
            if (min > value) {
                return 1;
            } else if (max < value) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
