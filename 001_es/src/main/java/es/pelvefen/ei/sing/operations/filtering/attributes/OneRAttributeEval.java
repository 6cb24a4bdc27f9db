/*
 * Runs an attribute-filtering model over a train matrix and a test matrix, then returns both
 * inputs along with the two filtered results. Each input port setter stores one value in a field,
 * and create reads all of those fields, so every setter must have run before create is called.
 * create checks that the two matrices share the same attribute headers and extends both output
 * file names for the chosen format. It then hands everything to a OneRAttributeEvalModel, runs it,
 * and wraps each output file as a new matrix. If the headers differ, the mismatch is reported
 * through Workbench.error and create returns null instead of an array.
 */
package es.pelvefen.ei.sing.operations.filtering.attributes;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.RankerModel;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.filters.OneRAttributeEvalModel;

import java.io.File;

import org.apache.log4j.Logger;

@Operation(name = "Test Model", description = "Evaluates the worth of an attribute using a OneR classifier.")
public class OneRAttributeEval {
	static Logger logger = Logger.getLogger(OneRAttributeEval.class);

	private SparseCSVMatrixData inputTrainSparseMatrix;
	private SparseCSVMatrixData inputTestSparseMatrix;
	private File outputTrainSparseMatrix;
	private File outputTestSparseMatrix;
	private RankerModel ranker;
	private FormatFile format;

	@Port(direction = Direction.INPUT, name = "Select INPUT train sparse matrix", order = 1)
	public void setInputTrainSparseMatrix(SparseCSVMatrixData matrix) {
		this.inputTrainSparseMatrix = matrix;
	}

	@Port(direction = Direction.INPUT, name = "Select INPUT test sparse matrix", order = 2)
	public void setInputTestSparseMatrix(SparseCSVMatrixData matrix) {
		this.inputTestSparseMatrix = matrix;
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

		// The test matrix's instances are compared with the train matrix's headers, so both input
		// ports must be set or this call throws a NullPointerException.
		if (inputTrainSparseMatrix
				.equalHeaders(inputTestSparseMatrix.getIns())) {
			OneRAttributeEvalModel tmp = new OneRAttributeEvalModel();

			// Both fields are overwritten with the files that addFileEnds returns for this format.
			// The model and the returned matrices therefore get the adjusted files, not the ones
			// originally given at the ports.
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
			

			// The model runs only after every setter above, because inputs, outputs, format and
			// ranker reach it only through those calls.
			tmp.runBatchMode();

			SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(
					this.outputTrainSparseMatrix);
			// An input named "train" gives the output name "train_Filtered"; a null name falls
			// back to the fixed label.
			outPutM1.setName(this.inputTrainSparseMatrix.getName() != null ? this.inputTrainSparseMatrix
					.getName() + "_Filtered"
					: "OutputTrainSparseMatrixFiltered");

			SparseCSVMatrixData outPutM2 = new SparseCSVMatrixData(
					this.outputTestSparseMatrix);
			outPutM2.setName(this.inputTestSparseMatrix.getName() != null ? this.inputTestSparseMatrix
					.getName() + "_Filtered"
					: "OutputTestSparseMatrixFiltered");

			// The two inputs come first, followed by the filtered train matrix and then the
			// filtered test matrix.
			return new SparseCSVMatrixData[] { inputTrainSparseMatrix,
					inputTestSparseMatrix, outPutM1, outPutM2 };
		} else {
			Workbench
					.getInstance()
					.error(
							"Test matrix must have the same train attribute collection that Train matrix contains");
			// On this path the model never runs and addFileEnds is never called, so the output
			// fields keep the values set at the ports.
			return null;
		}
	}

}
