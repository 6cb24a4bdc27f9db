/*
 * Filters attributes of a train and a test sparse matrix with a ChiSquaredModel driven by a chosen
 * ranker, then returns the inputs together with the filtered copies. The setters just fill fields,
 * and create reads every one of them, so all six inputs must be set before it is called. create
 * first requires the test matrix to match the train headers. It then adjusts both output paths for
 * the chosen format, configures and runs the model in batch mode, and wraps the written files as
 * named matrices.
 */
package es.pelvefen.ei.sing.operations.filtering.attributes;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.RankerModel;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.filters.ChiSquaredModel;

import java.io.File;

import org.apache.log4j.Logger;

@Operation(name = "Test Model", description="Evaluates the worth of an attribute by computing the value of the chi-squared statistic with respect to the class.")
public class ChiSquared {
	static Logger logger = Logger.getLogger(ChiSquared.class);
	private SparseCSVMatrixData inputTrainSparseMatrix;
	private SparseCSVMatrixData inputTestSparseMatrix;
	private File outputTrainSparseMatrix;
	private File outputTestSparseMatrix;
	private FormatFile format;
	/**
	 * This ranker is forwarded to the model unchanged, and create never checks it for null.
	 */
	private RankerModel ranker;
	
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
		// An unset input matrix causes a NullPointerException here. A mismatch skips the model
		// entirely and falls through to the error branch.
		if (inputTrainSparseMatrix.equalHeaders(inputTestSparseMatrix.getIns())) {
			ChiSquaredModel tmp = new ChiSquaredModel();
			
			// The reassigned fields keep the adjusted paths, so the model writes to the same File
			// objects that are wrapped after the run.
			outputTrainSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTrainSparseMatrix, format);
			outputTestSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTestSparseMatrix, format);
			
			tmp.setInputTrainInstances(inputTrainSparseMatrix);
			tmp.setInputTestInstances(inputTestSparseMatrix);
			tmp.setOutputTrainInstances(outputTrainSparseMatrix);
			tmp.setOutputTestInstances(outputTestSparseMatrix);
			tmp.setOutputFormat(format);
			// The ranker must be set on the model before runBatchMode, because the model is
			// configured only through these setters.
			tmp.setRanker(ranker);
			tmp.runBatchMode();
			
			SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(outputTrainSparseMatrix);
			// Naming rule: an input named data becomes data_Filtered. A null name falls back to a
			// fixed string, while an empty name gives just _Filtered.
			outPutM1.setName(inputTrainSparseMatrix.getName() != null ? inputTrainSparseMatrix.getName() + "_Filtered" : "OutputTrainSparseMatrixFiltered");
			
			SparseCSVMatrixData outPutM2 = new SparseCSVMatrixData(outputTestSparseMatrix);
			outPutM2.setName(inputTestSparseMatrix.getName() != null ? inputTestSparseMatrix.getName() + "_Filtered" : "OutputTestSparseMatrixFiltered");
			// Callers read this array by position: the train and test inputs come first, then the
			// filtered train and the filtered test.
			SparseCSVMatrixData[] filteredMatrix = { inputTrainSparseMatrix, inputTestSparseMatrix, outPutM1, outPutM2 };
			return filteredMatrix;
		} else {
			Workbench.getInstance().error("Test matrix must have the same train attribute collection that Train matrix contains");
			// The error goes to the Workbench, and create returns null instead of throwing.
			return null;
		}
	}
}
