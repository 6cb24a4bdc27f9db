package es.pelvefen.ei.sing.datatypes.filters;

import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;

import java.io.File;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.supervised.attribute.AttributeSelection;

/**
 * Abstract class that has all the methods used in filters. This class has two
 * modes: the first one is similar to WEKA execution without using test files.
 * Secondly, with a test file. Then,methods which can execute both
 * modes have been introduced.
 */
public abstract class FilterTemplate{
	private Instances inputTrainInstances;
	private Instances inputTestInstances;
	private File outputTrainInstances;
	private File outputTestInstances;
	private Instances newTrain;
	private Instances newTest;
	private ASSearch search;
	private ASEvaluation eval;
	private FormatFile format;
	/**
	 * Built by doFilter from the training data and reused by doBatchFilter, so the test set gets
	 * the same selected attributes.
	 */
	private AttributeSelection filter;

	/**
	 * Does nothing
	 */
	public FilterTemplate() {
	}

	/**
	 * Method used to execute WEKA without using test files
	 * 
	 * @throws Exception
	 */
	public void run() throws Exception {
		// The order matters: the evaluator and search must be set before doFilter reads them, and
		// newTrain must exist before it is written.
		doEval();
		doFilter();
		SparseCSVMatrixData.doWrite(outputTrainInstances, newTrain, format);
	}

	/**
	 * Method used to execute WEKA in a batch mode
	 * 
	 * @throws Exception
	 */
	public void runBatchMode() throws Exception {
		// doFilter must come before doBatchFilter, because the filter only exists once it has been
		// built from the training set.
		doEval();
		doFilter();
		doBatchFilter();
		SparseCSVMatrixData.doWrite(outputTrainInstances, newTrain, format);
		// Batch mode needs the test input and the test output file to be set, in addition to the
		// training ones.
		SparseCSVMatrixData.doWrite(outputTestInstances, newTest, format);

	}

	/**
	 * Method used to apply the filter configuration to Test files
	 * 
	 * @throws Exception
	 */
	private void doBatchFilter() throws Exception {
		// Reuses the filter fitted on training data instead of refitting, so train and test keep
		// identical columns.
		newTest = Filter.useFilter(inputTestInstances, filter);
	}

	/**
	 * Abstract method that performs the evaluator configuration
	 */
	protected abstract void doEval();

	/**
	 * Method used to get the format output file
	 * 
	 * @return FormatFile
	 */
	protected FormatFile getOutputFormat() {
		return this.format;
	}

	/**
	 * Method used to set the format output file
	 * 
	 * @param format
	 */
	protected void setOutputFormat(FormatFile format) {
		this.format = format;
	}

	/**
	 * Method that filters the training instances according to the evaluator
	 * and search
	 * 
	 * @throws Exception
	 */
	private void doFilter() throws Exception {
		// A new filter is made on each call, so repeated runs do not carry over earlier state.
		filter = new AttributeSelection();
		filter.setEvaluator(eval);
		filter.setSearch(search);
		// The input format is taken from the training instances, so test data must share the
		// training attribute structure.
		filter.setInputFormat(inputTrainInstances);
		newTrain = Filter.useFilter(inputTrainInstances, filter);
	}

	/**
	 * Method used to get the training input file
	 * 
	 * @return Instances
	 */
	protected Instances getInputTrainInstances() {
		return inputTrainInstances;
	}

	/**
	 * Method used to set the training input file
	 * 
	 * @param inputTrainInstances
	 */
	protected void setInputTrainInstances(SparseCSVMatrixData inputTrainInstances) {
		// Keeps only the Instances from the wrapper, and a null argument throws here.
		this.inputTrainInstances = inputTrainInstances.getIns();
	}

	/**
	 * Method used to get the test input file
	 * 
	 * @return Instances
	 */
	protected Instances getInputTestInstances() {
		return inputTestInstances;
	}

	/**
	 * Method used to set the test input file
	 * 
	 * @param inputTestInstances
	 */
	protected void setInputTestInstances(SparseCSVMatrixData inputTestInstances) {
		// Keeps only the Instances from the wrapper, and a null argument throws here.
		this.inputTestInstances = inputTestInstances.getIns();
	}

	/**
	 * Method used to get training output file
	 * 
	 * @return File
	 */
	protected File getOutputTrainInstances() {
		return outputTrainInstances;
	}

	/**
	 * Method used to set trainig output file
	 * 
	 * @param outputTrainInstances
	 */
	protected void setOutputTrainInstances(File outputTrainInstances) {
		this.outputTrainInstances = outputTrainInstances;
	}

	/**
	 * Method used to get the test output file
	 * 
	 * @return File
	 */
	protected File getOutputTestInstances() {
		return outputTestInstances;
	}

	/**
	 * Method used to set the test outpout file
	 * 
	 * @param outputTestInstances
	 */
	protected void setOutputTestInstances(File outputTestInstances) {
		this.outputTestInstances = outputTestInstances;
	}

	protected ASSearch getSearch() {
		return search;
	}

	protected void setSearch(ASSearch search) {
		this.search = search;
	}

	protected ASEvaluation getEval() {
		return eval;
	}

	protected void setEval(ASEvaluation eval) {
		this.eval = eval;
	}
}
