/*
 * Writes an experiment result to a file when the result port is set. The file must be set first
 * (order 1), because setResult opens it right away and hands the writer to the result's own store
 * method. Any IOException is rethrown as a PAException, and the writer is closed in every case.
 */
package es.pelvefen.ei.sing.dpd.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.IResult;
import es.pelvefen.ei.sing.peptideanalysis.PAException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

@Operation(
	name = "Export Result",
	description = "Exports an experiment result as a log file.",
	enabled = false
)
public class ExportResult {

	private File file;
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "File",
		order = 1
	)
	public void setFile(File file){
		this.file = file;
	}
	
	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Experiment Result",
		order = 2
	)
	public void setResult(IResult result) throws PAException{
		PrintWriter pw = null;
		try {
			// Opening the file throws FileNotFoundException, a subclass of IOException, so an
			// unopenable path ends up in the catch below.
			pw = new PrintWriter(file);
			result.store(pw);
			pw.flush();
		} catch (IOException ioe){
			throw new PAException("Error writing the result file: " + ioe.getMessage(), ioe);
		}finally{
			// pw stays null when the constructor fails, so the check avoids a NullPointerException
			// in that case.
			if(pw != null) pw.close();
		}
	}
	
}
