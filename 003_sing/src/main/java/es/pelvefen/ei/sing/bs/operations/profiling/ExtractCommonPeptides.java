/*
 * Takes the common peptide list held by a Profiling, gives the object returned by its clone() the
 * name set on the Name port, and returns that object as the output.
 */
package es.pelvefen.ei.sing.bs.operations.profiling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bs.datatypes.profiling.CommonPeptides;
import es.pelvefen.ei.sing.bs.datatypes.profiling.Profiling;

@Operation(name = "Extract Common List")
public class ExtractCommonPeptides {
    private String name;
    
    @Port(direction = Direction.INPUT, name = "Name",
    description = "Name of the common peptides list.",
        allowNull = false,
        defaultValue = "Common Peptides",
        order = 1)
    public void setName(String name) {
        this.name = name;
    }
    
    @Port(direction = Direction.BOTH, order = 2)
    public CommonPeptides extractCommonPeptides(Profiling profiling) {
        // Renaming the clone instead of the list obtained from profiling leaves the name of the
        // list held by profiling unchanged.
        CommonPeptides peptides = profiling.getCommonPeptides().clone();
        peptides.setName(name);
        return peptides;
    }
}
