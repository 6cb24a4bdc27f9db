/*
 * Compares experimental MS/MS data against a reference read from a file, which may be either a
 * spectrum or a plain list of masses. The setters store the port values and clamp the
 * peak-intensity cut-off to 0–100. matchMasses first tries loadSpectraData and, if that throws
 * PAException, rereads the same file with loadMassesData. A spectrum is matched peak by peak with
 * MassesMatcher.peakMatch and a mass list with MassesMatcher.massMatch. Either way, the inputs,
 * the loaded reference and the matches go into an MSMSStandardMatchAnalysisResult.
 */
package es.pelvefen.ei.sing.mlibrary.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSStandardMatchAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadSpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@Operation(
    name = "MS/MS Std. Match Analysis",
    description = "Performs a MS/MS Analysis to compare the analyzed spectra with a reference spectra.",
    enabled = false
)
public class MSMSStandardMatchAnalysis {
    /**
     * Only copied into the result; the matching never reads it.
     */
    private float mass;
    private File msmsStandardMatchDataFile;
    private MassPeptideToleranceType massPeptideToleranceType;
    private float massPeptideTolerance;
    private MSMSData data;
    /**
     * Percentage cut-off, kept within 0 to 100 by setPeakIntensity and handed to LoadSpectrumData
     * before the spectrum file is read.
     */
    private float peakIntensity;
    
    @Port(
        name = "Compound Mass",
        description = "Mass of the possible compound identified in the MS Analysis phase.",
        allowNull = false,
        direction = Direction.INPUT,
        order = 1
    )
    public void setMass(float mass) {
        this.mass = mass;
    }
    
    @Port(
        name = "Standard Match File",
        description = "File with the spectra to compare with the analyzed spectra.",
        allowNull = false,
        direction = Direction.INPUT,
        order = 2
    )
    public void setMsmsStandardMatchDataFile(File msmsStandardMatchDataFile) {
        this.msmsStandardMatchDataFile = msmsStandardMatchDataFile;
    }
    
    @Port(
        direction = Direction.INPUT,
        allowNull = false,
        name = "Peak Intensity",
        description = "Peaks with an intensity lower than this percentage will be excluded.",
        defaultValue = "5.0",
        order = 3
    )
    public void setPeakIntensity(float peakIntensity) {
        // Clamps out-of-range input, so 150 is stored as 100 and -3 as 0. NaN fails both
        // comparisons and is stored as given.
        if (peakIntensity > 100) {
            this.peakIntensity = 100;
        } else if(peakIntensity < 0) {
            this.peakIntensity = 0;
        } else {
            this.peakIntensity = peakIntensity;
        }
    }
    
    @Port(
        direction = Direction.INPUT,
        allowNull = true,
        name = "Mass Tolerance Type",
        description = "Type of peptide mass tolerace used: absolute or relative to the mass (percentage).",
        defaultValue = "ABSOLUTE",
        order = 4
    )
    public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
        this.massPeptideToleranceType = massPeptideToleranceType;
    }
    
    @Port(
        direction = Direction.INPUT,  
        allowNull = false,
        name = "Mass Tolerance",
        description = "Acceptable difference between the database masses and the measured masses.",
        defaultValue = "0.5",
        order = 5
    )
    public void setMassPeptideTolerance(float massPeptideTolerance) {
        this.massPeptideTolerance = massPeptideTolerance;
    }
    
    @Port(
        direction = Direction.INPUT,  
        allowNull = false,
        name = "MS/MS Data",
        description = "Experimental Data.",
        order = 6
    )
    public void setData(MSMSData data) {
        this.data = data;
    }
    
    @Port(
        direction = Direction.OUTPUT,
        order = 10
    )
    public MSMSStandardMatchAnalysisResult matchMasses() throws PAException {
        try {
            // The spectrum loader is tried first, and any PAException it throws, whatever its
            // cause, sends control to the mass-list fallback.
            final SpectrumData spectra = loadSpectraData(msmsStandardMatchDataFile, peakIntensity);
            return new MSMSStandardMatchAnalysisResult(
                mass,
                msmsStandardMatchDataFile,
                data,
                massPeptideToleranceType,
                massPeptideTolerance,
                spectra,
                MassesMatcher.peakMatch(spectra, data, massPeptideToleranceType, massPeptideTolerance)
            );
        } catch (PAException e) {
            // Not a spectrum file: fall back to a plain list of masses
            final List<Float> masses = loadMassesData(msmsStandardMatchDataFile);
            // If the file is not a list of numbers either, loadMassesData throws its own
            // PAException. That exception leaves this method and takes the place of the spectrum
            // loader's exception, which is dropped.
            return new MSMSStandardMatchAnalysisResult(
                mass,
                msmsStandardMatchDataFile,
                data,
                massPeptideToleranceType,
                massPeptideTolerance,
                masses,
                MassesMatcher.massMatch(masses, data, massPeptideToleranceType, massPeptideTolerance)
            );
        }
    }
    
    /**
     * Reads one float per line with Float.parseFloat, which ignores surrounding whitespace; an
     * empty file yields an empty list. A blank or non-numeric line stops reading and becomes a
     * PAException quoting that text, because line is declared outside the try and still holds it.
     * A missing or unreadable file becomes a PAException naming its absolute path.
     */
    private static final List<Float> loadMassesData(File file) throws PAException {
        final List<Float> masses = new ArrayList<>();

        BufferedReader br = null;
        String line = null;
        try {
            // Decodes with the platform default charset. If opening fails, br stays null and the
            // finally block has nothing to close.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            
            while((line = br.readLine()) != null) {
                masses.add(Float.parseFloat(line));
            }
            
            return masses;
        } catch (IOException e) {
            throw new PAException(String.format("Error reading file '%s'.", file.getAbsolutePath()));
        } catch (NumberFormatException nfe) {
            throw new PAException(String.format("Invalid line format in file '%s': %s.", file.getAbsolutePath(), line));
        } finally {
            if (br != null) {
                try {
                    // Close failures are swallowed, so a successful read still returns its list
                    // and a PAException already thrown is not replaced.
                    br.close();
                } catch (IOException e) {}
            }
        }
    }
    
    /**
     * Builds a fresh LoadSpectrumData on each call and sets the intensity cut-off before loading,
     * so the clamped value applies to this load.
     */
    private static final SpectrumData loadSpectraData(File file, float peakIntensity) throws PAException {
        LoadSpectrumData loadSpectrumData = new LoadSpectrumData();
        loadSpectrumData.setPeakIntensity(peakIntensity);
        return loadSpectrumData.loadSpectrumData(file);
    }
}
