package es.pelvefen.ei.sing.datatypes.filters;

import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;

import java.io.File;

import weka.attributeSelection.CfsSubsetEval;
import weka.attributeSelection.GreedyStepwise;

/**
 * Datatype representing the model of CfsSubsetEval Filter. It holds the
 * datatypes of Evaluator and Search parameters.
 */
public class CfsSubsetEvalModel extends FilterTemplate {
	/**
	 * Does nothing
	 */
	public CfsSubsetEvalModel() {
		super();
	}

	/**
	 * It creates the Evaluator with default parameters
	 */
	@Override
	protected void doEval() {
		// doEval runs at the start of every run, so a fresh evaluator replaces any earlier one
		// each time.
		CfsSubsetEval eval = new CfsSubsetEval();
		this.setEval(eval);
		// Unlike the ranking models, this class builds its own search inside doEval, so no ranker
		// setter exists here.
		GreedyStepwise search = new GreedyStepwise();
		// Performs a backward search if sets to true
		search.setSearchBackwards(true);
		// Any search set before run is overwritten here.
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
		super.setOutputFormat(format);
	}
}
