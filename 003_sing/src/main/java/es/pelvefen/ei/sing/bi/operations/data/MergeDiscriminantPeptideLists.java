package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class provides the set of operations to merge discriminant peptide lists.
 * 
 *
 */
@Operation(
    name="Merge Discriminant Peptide Lists",
    description="Merges two or more discriminant peptide lists.", enabled=false
)
public class MergeDiscriminantPeptideLists
{
    private String name;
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
     * Sets the array of discriminant peptide lists to merge.
     * 
     * @param peptideLists Discriminant peptide lists to merge.
     */
    @Port(
        name="Peptide Lists",
        description="Peptide lists to merge.",
        direction=Direction.INPUT,
        allowNull=false,
        order=2
    )
    public void setPeptideLists(DiscriminantPeptideList[] peptideLists)
    {
        this.peptideLists = peptideLists;
    }
    
    /**
     * Merges the discriminant peptide lists set via {@link #setPeptideLists(DiscriminantPeptideList[])}.
     * 
     * @return A new discriminant peptide list containing the peptides of all the peptide lists merged.
     */
    @Port(direction=Direction.OUTPUT, order=1000)
    public DiscriminantPeptideList merge()
    {
        // Uses the name and lists set through the ports. Both must be set first.
        return MergeDiscriminantPeptideLists.merge(name, peptideLists);
    }
    
    /**
     * See {@link #merge()}.
     */
    public final static DiscriminantPeptideList merge(String name, DiscriminantPeptideList[] lists)
    {
        // The TreeSet sorts ascending and keeps each value once. For example, {1.5, 2.0} and {2.0,
        // 3.1} merge into {1.5, 2.0, 3.1}.
        SortedSet<Float> set = new TreeSet<Float>();
        // An empty array yields an empty list. A null array or a null list inside it throws
        // NullPointerException.
        for (DiscriminantPeptideList list : lists)
        {
            set.addAll(list);
        }
        
        return new DiscriminantPeptideList(name, set);
    }
}
