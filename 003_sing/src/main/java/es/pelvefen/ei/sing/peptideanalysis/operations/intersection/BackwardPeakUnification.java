/*
 * Directional peak unification whose only own behaviour is ordering the working copy of masses
 * from high to low. Its constructors forward unchanged to DirectionalPeakUnification with the same
 * argument lists, so the defaults match those of the other unification classes.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import java.util.Collections;
import java.util.List;

public class BackwardPeakUnification extends DirectionalPeakUnification {
    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses,
            MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, peptideToleranceType);
    }

    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses,
            ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, referenceType, peptideToleranceType);
    }

    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, ReferenceType referenceType) {
        super(columns, massPeptideTolerance, masses, referenceType);
    }

    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, 
            String fingerprintsSource, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);
    }

    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses,
            String fingerprintsSource, ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, peptideToleranceType);
    }

    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource, ReferenceType referenceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType);
    }

    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource);
    }

    public BackwardPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses) {
        super(columns, massPeptideTolerance, masses);
    }
    
    /**
     * Sorts the inherited ArrayList copy in place by the reverse of IndexedPeak's natural
     * ordering, so the caller's original list keeps its order. This requires IndexedPeak to be
     * Comparable; otherwise the sort throws ClassCastException.
     */
    @Override
    protected void sortMasses() {
        Collections.sort(masses, Collections.reverseOrder());
    }
}
