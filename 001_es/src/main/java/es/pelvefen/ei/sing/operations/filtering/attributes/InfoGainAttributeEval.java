/*
 * Ranks attributes of a train and a test sparse matrix with an InfoGainAttributeEvalModel and a
 * chosen ranker, then returns the two inputs plus their filtered versions. Each setter simply
 * stores its port value, and create reads all six, so every port must be filled before create
 * runs. create proceeds only when the test matrix matches the train headers. It then adjusts the
 * output paths to the format, configures and runs the model in batch mode, and wraps the written
 * output files as new named matrices.
 */
package es.pelvefen.ei.sing.operations.filtering.attributes;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.RankerModel;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.filters.InfoGainAttributeEvalModel;

import java.io.File;

import org.apache.log4j.Logger;

@Operation(name = "Test Model", description = "Evaluates the worth of an attribute by measuring the information gain with respect to the class.")
public class InfoGainAttributeEval {
	static Logger logger = Logger.getLogger(InfoGainAttributeEval.class);
	private SparseCSVMatrixData inputTrainSparseMatrix;
	private SparseCSVMatrixData inputTestSparseMatrix;
	private File outputTrainSparseMatrix;
	private File outputTestSparseMatrix;
	/**
	 * The ranker is handed to the model as-is just before the batch run, and create never checks
	 * it for null.
	 */
	private RankerModel ranker;
	private FormatFile format;
	
	@Port(direction = Direction.INPUT, name = "Select INPUT train sparse matrix", order = 1)
	public void setInputTrainSparseMatrix(SparseCSVMatrixData m) {
		inputTrainSparseMatrix = m;
	}

	@Port(direction = Direction.INPUT, name = "Select INPUT test sparse matrix", order = 2)
	public void setInputTestSparseMatrix(SparseCSVMatrixData m) {
		inputTestSparseMatrix = m;
	}

	@Port(direction = Direction.INPUT, name = "Select OUTPUT train sparse matrix", order = 3)
	public void setOutputTrainSparseMatrix(File f) {
		outputTrainSparseMatrix = f;
	}

	@Port(direction = Direction.INPUT, name = "Select OUTPUT test sparse matrix", order = 4)
	public void setOutputTestSparseMatrix(File f) {
		outputTestSparseMatrix = f;
	}

	@Port(direction = Direction.INPUT, name = "Output format Files", order = 5)
	public void setFormatFile(FormatFile format) {
		this.format = format;
	}

	@Port(direction = Direction.INPUT, name = "Select a ranker", order = 6)
	public void setRanker(RankerModel r) {
		ranker = r;
	}

	@Port(direction = Direction.OUTPUT, order = 7)
	public SparseCSVMatrixData[] create() throws Exception {
		// Both input matrices are dereferenced here, so an unset one throws NullPointerException.
		// Mismatched headers skip the model and return null.
		if (inputTrainSparseMatrix.equalHeaders(inputTestSparseMatrix.getIns())) {
			InfoGainAttributeEvalModel tmp = new InfoGainAttributeEvalModel();
			// The returned File replaces the field, so the model writes to the path that is later
			// wrapped, and a repeated create call adjusts that path again.
			outputTrainSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTrainSparseMatrix, format);
			outputTestSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTestSparseMatrix, format);
			tmp.setInputTrainInstances(inputTrainSparseMatrix);
			tmp.setInputTestInstances(inputTestSparseMatrix);
			tmp.setOutputTrainInstances(outputTrainSparseMatrix);
			tmp.setOutputTestInstances(outputTestSparseMatrix);
			tmp.setOutputFormat(format);
			// Every model setter runs before runBatchMode, so the ranker is in place when the
			// model executes.
			tmp.setRanker(ranker);
			// The output files are read into new matrices only after this call returns.
			tmp.runBatchMode();
			SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(outputTrainSparseMatrix);
			// For example, an input named reads becomes reads_Filtered. A null name uses the
			// fallback label instead.
			outPutM1.setName(inputTrainSparseMatrix.getName() != null ? inputTrainSparseMatrix.getName() + "_Filtered" : "OutputTrainSparseMatrixFiltered");
			SparseCSVMatrixData outPutM2 = new SparseCSVMatrixData(outputTestSparseMatrix);
			outPutM2.setName(inputTestSparseMatrix.getName() != null ? inputTestSparseMatrix.getName() + "_Filtered" : "OutputTestSparseMatrixFiltered");
			// The array order is fixed: train input, test input, filtered train, then filtered
			// test.
			SparseCSVMatrixData[] filteredMatrix = { inputTrainSparseMatrix, inputTestSparseMatrix, outPutM1, outPutM2 };
			return filteredMatrix;
		} else {
			Workbench.getInstance().error("Test matrix must have the same train attribute collection that Train matrix contains");
			// The mismatch is shown through the Workbench error and yields null rather than an
			// exception.
			return null;
		}
	}
}
