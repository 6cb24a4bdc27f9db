package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassesFlyweight;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;

import java.io.File;

/**
 * This operation is employed to load {@link LabeledExperimentalData}. 
 * Extends from {@link LoadExperimentalData}.
 * 
 * @see LabeledExperimentalData
 * @see LoadExperimentalData
 */
@Operation(
    name="Load Classified Strain Data",
    description="Loads classified experimental spectra data from csv files"
)
public class LoadLabeledStrainData extends LoadExperimentalData
{
    /** Class to which the loaded experimental data belongs to. */
    protected String className;
    
    /**
     * Sets the identifier for a new data load operation.
     * 
     * @param id New data load identifier.
     */
    @Override
    @Port(
        direction=Direction.INPUT,
        allowNull=false,
        name="Identifier",
        description="Unique identifier of the experimental data.",
        defaultValue="Strain ",
        order=1
    )
    public void setId(String id)
    {
        // Overridden only to attach this Port with the strain default "Strain ". The behaviour is
        // that of the base class.
        super.setId(id);
    }
    
    /**
     * Set the name of the class to which the loaded experimental data will belong to.
     * 
     * @param className Name of the class to which the experimental data will belong to.
     */
    @Port(
        direction=Direction.INPUT,
        allowNull=false,
        name="Class",
        description="Name of the strain class.",
        order=2
    )
    public void setClassName(String className)
    {
        // Must be set before loadExperimentalData; that call reads this field to label the data.
        this.className = className;
    }
    
    /**
     * Loads the experimental data and labels it with the class set via
     * {@link #setClassName(String)}.
     * 
     * @param file CSV files containing the spectra data.
     * @return Labeled experimental data.
     * @throws PAException If the experimental data can not be loaded.
     */
    @Override
    @Port(
        direction=Direction.BOTH,
        allowNull=false,
        name="Data Files",
        description="CSV files containing experimental spectra data.",
        order=10
    )
    public LabeledExperimentalData loadExperimentalData(File[] file) throws PAException
    {
        // The base class does the actual file loading. This method only adds the class label
        // afterwards.
        final ExperimentalData data = super.loadExperimentalData(file);
        // Every strain loaded by this instance gets the label that ClassesFlyweight.addClass
        // returns for the current className.
        return new LabeledExperimentalData(data, ClassesFlyweight.addClass(className));
    }
}
