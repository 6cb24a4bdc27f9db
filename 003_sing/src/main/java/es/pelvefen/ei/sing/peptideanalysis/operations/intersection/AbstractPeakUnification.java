/*
 * Groups peaks drawn from several numbered columns into sets of neighbouring masses and records
 * each group three ways: as an entry in a fingerprint, as an entry in a map from the group's
 * reference mass to its peaks, and as per-column pairs linking each original mass to that
 * reference. The constructor copies the input, prepares the empty stores and then calls the
 * abstract unifyMasses. addNeighbourMasses is the protected entry point for a finished group; it
 * picks the reference peak with getReferenceMass according to the reference type. The static
 * indexPeaks helpers tag raw peaks with their column number, and the getters and listing methods
 * read the stores once construction has finished.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class AbstractPeakUnification implements PeakUnification {
    protected final MassPeptideToleranceType peptideToleranceType;
    protected final float massPeptideTolerance;
    protected final int columns;
    
    /**
     * Private copy of the input peaks; as an ArrayList it can be sorted or indexed in place
     * without touching the caller's list.
     */
    protected final List<IndexedPeak> masses;
    
    protected final Fingerprint fingerprint;
    /**
     * Keyed by reference mass, so a later group whose reference mass equals an earlier one
     * replaces that earlier entry here.
     */
    protected final Map<Float, IndexedPeak[]> massUnifications;
    /**
     * One slot per column, addressed by IndexedPeak.index, so every peak index must lie in
     * 0..columns-1.
     */
    protected final MassReferences[] referenceMasses;
    
    protected ReferenceType referenceType;
    
    /**
     * Column numbers follow array positions, and the counter advances even past an empty
     * collection: for [{a, b}, {}, {c}] the result is a:0, b:0, c:2, flattened in that order.
     */
    public static final List<IndexedPeak> indexPeaks(Collection<IPeak>[] peaks){
        List<IndexedPeak> indexedPeaks = new LinkedList<IndexedPeak>();
        int index = 0;

        for(Collection<IPeak> peakList : peaks){
            for(IPeak peak : peakList){
                indexedPeaks.add(new IndexedPeak(peak, index));
            }

            ++index;
        }
        
        return indexedPeaks;
    }
    
    /**
     * Tags every peak with the same given column, for callers that add one column at a time.
     */
    public static final List<IndexedPeak> indexPeaks(Collection<IPeak> peaks, int index){
        List<IndexedPeak> indexedPeaks = new LinkedList<IndexedPeak>();
        
        for(IPeak peak : peaks){
            indexedPeaks.add(new IndexedPeak(peak, index));
        }
        
        return indexedPeaks;
    }
    
    /**
     * The shorter constructors fill in defaults: ABSOLUTE tolerance, FIRST reference and an empty
     * fingerprint source.
     */
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses){
        this(columns, massPeptideTolerance, masses, MassPeptideToleranceType.ABSOLUTE);
    }
    
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource){
        this(columns, massPeptideTolerance, masses, fingerprintsSource, ReferenceType.FIRST, MassPeptideToleranceType.ABSOLUTE);
    }
    
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses, ReferenceType referenceType){
        this(columns, massPeptideTolerance, masses, "", referenceType, MassPeptideToleranceType.ABSOLUTE);
    }
    
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource, ReferenceType referenceType){
        this(columns, massPeptideTolerance, masses, fingerprintsSource, referenceType, MassPeptideToleranceType.ABSOLUTE);
    }
	
    //Constructors including mass tolerance type
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses, MassPeptideToleranceType peptideToleranceType){
        this(columns, massPeptideTolerance, masses, ReferenceType.FIRST, peptideToleranceType);
    }
    
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource, MassPeptideToleranceType peptideToleranceType){
        this(columns, massPeptideTolerance, masses, fingerprintsSource, ReferenceType.FIRST, peptideToleranceType);
    }
    
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses, ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType){
        this(columns, massPeptideTolerance, masses, "", referenceType, peptideToleranceType);
    }
    
    public AbstractPeakUnification (int columns, float massPeptideTolerance, List<IndexedPeak> masses, String fingerprintsSource, ReferenceType referenceType, MassPeptideToleranceType peptideToleranceType){
        this.columns = columns;
        this.peptideToleranceType = peptideToleranceType;
        this.massPeptideTolerance = massPeptideTolerance;
        this.masses = new ArrayList<IndexedPeak>(masses);
        
        // The fingerprint starts with a null id; only its source is set here.
        this.fingerprint = new Fingerprint(null, fingerprintsSource);
        this.massUnifications = new HashMap<Float, IndexedPeak[]>();
        this.referenceMasses = new MassReferences[columns];
        for(int i = 0; i < columns; ++i){
            this.referenceMasses[i] = new MassReferences();
        }
        this.referenceType = referenceType;
        
        // Runs last so that all the stores above already exist; because it runs inside this
        // constructor, fields declared in subclasses are still unassigned when it executes.
        this.unifyMasses();
    }
    
    protected abstract void unifyMasses();
    
    @Override
    public Fingerprint getFingerprint(){
        return this.fingerprint;
    }
    
    @Override
    public Fingerprint getFingerprint(float minimumPoP) {
        // %.2f%% prints two decimals followed by a literal percent sign, so an id X with
        // minimumPoP 50 becomes "X [POP: 50.00%]".
        final String txtFormat = "%s [POP: %.2f%%]";
        Fingerprint filteredFingerprint = new Fingerprint(String.format(txtFormat, this.fingerprint.getId(), minimumPoP), this.fingerprint.getSource());
        filteredFingerprint.setName(String.format(txtFormat, this.fingerprint.getName(), minimumPoP));

        // An entry whose presence equals the threshold is kept, since the test is >=.
        for (PeptidePresence pp : this.fingerprint) {
            if (pp.percentageOfPresence >= minimumPoP) {
                filteredFingerprint.add(pp);
            }
        }

        return filteredFingerprint;
    }
    
    @Override
    public SortedSet<Float> listReferenceMasses(){
        // A TreeSet both sorts ascending and collapses the repeated reference mass that every
        // column of one group records.
        SortedSet<Float> masses = new TreeSet<Float>();
        for(MassReferences reference : this.referenceMasses){
            for(MassAndReference mar : reference){
                masses.add(mar.getReference());
            }
        }
        return masses;
    }
    
    @Override
    public SortedSet<Float> listReferenceMasses(float minimumPoP){
        SortedSet<Float> masses = new TreeSet<Float>();
        for(MassReferences reference : this.referenceMasses){
            for(MassAndReference mar : reference){
                float referenceMass = mar.getReference();
                // Presence is looked up in the fingerprint for each reference, so a reference is
                // kept or dropped as a whole rather than per column.
                if(this.fingerprint.getPercentageOfPresence(referenceMass) >= minimumPoP){
                    masses.add(referenceMass);
                }
            }
        }
        return masses;
    }
    
    @Override
    public Map<Float, IndexedPeak[]> getMassGroups(){
        // Returns the live map, not a copy, so changes made by callers alter this object's groups.
        return this.massUnifications;
    }
    
    @Override
    public MassReferences[] getReferenceMasses(){
        // Returns the internal array itself, so element writes by callers are seen here.
        return this.referenceMasses;
    }
    
    @Override
    public MassReferences getReferenceMasses(int i) throws ArrayIndexOutOfBoundsException{
        return this.referenceMasses[i];
    }
    
    protected void addNeighbourMasses(IndexedPeak[] group){
        // Empty groups are ignored, which also keeps getReferenceMass from reading group[0] of an
        // empty array.
        if(group.length == 0) return;
        
        // Counts peaks rather than distinct columns: 3 peaks over 4 columns gives 0.75.
        float presence = (float) group.length / this.columns;
        IPeak referenceMeasurement = this.getReferenceMass(group);
        
        this.fingerprint.add(new PeptidePresence(referenceMeasurement, presence, massIndexToMap(group)));
        
        // Each peak's column records the pair (reference mass, own mass), which
        // listReferenceMasses reads later.
        for(IndexedPeak peak : group){
            this.referenceMasses[peak.index].addMassAndReference(referenceMeasurement.getMass(), peak.mass);
        }
        this.massUnifications.put(referenceMeasurement.getMass(), group);
    }
    
    /**
     * Produces an entry for every column, with null for the columns the group lacks: with 3
     * columns and peaks at 0 and 2 the result is {0: p, 1: null, 2: q}. If two peaks share a
     * column, the later one overwrites the earlier.
     */
    protected final SortedMap<Integer, IPeak> massIndexToMap(IndexedPeak[] peaks){
        SortedMap<Integer, IPeak> mapPeaks = new TreeMap<Integer, IPeak>();
        
        for(IndexedPeak peak : peaks){
            mapPeaks.put(peak.index, new Peak(peak.mass, peak.intensity));
        }
        
        for(int i = 0; i < this.columns; ++i){
            if(!mapPeaks.containsKey(i)){
                mapPeaks.put(i, null);
            }
        }
        
        return mapPeaks;
    }
    
    /**
     * Needs a non-empty group. FIRST, MEDIAN and LAST depend on the group's array order, while AVG
     * builds a new peak that may match no measured one.
     */
    protected IPeak getReferenceMass(IndexedPeak[] group){
        float mass, intensity;

        switch(this.referenceType){
            case FIRST:
                mass = group[0].mass;
                intensity =  group[0].intensity;
                break;

            case MEDIAN:
                // Integer division already truncates, so both 4 and 5 peaks pick index 2, which is
                // the upper middle for even sizes.
                int median = (int) Math.floor(group.length / 2);
                mass = group[median].mass;
                intensity = group[median].intensity;
                break;

            case LAST:
                mass = group[group.length - 1].mass;
                intensity = group[group.length - 1].intensity;
                break;

            case AVG:
                float sumMass = 0;
                float sumIntensity = 0;
                for(IndexedPeak peak: group){
                    sumMass += peak.mass;
                    sumIntensity += peak.intensity;
                }
                mass = sumMass / group.length;
                intensity = sumIntensity / group.length;
                break;

            // Takes the first peak in array order whose mass reaches the mean: masses 100, 101 and
            // 105 give a mean of about 102, so 105 is picked.
            case AVG_UP:
                float avgMass = 0;
                for(IndexedPeak peak: group){
                    avgMass += peak.mass;
                }
                avgMass /= group.length;
                
                IndexedPeak rMassIndex = null;
                for(IndexedPeak peak: group){
                    if(peak.mass >= avgMass){
                        rMassIndex = peak;
                        break;
                    }
                }
                
                
                // Falls back to the first peak when no mass reaches the mean.
                if(rMassIndex == null){
                    mass = group[0].mass;
                    intensity = group[0].intensity;
                }else{
                    mass = rMassIndex.mass;
                    intensity = rMassIndex.intensity;
                }
                break;

            case AVG_DOWN:
                avgMass = 0;
                for(IndexedPeak peak: group){
                    avgMass += peak.mass;
                }
                avgMass /= group.length;
                
                rMassIndex = null;
                // Scans from the end for the last peak at or below the mean: masses 100, 101 and
                // 105 pick 101.
                for(int i = group.length - 1; i >= 0; --i){
                    IndexedPeak peak = group[i];
                    if(peak.mass <= avgMass){
                        rMassIndex = peak;
                        break;
                    }
                }
                
                if(rMassIndex == null){
                    mass = group[0].mass;
                    intensity = group[0].intensity;
                }else{
                    mass = rMassIndex.mass;
                    intensity = rMassIndex.intensity;
                }
                break;
                
            // Any other reference type behaves like FIRST.
            default:
                mass = group[0].mass;
                intensity =  group[0].intensity;
                break;
        }
        
        return new Peak(mass, intensity);
    }
}
