package es.pelvefen.ei.sing.datatypes.filters;

import es.pelvefen.ei.sing.datatypes.RankerModel;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;

import java.io.File;

import weka.attributeSelection.ChiSquaredAttributeEval;

/**
 * Datatype representing the model of ChiSquaredAttributeEval Filter. It holds the
 * datatypes of Evaluator and Search parameters.
 */
public class ChiSquaredModel extends FilterTemplate {
	
	/**
	 * Does nothing
	 */
	public ChiSquaredModel() {
		super();
	}

	/**
	 * It creates the Evaluator with default parameters
	 */
	@Override
	protected void doEval() {
		// Only the evaluator is created here, so setRanker must be called before run or the search
		// stays null.
		ChiSquaredAttributeEval eval = new ChiSquaredAttributeEval();
		this.setEval(eval);
	}

	/**
	 * Method used to set training input file
	 * @param trainInput
	 */
	@Override
	public void setInputTrainInstances(SparseCSVMatrixData trainInput) {
		// Public override that widens the protected base setter so callers outside the package can
		// configure the input.
		super.setInputTrainInstances(trainInput);
	}

	/**
	 * Method used to set test input file
	 * @param testInput
	 */
	@Override
	public void setInputTestInstances(SparseCSVMatrixData testInput) {
		super.setInputTestInstances(testInput);
	}

	/**
	 * Method used to set training output file
	 * @param trainOutput
	 */
	@Override
	public void setOutputTrainInstances(File trainOutput) {
		super.setOutputTrainInstances(trainOutput);
	}

	/**
	 * Method used to set test output file
	 * @param testOutput
	 */
	@Override
	public void setOutputTestInstances(File testOutput) {
		super.setOutputTestInstances(testOutput);
	}

	/**
	 * Method used to set a search in a datatype RankerModel
	 * @param ranker
	 */
	public void setRanker(RankerModel ranker) {
		// The search is taken from the ranker at call time, and doEval never replaces it.
		super.setSearch(ranker.getRanker());
	}
	
	/**
	 * Method used to set format output file
	 * @param format
	 */
	@Override
	public void setOutputFormat(FormatFile format) {
		// Public override that exposes the output format, which both run modes pass to doWrite.
		super.setOutputFormat(format);
	}
}
