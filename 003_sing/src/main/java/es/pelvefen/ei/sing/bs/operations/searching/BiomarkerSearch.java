/*
 * For each common peptide, searches every spectrum of the mixture data for an O16 peak near the
 * peptide's mass and an O18 peak about 4 mass units above it, and records their intensity ratio
 * per spectrum. search() reads the fields that the setters fill, so all of them must be called
 * first. Results go into a MixtureResults that also keeps the average-ratio threshold, with one
 * row per peptide and one ratio slot per spectrum.
 */
package es.pelvefen.ei.sing.bs.operations.searching;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bs.datatypes.profiling.CommonPeptide;
import es.pelvefen.ei.sing.bs.datatypes.profiling.CommonPeptides;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixtureResults;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixturedExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.HashSet;
import java.util.Set;

@Operation(name = "Biomarker Search", 
    description = "Locates the peptides of the common peptide list in a "
        + "160/18O mixture data and calculates the difference ratio between "
        + "16O and 18O.",
    enabled = false)
public class BiomarkerSearch {
    protected String name;
    protected CommonPeptides commonPeptides;
    protected MixturedExperimentalData mixturedData;
    protected float massPeptideTolerance;
    protected float avgRatioThreshold;
    
    @Port(direction = Direction.INPUT, name = "Name",
        description = "Name of the biomarker search.",
        allowNull = false,
        defaultValue = "Biomarker Search",
        order = 0)
    public void setName(String name) {
        this.name = name;
    }
    
    @Port(direction = Direction.INPUT, allowNull = false,
    		name = "Common Peptides",
    		description = "List of the common peptides.",
    		order = 1)
    public void setCommonPeptides(CommonPeptides commonPeptides) {
        this.commonPeptides = commonPeptides;
    }
    
    @Port(direction = Direction.INPUT, allowNull = false,
            name = "Mixtured Data",
            description = "Data of the 160/180 mixture.",
            order = 2)
    public void setMixturedData(MixturedExperimentalData mixturedData) {
        this.mixturedData = mixturedData;
    }
    
    @Port(direction = Direction.INPUT, name = "Mass Peptide Tolerance",
        description = "Acceptable difference between two measurements of the same mass.",
        allowNull = false,
        defaultValue = "0.5",
        order = 3)
    public void setMassPeptideTolerance(float massPeptideTolerance) {
        this.massPeptideTolerance = massPeptideTolerance;
    }
    
    @Port(direction = Direction.INPUT, name = "Avg. Ratio Threshold",
        description = "Rows with an average ratio over this value will be highlighted.",
        allowNull = false,
        defaultValue = "7",
        order = 4)
    public void setAvgRatioThreshold(float avgRatioThreshold) {
        this.avgRatioThreshold = avgRatioThreshold;
    }

    @SuppressWarnings("unchecked")
    @Port(direction = Direction.OUTPUT, order = 5)
     public MixtureResults search() {
        MixtureResults result = new MixtureResults(this.avgRatioThreshold);
        result.setName(this.name);
        // One set per spectrum holding the peaks already paired for an earlier peptide. Peaks in
        // it are skipped, so each peak joins at most one pair per spectrum, and the order of the
        // common peptide list decides which peptide gets a contested peak.
        Set<IPeak>[] used = new HashSet[this.mixturedData.data.length];
        for (int i=0; i < this.mixturedData.data.length; i++) {
            used[i] = new HashSet<IPeak>();
        }
        
        IPeak O16;
        IPeak O18;
        float referenceMass;
        int sample;
        Float[] ratios;
        
        for (CommonPeptide peptide: commonPeptides) {
            // sample is the index of the current spectrum in mixturedData.data, shared by used and
            // ratios; it advances once per spectrum in both branches below.
            sample = 0;
            ratios = new Float[this.mixturedData.data.length];
            
            for (SpectrumData spectra : this.mixturedData.data) {
                O16 = null;
                O18 = null;
                referenceMass = peptide.getMass();
                
                // Keeps the unused peak closest to the peptide mass within the tolerance; on equal
                // distance the first one seen stays, because the test is strictly less. The break
                // stops at the first peak beyond mass plus tolerance, which relies on peaks
                // arriving in ascending mass order. Example with mass 1000.0, tolerance 0.5 and
                // peaks 999.7, 1000.2, 1004.1, 1004.5: 999.7 is taken, 1000.2 replaces it as
                // closer, and the scan stops at 1004.1.
                for (IPeak measurement: spectra) {
                    if (!used[sample].contains(measurement) &&
                            Math.abs(referenceMass - measurement.getMass()) <= 
                                this.massPeptideTolerance) {
                        if (O16 == null) {
                            O16 = measurement;
                        } else if (Math.abs(referenceMass - measurement.getMass()) < 
                                Math.abs(referenceMass - O16.getMass())) {
                            O16 = measurement;
                        }
                    } else if (measurement.getMass() > 
                            referenceMass + this.massPeptideTolerance) {
                        break;
                    }
                }
                
                // The 18O peak is searched 4 mass units above the 16O peak
                if (O16 != null) {
                    referenceMass = O16.getMass() + 4f;
                    // Same closest-match scan around the O16 mass plus 4. In the example the
                    // reference is 1004.2, so 1004.1 (distance 0.1) is chosen and 1004.5 (distance
                    // 0.3) is not.
                    for (IPeak measurement: spectra) {
                        if (!used[sample].contains(measurement) &&
                            Math.abs(referenceMass - measurement.getMass()) <= 
                                this.massPeptideTolerance) {
                            if (O18 == null) {
                                O18 = measurement;
                            } else if (Math.abs(referenceMass - measurement.getMass()) < 
                                    Math.abs(referenceMass - O18.getMass())) {
                                O18 = measurement;
                            }
                        } else if (measurement.getMass() > 
                                referenceMass + this.massPeptideTolerance) {
                            break;
                        }
                    }
                }
                
                // A ratio is recorded only when both peaks are found, and only then is the pair
                // marked used; otherwise the slot stays null and no peak is consumed.
                if (O16 != null && O18 != null) {
                    used[sample].add(O16);
                    used[sample].add(O18);
                    // Larger intensity over smaller, so for positive intensities the ratio is
                    // never below 1 whichever peak is stronger: intensities 200 and 50 give 4.0
                    // either way round.
                    ratios[sample++] = 
                            Math.max(O16.getIntensity(), O18.getIntensity()) /
                            Math.min(O16.getIntensity(), O18.getIntensity());
                } else {
                    ratios[sample++] = null;
                }
            }
            
            result.addResult(peptide.getMass(), ratios);
        }
        
        return result;
    }
}
