/*
 * Builds a forward and a backward unification over the same masses and settings and combines their
 * outcomes. unifyMasses collects the reference measurement of every entry in both fingerprints,
 * tags forward ones as column 0 and backward ones as column 1, and runs a two-column
 * ForwardPeakUnification over that list with this object's tolerance and reference settings before
 * walking its mass groups. mergeGroups, with addIndexedPeaksToMap, joins two groups column by
 * column, collapsing each column's peaks into one peak through getReferenceMass.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class BiDirectionalPeakUnification extends AbstractPeakUnification {
    /**
     * Both helpers get the same columns, tolerance, masses and settings as this object, differing
     * only in their class.
     */
    private final ForwardPeakUnification forwardPU; 
    private final BackwardPeakUnification backwardPU;
    
    
    /**
     * All constructors are private and pass identical arguments to super and to both helpers.
     */
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses,
            MassPeptideToleranceType peptideToleranceType){
        super(columns, massPeptideTolerance, masses, peptideToleranceType);
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses, peptideToleranceType);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses, peptideToleranceType);
    }
    
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses,
            ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType){
        super(columns, massPeptideTolerance, masses, referenceType, peptideToleranceType);
        // Unlike the constructor with only a tolerance type, this pair gets both the reference type
        // and the tolerance type.
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses, referenceType, peptideToleranceType);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses, referenceType, peptideToleranceType);
    }
    
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, ReferenceType referenceType){
        super(columns, massPeptideTolerance, masses, referenceType);
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses, referenceType);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses, referenceType);
    }
    
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, 
            String fingerprintsSource, MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource, peptideToleranceType);
    }
    
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, 
            String fingerprintsSource, ReferenceType referenceType, 
            MassPeptideToleranceType peptideToleranceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, peptideToleranceType);
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, peptideToleranceType);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, peptideToleranceType);
    }
    
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses, 
            String fingerprintsSource, ReferenceType referenceType) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType);
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType);
    }

    
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses,
            String fingerprintsSource) {
        super(columns, massPeptideTolerance, masses, fingerprintsSource);
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses, fingerprintsSource);
    }
    
    private BiDirectionalPeakUnification(int columns, float massPeptideTolerance, List<IndexedPeak> masses){
        super(columns, massPeptideTolerance, masses);
        this.forwardPU = new ForwardPeakUnification(columns, massPeptideTolerance, masses);
        this.backwardPU = new BackwardPeakUnification(columns, massPeptideTolerance, masses);
    }
    
    @Override
    protected void unifyMasses() {
        // TODO Implement this Bi-Directional Peak Unification
        Fingerprint fwFingerprint = this.forwardPU.getFingerprint();
        Fingerprint bwFingerprint = this.backwardPU.getFingerprint();
        
        // The capacity equals the total entry count, so the list never has to grow while it is
        // filled.
        List<IndexedPeak> masses = new ArrayList<IndexedPeak>(fwFingerprint.size() + bwFingerprint.size());
        
        for(PeptidePresence presence : fwFingerprint){
            // Column 0 marks a forward result; together with 1 these are the only indices the
            // two-column unification below accepts.
            masses.add(new IndexedPeak(presence.referenceMeasurement, 0));
        }
        
        for(PeptidePresence presence : bwFingerprint){
            // Column 1 marks a backward result.
            masses.add(new IndexedPeak(presence.referenceMeasurement, 1));
        }
        
        // Uses 2 columns because only the tags 0 and 1 exist; a higher tag would run past the
        // per-column array. The inner unification gets this object's referenceType and tolerance
        // type, so its reference masses follow the same rule.
        ForwardPeakUnification pu = new ForwardPeakUnification(2, this.massPeptideTolerance, masses, this.referenceType, this.peptideToleranceType); 
        Map<Float, IndexedPeak[]> massGroups = pu.getMassGroups();
        for(Map.Entry<Float, IndexedPeak[]> entry : massGroups.entrySet()){
            
        }
    }
    
    /**
     * Joins two groups column by column: for {A@0, B@1} and {C@0} the map becomes {0: {A, C}, 1:
     * {B}}, and the result has two peaks, column 0 taking getReferenceMass of A and C and column 1
     * that of B alone. Columns come out ascending because the map is sorted, but the peaks within
     * one column come from a HashSet. FIRST, MEDIAN, LAST and the AVG_UP/AVG_DOWN fallbacks
     * therefore see those peaks in hash order, while AVG does not depend on the order.
     */
    private IndexedPeak[] mergeGroups(IndexedPeak[] group1, IndexedPeak[] group2){
        SortedMap<Integer, Set<IndexedPeak>> peaksByIndex = new TreeMap<Integer, Set<IndexedPeak>>();
        
        addIndexedPeaksToMap(group1, peaksByIndex);
        addIndexedPeaksToMap(group2, peaksByIndex);
        
        IndexedPeak[] merged = new IndexedPeak[peaksByIndex.size()];
        int i = 0;
        for(Map.Entry<Integer, Set<IndexedPeak>> groupEntry : peaksByIndex.entrySet()){
            Set<IndexedPeak> peakGroup = groupEntry.getValue();
            // The merged peak is a new IndexedPeak built from the chosen reference and tagged with
            // the column key.
            merged[i++] = new IndexedPeak(this.getReferenceMass(peakGroup.toArray(new IndexedPeak[peakGroup.size()])), groupEntry.getKey());
        }
        
        return merged;
    }
    
    /**
     * Buckets peaks by column, creating each set on first use; peaks equal under IndexedPeak's
     * equals and hashCode collapse to one.
     */
    private static void addIndexedPeaksToMap(IndexedPeak[] group, Map<Integer, Set<IndexedPeak>> peaksByIndexMap){
        for(IndexedPeak peak : group){
            if(!peaksByIndexMap.containsKey(peak.index)){
                peaksByIndexMap.put(peak.index, new HashSet<IndexedPeak>());
            }
            
            peaksByIndexMap.get(peak.index).add(peak);
        }
    }
}
