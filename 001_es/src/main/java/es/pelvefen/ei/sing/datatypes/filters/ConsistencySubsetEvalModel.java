package es.pelvefen.ei.sing.datatypes.filters;

import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;

import java.io.File;

import weka.attributeSelection.ConsistencySubsetEval;
import weka.attributeSelection.GreedyStepwise;

/**
 * Datatype representing the model of ConsistencySubsetEval Filter. It holds the
 * datatypes of Evaluator and Search parameters.
 */
public class ConsistencySubsetEvalModel extends FilterTemplate {
	
	/**
	 * Does nothing
	 */
	public ConsistencySubsetEvalModel() {
		super();
	}

	/**
	 * It creates the Evaluator with default parameters
	 */
	@Override
	protected void doEval() {
		// doEval runs on every execution, so a fresh evaluator replaces any earlier one.
		ConsistencySubsetEval eval = new ConsistencySubsetEval();
		this.setEval(eval);
		// The search is built here, so any search set earlier is replaced when run starts.
		GreedyStepwise search = new GreedyStepwise();
		// Performs a backward search if sets to true
		search.setSearchBackwards(true);
		this.setSearch(search);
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
	 * Method used to set format output file
	 * @param format
	 */
	@Override
	public void setOutputFormat(FormatFile format) {
		// Public override that exposes the output format, which both run modes pass to doWrite.
		super.setOutputFormat(format);
	}
}
