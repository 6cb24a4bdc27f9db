/*
 * Applies a consistency-based subset filter to a pair of train and test sparse matrices and
 * returns the originals plus the filtered versions. The port setters only record values in fields.
 * create uses all of them together, so the matrices, output files and format must all be set
 * first. When the test headers match the train matrix, create adjusts the output paths, feeds
 * everything to a ConsistencySubsetEvalModel and runs it in batch mode. It then wraps the two
 * output files as result matrices.
 */
package es.pelvefen.ei.sing.operations.filtering.attributes;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.filters.ConsistencySubsetEvalModel;

import java.io.File;

import org.apache.log4j.Logger;

@Operation(name = "Test Model",description="Evaluates the worth of a subset of attributes by the level of consistency in the class values when the training instances are projected onto a subset of attributes.")
public class ConsistencySubsetEval {
	static Logger logger = Logger.getLogger(ConsistencySubsetEval.class);
	private SparseCSVMatrixData inputTrainSparseMatrix;
	private SparseCSVMatrixData inputTestSparseMatrix;
	private File outputTrainSparseMatrix;
	private File outputTestSparseMatrix;
	/**
	 * The format is used twice: once to adjust the output paths and once as the model's output
	 * format.
	 */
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
	
	@Port(direction = Direction.OUTPUT, order = 6)
	public SparseCSVMatrixData[] create() throws Exception {
		// This comparison dereferences both input matrices, so each must be set beforehand. A
		// false result leads to a null return with no files written by this method.
		if (inputTrainSparseMatrix.equalHeaders(inputTestSparseMatrix.getIns())) {
			ConsistencySubsetEvalModel tmp = new ConsistencySubsetEvalModel();
			
			// Overwriting the fields means a second call to create passes the already adjusted
			// File back through addFileEnds.
			outputTrainSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTrainSparseMatrix, format);
			outputTestSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTestSparseMatrix, format);
			
			tmp.setInputTrainInstances(inputTrainSparseMatrix);
			tmp.setInputTestInstances(inputTestSparseMatrix);
			tmp.setOutputTrainInstances(outputTrainSparseMatrix);
			tmp.setOutputTestInstances(outputTestSparseMatrix);
			tmp.setOutputFormat(format);
			// The output files are wrapped as matrices only after this batch run completes.
			tmp.runBatchMode();
			
			SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(outputTrainSparseMatrix);
			// For example, an input named samples becomes samples_Filtered. A missing name uses
			// the fallback label instead.
			outPutM1.setName(inputTrainSparseMatrix.getName() != null ? inputTrainSparseMatrix.getName() + "_Filtered" : "OutputTrainSparseMatrixFiltered");
			
			SparseCSVMatrixData outPutM2 = new SparseCSVMatrixData(outputTestSparseMatrix);
			outPutM2.setName(inputTestSparseMatrix.getName() != null ? inputTestSparseMatrix.getName() + "_Filtered" : "OutputTestSparseMatrixFiltered");
			// The four entries are, in order, train input, test input, filtered train and filtered
			// test.
			SparseCSVMatrixData[] filteredMatrix = { inputTrainSparseMatrix, inputTestSparseMatrix, outPutM1, outPutM2 };
			return filteredMatrix;
		} else {
			Workbench.getInstance().error("Test matrix must have the same train attribute collection that Train matrix contains");
			// A header mismatch is reported through the Workbench, and create returns null rather
			// than throwing.
			return null;
		}
	}
}
