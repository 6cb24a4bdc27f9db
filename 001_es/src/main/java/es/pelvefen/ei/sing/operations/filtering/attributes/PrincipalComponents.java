/*
 * Applies a principal-components filtering model to a train matrix and a test matrix, then returns
 * the two inputs followed by the two transformed matrices. Each port setter fills one field, and
 * create depends on all of them having been set. create first requires identical attribute headers
 * in both matrices. It then extends the output file names for the selected format, configures a
 * PrincipalComponentsModel with every field, runs it, and wraps the two output files as new
 * matrices. If the headers differ, the error goes to Workbench.error and the result is null.
 */
package es.pelvefen.ei.sing.operations.filtering.attributes;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.RankerModel;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.filters.PrincipalComponentsModel;

import java.io.File;

import org.apache.log4j.Logger;

@Operation(name = "Test Model", description = "Performs a principal components analysis over a subset of attibutes.")
public class PrincipalComponents {
	static Logger logger = Logger.getLogger(PrincipalComponents.class);

	private SparseCSVMatrixData inputTrainSparseMatrix;
	private SparseCSVMatrixData inputTestSparseMatrix;
	private File outputTrainSparseMatrix;
	private File outputTestSparseMatrix;
	private RankerModel ranker;
	private FormatFile format;

	@Port(direction = Direction.INPUT, name = "Select INPUT train sparse matrix", order = 1)
	public void setInputTrainSparseMatrix(SparseCSVMatrixData f) {
		this.inputTrainSparseMatrix = f;
	}

	@Port(direction = Direction.INPUT, name = "Select INPUT test sparse matrix", order = 2)
	public void setInputTestSparseMatrix(SparseCSVMatrixData f) {
		this.inputTestSparseMatrix = f;
	}

	@Port(direction = Direction.INPUT, name = "Select OUTPUT train sparse matrix", order = 3)
	public void setOutputTrainSparseMatrix(File f) {
		this.outputTrainSparseMatrix = f;
	}

	@Port(direction = Direction.INPUT, name = "Select OUTPUT test sparse matrix", order = 4)
	public void setOutputTestSparseMatrix(File f) {
		this.outputTestSparseMatrix = f;
	}

	@Port(direction = Direction.INPUT, name = "Output format Files", order = 5)
	public void setFormatFile(FormatFile format) {
		this.format = format;
	}

	@Port(direction = Direction.INPUT, name = "Select a ranker", order = 6)
	public void setRanker(RankerModel r) {
		this.ranker = r;
	}

	@Port(direction = Direction.OUTPUT, order = 7)
	public SparseCSVMatrixData[] create() throws Exception {

		// This dereferences both input matrices, so a missing train or test matrix fails here
		// before anything else happens.
		if (inputTrainSparseMatrix
				.equalHeaders(inputTestSparseMatrix.getIns())) {
			PrincipalComponentsModel tmp = new PrincipalComponentsModel();

			// The adjusted files replace the port values in the fields, so the model configuration
			// and the wrapped results below both use the names carrying the format's ending.
			this.outputTrainSparseMatrix = SparseCSVMatrixData.addFileEnds(
					this.outputTrainSparseMatrix, this.format);
			this.outputTestSparseMatrix = SparseCSVMatrixData.addFileEnds(
					this.outputTestSparseMatrix, this.format);

			tmp.setInputTrainInstances(this.inputTrainSparseMatrix);
			tmp.setInputTestInstances(this.inputTestSparseMatrix);
			tmp.setOutputTrainInstances(this.outputTrainSparseMatrix);
			tmp.setOutputTestInstances(this.outputTestSparseMatrix);
			tmp.setOutputFormat(this.format);
			tmp.setRanker(this.ranker);

			// Every setter call above must happen before this, because the model receives all of
			// its inputs, outputs, format and ranker through them.
			tmp.runBatchMode();

			SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(
					this.outputTrainSparseMatrix);
			// For example, "set1" becomes "set1_Filtered"; an unnamed input gets the fixed
			// fallback label.
			outPutM1.setName(this.inputTrainSparseMatrix.getName() != null ? this.inputTrainSparseMatrix
					.getName() + "_Filtered"
					: "OutputTrainSparseMatrixFiltered");

			SparseCSVMatrixData outPutM2 = new SparseCSVMatrixData(
					this.outputTestSparseMatrix);
			outPutM2.setName(this.inputTestSparseMatrix.getName() != null ? this.inputTestSparseMatrix
					.getName() + "_Filtered"
					: "OutputTestSparseMatrixFiltered");

			// The array is ordered input train, input test, filtered train, filtered test.
			return new SparseCSVMatrixData[] { inputTrainSparseMatrix,
					inputTestSparseMatrix, outPutM1, outPutM2 };
		} else {
			Workbench
					.getInstance()
					.error(
							"Test matrix must have the same train attribute collection that Train matrix contains");
			// Returning null here skips both the model run and the file-name adjustment.
			return null;
		}
	}

}
