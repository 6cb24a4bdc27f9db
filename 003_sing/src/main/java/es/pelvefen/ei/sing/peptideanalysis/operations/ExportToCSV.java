/*
 * Writes any Storeable result to a text file. The file and header flag are only stored by their
 * setters. The third input setter then does the whole export at once, so the other two must
 * already be set when it runs.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.tad.Storeable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

@Operation(name = "Export to CSV", description = "Export Data to CSV", enabled = true)
public class ExportToCSV {
    private File file;
    private boolean includeHeaders;

    @Port(
            direction=Direction.INPUT,
            allowNull=false,
            name="File",
            order=1
    )
    public void setFile(File file) {
        this.file = file;
    }

    @Port(
            direction=Direction.INPUT,
            allowNull=false,
            name="Include Headers",
            order=2,
            defaultValue = "true"
    )
    public void setIncludeHeaders(boolean includeHeaders) {
        this.includeHeaders = includeHeaders;
    }

    @Port(
            direction=Direction.INPUT,
            allowNull=false,
            name="Data to Export",
            order=3
    )
    public void setResult(Storeable result)
    throws PAException {
        PrintWriter pw = null;

        try {
            // PrintWriter(File) creates the file or truncates an existing one. A file that cannot
            // be opened raises FileNotFoundException, which is an IOException and is rewrapped
            // below.
            pw = new PrintWriter(file);
            result.store(pw, this.includeHeaders, false, "", "");
            pw.flush();
        } catch (IOException ioe) {
            throw new PAException("Error writing the csv file: " + ioe.getMessage(), ioe);
        } finally {
            // pw stays null if opening failed, so only a writer that was actually created is
            // closed.
            if (pw != null) {
                pw.close();
            }
        }
    }
}
