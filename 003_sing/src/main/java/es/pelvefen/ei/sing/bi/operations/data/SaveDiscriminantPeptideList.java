package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Operation to save a {@link DiscriminantPeptideList} in a local file.
 *
 */
@Operation(
    name="Save Discriminant Peptide List",
    description="Stores a list of discriminant peptides."
)
public class SaveDiscriminantPeptideList
{
    private DiscriminantPeptideList peptideList;
    
    /**
     * Sets the discrimant peptide list to save.
     * 
     * @param peptideList Discriminant peptide list to save.
     */
    @Port(
        name="Discriminant Peptide List",
        description="Discriminant peptide list to store.",
        direction=Direction.INPUT,
        order=1
    )
    public void setPeptideList(DiscriminantPeptideList peptideList)
    {
        this.peptideList = peptideList;
    }
    
    /**
     * Stores the discriminant peptide list set via {@link #setPeptideList(DiscriminantPeptideList)} in 
     * the file set as parameter.
     * 
     * @param file Target file.
     * @throws IOException In case of I/O failure.
     */
    @Port(
        name="File",
        description="Target file.",
        direction=Direction.INPUT,
        order=2
    )
    public void setFile(File file) throws IOException
    {
        // Setting the file writes it immediately, so the peptide list must already be set. Its
        // port order 1 comes before this one's order 2.
        SaveDiscriminantPeptideList.save(peptideList, file);
    }
    
    /**
     * Stores the discriminant peptide in the file passed as parameter.
     * 
     * @param peptideList Discriminant peptide list to save.
     * @param file Target file.
     * @throws IOException In case of I/O failure.
     */
    public final static void save(DiscriminantPeptideList peptideList, File file) throws IOException
    {
        // The writer stays null if opening fails, so finally only closes a writer that was
        // actually opened.
        FileWriter writer = null;
        try
        {
            // An existing file is overwritten, and the platform default encoding is used.
            writer = new FileWriter(file);
            
            // Format: the name on the first line, then one value per line. For example, "List
            // A\n1234.5\n2001.0\n". LoadTrainedClassifier reads this file back through
            // LoadDiscriminantPeptideList.
            writer.write(peptideList.getSimpleName());
            writer.write('\n');
            
            for (Float value : peptideList)
            {
                writer.write(value.toString());
                writer.write('\n');
            }
        }
        finally
        {
            // Closing in finally releases the file even when a write throws.
            if (writer != null) writer.close();
        }
    }
}
