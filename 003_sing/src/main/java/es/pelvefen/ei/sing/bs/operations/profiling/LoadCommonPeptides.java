/*
 * Reads a common peptides list from a text file holding one mass per line. Each line is parsed as
 * a float and added, in file order, to a new CommonPeptides named by the Name port. Any failure
 * while opening or parsing is rethrown as a PAException carrying the file's absolute path.
 */
package es.pelvefen.ei.sing.bs.operations.profiling;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bs.datatypes.profiling.CommonPeptides;
import es.pelvefen.ei.sing.peptideanalysis.PAException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

@Operation(
    name = "Load Common Peptides", 
    description = "Load a common peptides list from a file.",
    enabled = true)
public class LoadCommonPeptides {
    protected String name;
    
    @Port(direction = Direction.INPUT, name = "Name",
        description = "Name of the common peptides list.",
        allowNull = false,
        defaultValue = "Common Peptides",
        order = 1)
    public void setName(String name) {
        this.name = name;
    }
    
    @Port(
        direction = Direction.BOTH,
        allowNull = false,
        description = "File containing the common peptides data.",
        name = "Data File",
        order = 2
    )
    public CommonPeptides setFile(File file) throws PAException {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            
            CommonPeptides profile = new CommonPeptides(this.name);
            while ((line = br.readLine()) != null) {
                // Float.parseFloat ignores surrounding whitespace but rejects an empty or
                // non-numeric line, so one such line anywhere fails the whole load and no partial
                // list is returned.
                profile.addMass(Float.parseFloat(line));
            } 
            
            return profile;
        } catch(Exception e) {
            throw new PAException("Error reading file: " + file.getAbsolutePath(), e);
        } finally {
            // Errors while closing are ignored, so they cannot replace the returned list or a
            // PAException already being thrown.
            if (br != null) try {br.close();} catch (IOException e) {}
        }
    }
}
