package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;

/**
 * This operation is employed to load unclassified experimental data. 
 * Extends from {@link LoadExperimentalData}.
 * 
 * @see LoadExperimentalData
 */
@Operation(
    name="Load Unclassified Strain Data",
    description="Loads unclassified experimental spectra data from csv files"
)
public class LoadUnclassifiedStrainData extends LoadExperimentalData
{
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
    
}
