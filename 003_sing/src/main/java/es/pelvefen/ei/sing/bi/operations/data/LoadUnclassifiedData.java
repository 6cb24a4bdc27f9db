package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.List;

/**
 * Operation for the load of {@link ExperimentalData} for classification.
 * 
 * @see ExperimentalData
 * @see LoadUnclassifiedStrainData
 */

@Operation(
    name="Load Classified Data",
    description="Loads several strains data of the same class. " +
        "Strains data must be in separated directories."
)
public class LoadUnclassifiedData
{
    /**
     * Only readable directories count as strain directories. Plain files in the data directory are
     * skipped.
     */
    private static final FileFilter DIRECTORY_FILTER = new FileFilter()
    {
        @Override
        public boolean accept(File pathname)
        {
            if (pathname.isDirectory() && pathname.canRead()) return true;
            else return false;
        }
    };
    
    /** Peaks below this intensity level will be excluded. */
    protected float noiseLevel = 5;
    /** Parent directory to directories containing one strain data each one. */
    protected File dataDirectory;
    /** Extensions of the files that contains the strain data. */
    protected String[] strainFileExtensions = new String[]{"csv"};
    
    /** Filter used to select valid files in each strain directory. */
    protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter();
    
    /**
     * Sets the peak intensity level. Intensity is assumed to be represented as percentage.
     * Peaks below these values will be excluded.
     * 
     * @param noiseLevel New peak intensity level.
     */
    @Port(
        name="Peak Intensity",
        description="Peaks with an intensity lower than this percentage will be excluded.",
        direction=Direction.INPUT,
        order=2,
        allowNull=false,
        defaultValue="5.0"
    )
    public void setNoiseLevel(float noiseLevel)
    {
        // The default of 5 applies when this port is never set.
        this.noiseLevel = noiseLevel;
    }
    
    /**
     * Sets the valid extensions of the files that contains the strain data. Files without this 
     * extension in the strains directories will not be loaded as part of the strain data.
     * 
     * @param fileExtensions Spectra file extensions.
     */
    @Port(
        name="Spectra File Extensions",
        description="Valid extensions of the files containing the spectra data. (Use comma to separate extensions)",
        direction=Direction.INPUT,
        order=3,
        allowNull=false,
        defaultValue="csv"
    )
    public void setStrainFileExtensions(String fileExtensions)
    {
        fileExtensions = fileExtensions.replaceAll("\\s", "");
        // Only the field changes here. The inner filter reads this field on every accept call, so
        // new extensions take effect without rebuilding it.
        this.strainFileExtensions = fileExtensions.split(",");
    }
    
    /**
     * Sets the directory where the strain data must be searched.
     * 
     * @param dataDirectory Directory containing experimental spectra grouped by 
     * strain. Experimental spectra of different strains are contained in separated directories.
     */
    @Port(
        name="Data Directory",
        description="Directory that contains the strains data.",
        direction=Direction.INPUT,
        order=4,
        allowNull=false
    )
    public void setDataDirectory(File dataDirectory)
    {
        this.dataDirectory = dataDirectory;
    }
    
    /**
     * Loads the {@link ExperimentalData} corresponding the spectra contained in data directory.
     * 
     * @see #setDataDirectory(File)
     * 
     * @return Experimental data of each strain with at least one spectrum.
     * @throws PAException If the experimental data can not be loaded.
     */
    @Port(direction=Direction.OUTPUT, order=1000)
    public ExperimentalData[] load() throws PAException
    {
        // A bad directory fails here with an unchecked exception. A null directory throws
        // NullPointerException.
        if (!this.dataDirectory.isDirectory() || !dataDirectory.canRead())
            throw new IllegalArgumentException("Invalid data directory");

        List<ExperimentalData> loadedData = new LinkedList<ExperimentalData>();
        
        // One loader is reused for all strains; only its id changes per directory.
        final LoadUnclassifiedStrainData loadStrain = new LoadUnclassifiedStrainData();
        loadStrain.setNoiseLevel(this.noiseLevel);
        
        // No sorting is done here, so strains and their files come in the order listFiles returns.
        for (final File directory : this.dataDirectory.listFiles(DIRECTORY_FILTER))
        {
            final File[] spectraFiles = directory.listFiles(this.extensionsFilter);
            // The directory name becomes the strain id.
            loadStrain.setId(directory.getName());
            ExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
            
            // Strains without spectra are dropped.
            if (strainData.size() > 0) loadedData.add(strainData);
        }
        
        // When no strain had spectra, the result is an empty array and no exception is thrown.
        return loadedData.toArray(new ExperimentalData[loadedData.size()]);
    }
    
    /**
     * A non-static inner class, so it sees the current value of strainFileExtensions at each call.
     */
    private final class ExtensionsFilter implements FilenameFilter
    {
        @Override
        public boolean accept(File dir, String name)
        {
            // A null or empty extension list accepts every file name.
            if (strainFileExtensions == null || strainFileExtensions.length == 0)
                return true;
            
            final int filenameLength = name.length();
            
            for (String extension : strainFileExtensions)
            {
                final int extensionLength = extension.length();
                
                // A name exactly as long as the extension must equal it, ignoring case. For
                // example, a file named "CSV" matches "csv".
                if (extensionLength == filenameLength)
                {
                    if (name.equalsIgnoreCase(extension))
                        return true;
                }
                else if (extensionLength <= filenameLength)
                {
                    // Only the trailing characters are compared, ignoring case, with no dot check.
                    // For "csv", both "a.CSV" and "acsv" pass. An empty entry, such as the one
                    // from ",csv", matches every name.
                    final String fileExtension = name.substring(filenameLength - extensionLength);
                    if (fileExtension.equalsIgnoreCase(extension))
                        return true;
                }
            }
            
            return false;
        }
    }
}
