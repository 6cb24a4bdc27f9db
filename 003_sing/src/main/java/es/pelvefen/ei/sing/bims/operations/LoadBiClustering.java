/*
 * Wraps a results directory and builds a BiClustering from it; setDataDirectory must be called
 * before getBiClustering, because otherwise a null directory is passed on.
 */
package es.pelvefen.ei.sing.bims.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;

import java.io.File;

@Operation(
	name = "Load BiClustering",
	description = "Loads biclustering analysis results."
)

public class LoadBiClustering {
	
	protected File dataDirectory;
	
	@Port(
			name = "Data Directory",
			description = "Directory that contains the biclustering analysis results.",
			direction = Direction.INPUT,
			order = 1,
			allowNull = false
			)
	public void setDataDirectory(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}
	
	@Port(
			direction = Direction.OUTPUT,
			order = 1000
			)
	public BiClustering getBiClustering() {
		// Each call constructs a new BiClustering from the current directory.
		return new BiClustering(this.dataDirectory);
	}
}
