package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class provides the set of operations to substract peptide lists to another one..
 * 
 *
 */
@Operation(
    name="Subtract Discriminant Peptide Lists",
    description="Subtract two or more discriminant peptide lists to a reference peptide list.",
    enabled=false
)
public class SubtractDiscriminantPeptideLists
{
    private String name;
    private DiscriminantPeptideList referenceList;
    private DiscriminantPeptideList[] peptideLists;
    
    /**
     * Sets the name of the new discriminant peptide list.
     * 
     * @param name New name of the discriminant peptide list.
     */
    @Port(
        name="Name",
        description="Name of the new list.",
        direction=Direction.INPUT,
        allowNull=false,
        order=1
    )
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Sets the reference peptide list to which the peptides contained in the other peptides 
     * lists will be removed.
     * 
     * @param referenceList Reference discriminant peptide list.
     */
    @Port(
        name="Reference Peptide List",
        description="List to which peptides will be removed.",
        direction=Direction.INPUT,
        allowNull=false,
        order=2
    )
    public void setReferenceList(DiscriminantPeptideList referenceList)
    {
        this.referenceList = referenceList;
    }
    
    /**
     * Sets the array of discriminant peptide lists to substract to the reference peptide list.
     * 
     * @param peptideLists Discriminant peptide lists to substract to the reference peptide list.
     */
    @Port(
        name="Peptide Lists",
        description="Peptide lists to substract.",
        direction=Direction.INPUT,
        allowNull=false,
        order=3
    )
    public void setPeptideLists(DiscriminantPeptideList[] peptideLists)
    {
        // Prints the incoming lists to standard output each time they are set.
        System.out.println(Arrays.toString(peptideLists));
        this.peptideLists = peptideLists;
    }
    
    /**
     * Substract the discriminant peptide lists set via {@link #setPeptideLists(DiscriminantPeptideList[])} 
     * to the reference peptides. See {@link #subtract(String, DiscriminantPeptideList, DiscriminantPeptideList[])}.
     * 
     * @return A new discriminant peptide list containing the reference peptides not contained in the other lists.
     */
    @Port(direction=Direction.OUTPUT, order=1000)
    public DiscriminantPeptideList substract()
    {
        // Uses the name, reference list and lists set through the ports. All three must be set
        // first.
        return SubtractDiscriminantPeptideLists.subtract(name, referenceList, peptideLists);
    }
    
    /**
     * See {@link #substract()}.
     */
    public final static DiscriminantPeptideList subtract(
        String name, DiscriminantPeptideList referenceList, DiscriminantPeptideList[] lists
    )
    {
        // A copy of the reference is built, so the reference list itself is not modified.
        SortedSet<Float> set = new TreeSet<Float>(referenceList);
        for (DiscriminantPeptideList list : lists)
        {
            // Values in a list but not in the reference are ignored. For example, {1.0, 2.0, 3.0}
            // minus {2.0} and {3.0, 4.0} gives {1.0}. An empty array returns a copy of the
            // reference.
            set.removeAll(list);
        }
        
        return new DiscriminantPeptideList(name, set);
    }
}
