/*
 * Builds a ProfilingExperiment from a normal and an altered data set. The four input ports store a
 * name, both data sets and a mass tolerance in fields. The output port then matches peaks across
 * the two sets and packages the result together with the inputs. createProfilingExperiment reads
 * every field, so it gives a usable result only after all four setters have run; the ports' order
 * values place the output last.
 */
package es.pelvefen.ei.sing.bs.operations.profiling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bs.datatypes.profiling.AlteredExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.NormalExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.ProfilingExperiment;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;

@Operation( 
    name = "Create Profiling Experiment", 
    description = "Creates a new profiling experiment.", 
    enabled = false)
public class CreateProfilingExperiment {
    protected String name;
    protected NormalExperimentalData normalData;
    protected AlteredExperimentalData alteredData;
    /**
     * Largest mass difference at which two peaks count as the same peptide, in the units of the
     * peak masses; the port defaults it to 0.5.
     */
    protected float massPeptideTolerance;
    
    @Port(direction = Direction.INPUT, name = "Experiment Name",
        description = "Name assigned to the experiment.", 
        allowNull = false,
        defaultValue = "Experiment",
        order = 1)
    public void setName(String name) {
        this.name = name;
    }
    
    @Port(direction = Direction.INPUT, name = "Normal Data",
        description = "Normal strain data.", 
        allowNull = false, order = 2)
    public void setNormalData(NormalExperimentalData normalData) {
        this.normalData = normalData;
    }
    
    @Port(direction = Direction.INPUT, name = "Altered Data",
        description = "Altered strain data.", 
        allowNull = false, order = 3)
    public void setAlteredData(AlteredExperimentalData alteredData) {
        this.alteredData = alteredData;
    }
    
    @Port(direction = Direction.INPUT, name = "Mass Peptide Tolerance",
        description = "Acceptable difference between two measurements of the same mass.", 
        allowNull = false, 
        defaultValue = "0.5", order = 4)
    public void setMassPeptideTolerance(float massPeptideTolerance) {
        this.massPeptideTolerance = massPeptideTolerance;
    }

    @Port(direction = Direction.OUTPUT, order = 5)
    public ProfilingExperiment createProfilingExperiment() {
        // The intersection is configured with PeakUnification's AVG reference type and the same
        // tolerance that was given to this operation.
        IntersecStrain intersecStrain = new IntersecStrain();
        intersecStrain.setReferenceType(PeakUnification.ReferenceType.AVG);
        intersecStrain.setMassPeptideTolerance(this.massPeptideTolerance);
        // The data sets are passed normal first, then altered. The intersection's output is stored
        // in the experiment alongside both original sets rather than in place of them.
        intersecStrain.setExperimentalData(new ExperimentalData[] { normalData, alteredData });
        
        return new ProfilingExperiment(this.name, this.normalData, this.alteredData,
            intersecStrain.intersecStrains());
    }
}
