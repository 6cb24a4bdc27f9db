/*
 * Loads spectra files through the inherited LoadExperimentalData and wraps the result as altered
 * or normal data, according to the profiling type. The type port has order 1 and the file port
 * order 10, placing the type ahead of the files.
 */
package es.pelvefen.ei.sing.bs.operations.profiling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bs.datatypes.profiling.AlteredExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.NormalExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.ProfilingType;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;

import java.io.File;

public class LoadProfilingExperimentalData extends LoadExperimentalData {
    private ProfilingType type;
    
    @Port(
        direction = Direction.INPUT,
        name = "Profiling Type",
        description = "Profiling type of the experimental data.",
        allowNull = false,
        order = 1
    )
    public void setLabelType(ProfilingType type) {
        this.type = type;
    }
    
    @Override
    @Port(
        direction = Direction.BOTH,
        allowNull = false,
        name = "Data Files",
        description = "CSV files containing experimental spectra data.",
        order = 10
    )
    public ExperimentalData loadExperimentalData(File[] file)
            throws PAException {
        // Any value other than ALTERED, including a type that was never set and is still null,
        // yields NormalExperimentalData.
        if (this.type == ProfilingType.ALTERED) {
            return new AlteredExperimentalData(super.loadExperimentalData(file));
        } else {
            return new NormalExperimentalData(super.loadExperimentalData(file));
        }
    }
}
