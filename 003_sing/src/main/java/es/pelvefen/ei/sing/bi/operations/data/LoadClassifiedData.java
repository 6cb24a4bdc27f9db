/*
 * Loads the strains of one class by handing every input to a single LoadLabeledData and then
 * converting its labeled result into classified data. Each port setter only forwards its value to
 * that loader, so the inputs take effect only if they are set before load() runs. The ports are
 * ordered 1 to 6 for the inputs and 1000 for the output, which places load() after all of them.
 * The returned data keeps the labeled data's id, its class name and one classified entry per
 * labeled strain.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the strains of one class as {@link ClassifiedData}: the same inputs and directory layout
 * as {@link LoadLabeledData}, which does the loading.
 * 
 * @see LoadLabeledData
 */
public class LoadClassifiedData
{
    /**
     * Created with the operation and never replaced, so it holds all the inputs and is reused for
     * each call to load().
     */
    private final LoadLabeledData loader = new LoadLabeledData();
    
    /**
     * The default id is used when no identifier is given; a null id is refused by the port.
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
        this.loader.setId(id);
    }
    
    @Port(
        name="Class",
        description="Class name.",
        direction=Direction.INPUT,
        order=2,
        allowNull=false
    )
    public void setClassName(String className)
    {
        this.loader.setClassName(className);
    }
    
    /**
     * The percentage is a threshold on peak intensity, applied by the loader when the spectra are
     * read and not here.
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
        this.loader.setPeakIntensity(peakIntensity);
    }
    
    /**
     * A single string such as "csv,txt" is passed on unsplit; the loader does the splitting at the
     * commas.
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
        this.loader.setStrainFileExtensions(fileExtensions);
    }
    
    @Port(
        name="Data Directory",
        description="Directory that contains the strains data.",
        direction=Direction.INPUT,
        order=5,
        allowNull=false
    )
    public void setDataDirectory(File dataDirectory)
    {
        this.loader.setDataDirectory(dataDirectory);
    }
    
    @Port(
        name="Is percentage?",
        description="Data is in percentage or decimal.",
        direction=Direction.INPUT,
        order=6,
        allowNull=false
    )
    public void setPercentage(boolean isPercentage)
    {
        this.loader.setPercentage(isPercentage);
    }
    
    /**
     * Loads the strains as {@link LoadLabeledData#load()} does and copies them into classified data.
     * 
     * @return Classified data.
     * @throws PAException If no spectra are found in the data directory or the
     * experimental data can not be loaded.
     */
    @Port(direction=Direction.OUTPUT, order=1000)
    public ClassifiedData load() throws PAException
    {
        // A PAException from the labeled loader propagates unchanged, so nothing is converted when
        // loading fails.
        final LabeledData labeledData = this.loader.load();
        
        final List<ClassifiedExperimentalData> data = new ArrayList<ClassifiedExperimentalData>();
        // One classified entry is made per labeled strain, in the same order. Each entry takes the
        // class name stored on the strain itself rather than the one given through setClassName.
        for (LabeledExperimentalData strainData : labeledData.getExperimentalData())
        {
            data.add(new ClassifiedExperimentalData(strainData, strainData.getClassName()));
        }
        
        // The id and class name of the whole data set are read back from the labeled result, so
        // both come from the loader.
        return new ClassifiedData(labeledData.getId(), labeledData.getClassName(), data);
    }
}
