/*
 * Runs a subset-evaluation attribute filter over a train and a test sparse matrix, then returns
 * both inputs plus the two filtered results. Each setter only stores its port value in a field,
 * and create reads all of them, so every input must be set before create runs. create checks that
 * the test matrix matches the train headers and hands the inputs, output paths and format to a
 * CfsSubsetEvalModel. It then runs the model in batch mode and wraps the two output files as new
 * matrices.
 */
package es.pelvefen.ei.sing.operations.filtering.attributes;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.datatypes.filters.CfsSubsetEvalModel;

import java.io.File;

import org.apache.log4j.Logger;

@Operation(name = "Test Model", description="Evaluates the worth of a subset of attributes by considering the individual predictive ability of each feature along with the degree of redundancy between them.")
public class CfsSubsetEval {
	static Logger logger = Logger.getLogger(CfsSubsetEval.class);
	private FormatFile format;
	private SparseCSVMatrixData inputTrainSparseMatrix;
	private SparseCSVMatrixData inputTestSparseMatrix;
	/**
	 * Both output fields are overwritten in create with the File that addFileEnds returns, so
	 * after a run they hold the adjusted paths.
	 */
	private File outputTrainSparseMatrix;
	private File outputTestSparseMatrix;

	@Port(direction = Direction.INPUT, name = "Select INPUT train sparse matrix", order = 1)
	public void setInputTrainSparseMatrix(SparseCSVMatrixData f) {
		inputTrainSparseMatrix = f;
	}
	
	@Port(direction = Direction.INPUT, name = "Select INPUT test sparse matrix", order = 2)
	public void setInputTestSparseMatrix(SparseCSVMatrixData f) {
		inputTestSparseMatrix = f;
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
		// If either input matrix is unset, this line throws NullPointerException. On a header
		// mismatch no model is built and the else branch returns null.
		if(inputTrainSparseMatrix.equalHeaders(inputTestSparseMatrix.getIns())){
			CfsSubsetEvalModel tmp = new CfsSubsetEvalModel();			
			
			// The adjusted files are stored back before the model receives them, so the model and
			// the result matrices below use the same paths.
			outputTrainSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTrainSparseMatrix, format);
			outputTestSparseMatrix = SparseCSVMatrixData.addFileEnds(outputTestSparseMatrix, format);
			
			tmp.setInputTrainInstances(inputTrainSparseMatrix);
			tmp.setInputTestInstances(inputTestSparseMatrix);
			tmp.setOutputTrainInstances(outputTrainSparseMatrix);
			tmp.setOutputTestInstances(outputTestSparseMatrix);
			tmp.setOutputFormat(format);
			tmp.runBatchMode();
			
			// The result matrices are built from the output files only after runBatchMode has
			// returned.
			SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(outputTrainSparseMatrix);
			// For example, an input named genes yields genes_Filtered, and an unnamed input gets
			// the fixed fallback name.
			outPutM1.setName(inputTrainSparseMatrix.getName()!=null?inputTrainSparseMatrix.getName()+"_Filtered":"OutputTrainSparseMatrixFiltered");
			
			SparseCSVMatrixData outPutM2 = new SparseCSVMatrixData(outputTestSparseMatrix);
			outPutM2.setName(inputTestSparseMatrix.getName()!=null?inputTestSparseMatrix.getName()+"_Filtered":"OutputTestSparseMatrixFiltered");
			// The index order is fixed: 0 is the train input, 1 the test input, 2 the filtered
			// train and 3 the filtered test.
			SparseCSVMatrixData[] filteredMatrix = { inputTrainSparseMatrix, inputTestSparseMatrix, outPutM1, outPutM2 };
			return filteredMatrix;
		}else{
			Workbench
				.getInstance()
				.error(
					"Test matrix must have the same train attribute collection that Train matrix contains");	
			return null;
		}
	}
}
