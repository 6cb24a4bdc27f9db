/*
 * Loads spectra files through the inherited LoadExperimentalData and wraps the result in
 * MixturedExperimentalData, the type that BiomarkerSearch takes as its mixture input.
 */
package es.pelvefen.ei.sing.bs.operations.searching;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixturedExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;

import java.io.File;

@Operation(name = "Load Mixtured Data", 
        description = "Loads 160/180 mixtured data.", 
        enabled = false)
public class LoadMixturedExperimentalData extends LoadExperimentalData {
    @Override
    @Port(
        direction = Direction.BOTH,
        allowNull = false,
        name = "Data Files",
        description = "CSV files containing experimental spectra data.",
        order = 10
    )
    public MixturedExperimentalData loadExperimentalData(File[] file)
            throws PAException {
        // The override narrows the return type, so this port outputs mixture data rather than
        // plain ExperimentalData; the superclass does all of the file parsing.
        return new MixturedExperimentalData(super.loadExperimentalData(file));
    }
}
