package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Operation for the load of {@link LabeledExperimentalData}.
 * 
 * @see LabeledExperimentalData
 * @see LoadLabeledStrainData
 */
@Operation(
    name="Load Classified Data",
    description="Loads several strains data of the same class. " +
        "Strains data must be in separated directories."
)
public class LoadLabeledData
{
    /**
     * Only readable directories count as strain directories. Plain files lying directly in the
     * data directory are skipped.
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
    
    /** Identifier of the execution */
    protected String id;
    /** Class to which the strains belong to. */
    protected String className;
    /** Peaks below this intensity will be excluded. */
    protected float peakIntensity = 0;
    /** Parent directory to directories containing one strain data each one. */
    protected File dataDirectory;
    /** Extensions of the files that contains the strain data. */
    protected String[] strainFileExtensions = new String[]{"csv"};
    /** Defines if the data stored in the strains files is expressed as percentage or as decimal. */
    protected boolean isPercentage = false;
    
    /** Filter used to select valid files in each strain directory. */
    protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(strainFileExtensions);
    
    /**
     * Sets the identifier of the execution that will be used together with the class name to
     * set the id of the classified data.
     * 
     * @param id Identifier of the execution.
     */
    @Port(
        name="Identifier",
        description="Classified data id.",
        direction=Direction.INPUT,
        order=1,
        allowNull=false,
        defaultValue="Classified Data"
    )
    public void setId(String id)
    {
        this.id = id;
    }
    
    /**
     * Set the class name.
     * 
     * @param className Name of the class
     */
    @Port(
        name="Class",
        description="Class name.",
        direction=Direction.INPUT,
        order=2,
        allowNull=false
    )
    public void setClassName(String className)
    {
        this.className = className;
    }
    
    /**
     * Sets the peak intensity level. Intensity is assumed to be represented as percentage.
     * Peaks below these values will be excluded.
     * 
     * @param peakIntensity New peak intensity level.
     */
    @Port(
        name="Peak Intensity",
        description="Peaks with an intensity lower than this percentage will be excluded.",
        direction=Direction.INPUT,
        order=3,
        allowNull=false,
        defaultValue="0.0"
    )
    public void setPeakIntensity(float peakIntensity)
    {
        this.peakIntensity = peakIntensity;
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
        order=4,
        allowNull=false,
        defaultValue="csv"
    )
    public void setStrainFileExtensions(String fileExtensions)
    {
        // Whitespace is removed before splitting, so "csv, txt" gives {"csv", "txt"}.
        fileExtensions = fileExtensions.replaceAll("\\s", "");
        this.strainFileExtensions = fileExtensions.split(",");
        // The filter was built from the default array, so it has to be handed the new array as
        // well. Otherwise the files it accepts would not follow this port.
        this.extensionsFilter.setFileExtensions(strainFileExtensions);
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
        order=5,
        allowNull=false
    )
    public void setDataDirectory(File dataDirectory)
    {
        this.dataDirectory = dataDirectory;
    }
    
    /**
     * Sets if the strain data to be loaded is expressed as percentage or as decimal.
     * 
     * @param isPercentage If the data is expressed as percentage.
     */
    @Port(
        name="Is percentage?",
        description="Data is in percentage or decimal.",
        direction=Direction.INPUT,
        order=6,
        allowNull=false
    )
    public void setPercentage(boolean isPercentage)
    {
        this.isPercentage = isPercentage;
    }
    
    /**
     * Loads the {@link LabeledData} corresponding the spectra contained in data directory.
     * 
     * @see #setDataDirectory(File)
     * 
     * @return Labeled data.
     * @throws PAException If no spectra are found in the data directory or the
     * experimental data can not be loaded.
     */
    @Port(direction=Direction.OUTPUT, order=1000)
    public LabeledData load() throws PAException
    {
        // A bad directory fails here with an unchecked exception, before any strain is loaded. A
        // null directory throws NullPointerException on this line.
        if (!this.dataDirectory.isDirectory() || !dataDirectory.canRead())
            throw new IllegalArgumentException("Invalid data directory");

        List<LabeledExperimentalData> data = new ArrayList<LabeledExperimentalData>();
        
        // One loader is reused for every strain. Class name and threshold are set once, and only
        // the id changes per directory.
        final LoadLabeledStrainData loadStrain = new LoadLabeledStrainData();
        loadStrain.setClassName(className);
        // The peak intensity port is passed on as the loader's noise level.
        loadStrain.setNoiseLevel(this.peakIntensity);
        
        File[] listFiles = this.dataDirectory.listFiles(DIRECTORY_FILTER);
        // Sorting by path makes strains load in name order rather than in the order the file
        // system lists them.
        Arrays.sort(listFiles);
        for (final File directory : listFiles)
        {
            final File[] spectraFiles = directory.listFiles(this.extensionsFilter);
            // Spectra within a strain are also passed in name order, so repeated loads give the
            // same sequence.
            Arrays.sort(spectraFiles);
            
            // The directory name becomes the strain id, for example "strainA".
            loadStrain.setId(directory.getName());
            LabeledExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
            
            // The division happens after loadExperimentalData returns, so it scales only the peaks
            // that call kept.
            if (isPercentage)
            {
                for (SpectrumData sData : strainData.data)
                {
                    for (IPeak peak : sData)
                    {
                        // Converts a percentage to a fraction, for example 45 becomes 0.45.
                        peak.setIntensity(peak.getIntensity() / 100f);
                    }
                }
            }
            
            // Strains without spectra are dropped, so an empty directory contributes nothing.
            if (strainData.size() > 0) data.add(strainData);
        }
        
        // Thrown only when no strain directory produced any spectrum, including when there were no
        // directories at all.
        if (data.isEmpty())
            throw new PAException("No spectra found in directory: "+ dataDirectory.getAbsolutePath());
        else
            return new LabeledData(id, className, data);
    }
}
