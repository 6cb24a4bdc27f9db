/*
 * Reads clustering analysis results by parsing the file named cluster.info inside the given
 * directory with Clustering.parse, and passes any IOException on to the caller.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.Clustering;

import java.io.File;
import java.io.IOException;

@Operation(name = "Load Clustering", description = "Loads clustering analysis results.")
public class LoadClustering {

	@Port(name = "Directory", description = "Directory that contains the clustering analysis results.", direction = Direction.BOTH, order = 1000)
	public Clustering load(File directory) throws IOException {
		return Clustering.parse(new File(directory, "cluster.info"));
	}
	
}
