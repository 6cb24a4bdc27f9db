/*
 * Loads a sparse matrix file as a corpus for the workbench. Input ports store a name suffix, the
 * file, the identifier attribute and a flag saying whether that attribute should be bound. create
 * then builds the matrix, names it, and, when the flag is set, binds the identifier only if the
 * matrix has that attribute. Failures are reported through the workbench error dialog and yield
 * null.
 */
package es.pelvefen.ei.sing.operations.corpus;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;

import java.io.File;

/**
 * Operation which generate a new CSV matrix data of type Corpus.
 * 
 * 
 */

@Operation(description = "Load a corpus from a sparse matrix file")
public class LoadCorpus {

	private static final String defaultName = "Corpus_";

	private String name = defaultName;
	private File matrixFile;
	private String pmid;
	private boolean hasPmidIdentifier;

	@Port(direction = Direction.INPUT, name = "Matrix name", description = "i.e My Corpus.", order = 1)
	public void setName(String name) {
		// Appends rather than replaces, so "My" gives "Corpus_My".
		this.name += name;
	}

	@Port(direction = Direction.INPUT, name = "Sparse matrix file", order = 2)
	public void setMatrixFile(File file) {
		this.matrixFile = file;
	}

	@Port(direction = Direction.INPUT, name = "Document identifier attribute", description = "[Case sensitive]", defaultValue = "PMID", order = 3)
	public void setPmidIdentifier(String pmid) {
		this.pmid = pmid;
	}

	@Port(direction = Direction.INPUT, name = "Has document identifier?", order = 4)
	public void setHasPmidIdentifier(boolean value) {
		this.hasPmidIdentifier = value;
	}

	@Port(direction = Direction.OUTPUT, order = 5)
	public SparseCSVMatrixData create() {

		// Still equal to the bare prefix (an empty suffix or none was given), so the file name is
		// used, e.g. "Corpus_data.csv".
		if (this.name.equalsIgnoreCase(defaultName)) {
			name += matrixFile.getName();
		}

		try {
			SparseCSVMatrixData matrix = null;

			matrix = new SparseCSVMatrixData(matrixFile);
			matrix.setName(name);

			// Without the flag the identifier attribute is ignored, even if one was entered.
			if (!hasPmidIdentifier) {
				return matrix;
			}

			if (matrix.checkAttribute(pmid)) {

				matrix.setPmid(pmid);
				return matrix;

			} else {

				Workbench.getInstance().error(
						"Attribute doesn't exist in current corpus");

				return null;

			}
		} catch (NullPointerException e) {

			Workbench
					.getInstance()
					.error("Unable to determine the file format or file is empty. Only arff and csv formats are supported");

			return null;
		}
	}
}
