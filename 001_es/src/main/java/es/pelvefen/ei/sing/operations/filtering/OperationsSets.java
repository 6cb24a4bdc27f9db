/*
 * Workbench operation that filters a train and a test sparse matrix down to the attributes they
 * share. create writes both inputs as CSV to fixed files under tmp, runs InternalOperationSet to
 * intersect their headers and rewrite them, and reloads the two results as matrices. It then
 * writes each to the user's chosen file in the chosen format and names them. It returns the two
 * inputs followed by the two filtered matrices.
 */
package es.pelvefen.ei.sing.operations.filtering;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * 
 * Produces filtered train and test matrices keeping only the attributes both
 * input matrices share.
 * 
 */

@Operation(name = "Test Model", description = "Produces a new datasets based on operation sets")
public class OperationsSets {

	static Logger logger = Logger.getLogger(OperationsSets.class);
	private SparseCSVMatrixData inputTrainSparseMatrix;
	private SparseCSVMatrixData inputTestSparseMatrix;
	/**
	 * The output files are set by setSparseMatrix and the File overload of setTrainedModel,
	 * despite their names.
	 */
	private File outputTrainSparseMatrix;
	private File outputTestSparseMatrix;
	private String op; // combo box option selected
	private SparseCSVMatrixData.FormatFile format;

	@Port(direction = Direction.INPUT, name = "Operation set", order = 0)
	public void setOperation(String op) {
		// get the option selected of the combox box
		logger.info("Opcion del combo box selecccionada:" + op);
	}

	// parameters of the operation

	@Port(direction = Direction.INPUT, name = "Select INPUT train sparse matrix", order = 1)
	public void setInputTrainSparseMatrix(SparseCSVMatrixData inputTrainSparseMatrix) {
		this.inputTrainSparseMatrix = inputTrainSparseMatrix;
	}
	
	@Port(direction = Direction.INPUT, name = "Select INPUT test sparse matrix", order = 2)
	public void setInputTestSparseMatrix(SparseCSVMatrixData inputTestSparseMatrix) {
		this.inputTestSparseMatrix = inputTestSparseMatrix;
	}
	
	@Port(direction = Direction.INPUT, name = "Select OUTPUT train sparse matrix", order = 3)
	public void setSparseMatrix(File outputTrainSparseMatrix) {
		this.outputTrainSparseMatrix = outputTrainSparseMatrix;
	}
	
	@Port(direction = Direction.INPUT, name = "Select OUTPUT test sparse matrix", order = 4)
	public void setTrainedModel(File outputTestSparseMatrix) {
		this.outputTestSparseMatrix = outputTestSparseMatrix;
	}
	
	@Port(direction = Direction.INPUT, name = "Output format Files", order = 5)
	public void setTrainedModel(SparseCSVMatrixData.FormatFile FileFormat) {
		this.format = FileFormat;
	}

	@Port(direction = Direction.OUTPUT, order = 6)
	public SparseCSVMatrixData[] create() {
		
		// Intermediate files live at fixed paths relative to the working directory and are reused
		// on every run.
		String inputTrainTmp = "tmp/inputTrainTmp.csv";
		String inputTestTmp = "tmp/inputTestTmp.csv";
		String outputTrainTmp = "tmp/outputTrainTmp.csv";
		String outputTestTmp = "tmp/outputTestTmp.csv";
		
		// The inputs are always written as CSV here, whatever format was chosen, because the
		// intersection step reads comma-separated text.
		SparseCSVMatrixData.doWrite(new File(inputTrainTmp), this.inputTrainSparseMatrix.getIns(), SparseCSVMatrixData.FormatFile.csv);
		SparseCSVMatrixData.doWrite(new File(inputTestTmp), this.inputTestSparseMatrix.getIns(), SparseCSVMatrixData.FormatFile.csv);
		
		InternalOperationSet ios = new InternalOperationSet(inputTrainTmp, inputTestTmp, outputTrainTmp,
				outputTestTmp);
		// Blocks until both filtered files are written, so the reloads below see complete files.
		ios.doIntersection();
		
		SparseCSVMatrixData matrixTrain = new SparseCSVMatrixData (new File(outputTrainTmp));
		SparseCSVMatrixData matrixTest = new SparseCSVMatrixData (new File(outputTestTmp));
		// The chosen format is set on each filtered matrix before it is written to the user's
		// file.
		matrixTrain.setFormat(format);
		matrixTrain.doWrite(outputTrainSparseMatrix);
		// Falls back to a fixed name when the input matrix has none; otherwise e.g. "Train"
		// becomes "Train_Filtered".
		matrixTrain.setName((this.inputTrainSparseMatrix.getName() != null) ? this.inputTrainSparseMatrix.getName() + "_Filtered" : "OutputTrainSparseMatrixFiltered");
		matrixTest.setFormat(format);
		matrixTest.doWrite(outputTestSparseMatrix);
		matrixTest.setName((this.inputTestSparseMatrix.getName() != null) ? this.inputTestSparseMatrix.getName() + "_Filtered" : "OutputTestSparseMatrixFiltered");	
		
		// Order is original train, original test, filtered train, filtered test.
		SparseCSVMatrixData[] resultMatrix = new SparseCSVMatrixData[] {this.inputTrainSparseMatrix, this.inputTestSparseMatrix, matrixTrain, matrixTest};
		
		return resultMatrix;
	}
}
