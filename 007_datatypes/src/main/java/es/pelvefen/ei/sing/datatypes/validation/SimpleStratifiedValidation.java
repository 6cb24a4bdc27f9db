/*
 * Runs a single train/test validation: evaluate splits the data into k folds with
 * PrepareXValDataSet, with k derived from the test proportion, and evaluates one fold's train/test
 * pair. Training uses either the fixed model or one obtained from the ModelSelector for that
 * training part, and the predictions on the test part are scored by the ModelOutputEvaluator.
 * Start and finish events go out on the MessageQueue.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.estimator.ModelSelector;
import es.pelvefen.ei.sing.datatypes.messaging.MessageQueue;
import es.pelvefen.ei.sing.datatypes.model.Model;

import org.apache.log4j.Logger;

@Operation(description="Does a 1-fold stratified validation")
public class SimpleStratifiedValidation implements ModelEvaluator, Cloneable{

	private static final Logger logger = Logger.getLogger(SimpleStratifiedValidation.class);
	private float proportion;
	private Data data;
	private Model model;
	private ModelOutputEvaluator modelOutputEvaluator;
	/**
	 * Starts true and is copied by clone; passed to the fold builder as its stratification flag.
	 */
	private boolean stratified = true; 
	private ModelSelector selector;
	
	
    /* (non-Javadoc)
     * @see es.pelvefen.ei.sing.datatypes.validation.ModelEvaluator#setData(es.pelvefen.ei.sing.datatypes.data.Data)
     */
    public void setData(Data data){
        this.data = data;
    }
    
    @Override
    public void setModelSelector(ModelSelector selector) {
    	this.selector = selector;
    }    

	@Port(direction=Direction.INPUT, name="Proportion", description="[0,1] proportion of the test sample", defaultValue="0.1", order=3)
    public void setProportion(float p){
        this.proportion = p;
    }
    
	@Override
    @Port(direction=Direction.INPUT, name="Model output evaluator", order=5)
    public void setModelOutputEvaluator(ModelOutputEvaluator modelOutputEval){
        this.modelOutputEvaluator = modelOutputEval;
    }
    
	@Override
    @Port(direction=Direction.INPUT, name="Model", allowNull=true, order=6, description="Optional. Can be setted previous the execution")
    public void setModel(Model m){
        this.model = m;
    }
    
    
    @Port(direction=Direction.OUTPUT, order=60)
	public SimpleStratifiedValidation create(){
		return this;
	}
    
    /* (non-Javadoc)
     * @see es.pelvefen.ei.sing.datatypes.validation.ModelEvaluator#evaluate()
     */
    public ClassificationPerformance evaluate() throws Exception{  
    	// Either a selector or a fixed model is required, plus data; a missing output evaluator
    	// fails only at scoring.
    	if((selector == null && model == null) || data == null)
    		throw new RuntimeException("model or data were not set");
    	if(this.selector == null)
    		this.model.preEvaluation();
    	PrepareXValDataSet xval = new PrepareXValDataSet();
    	xval.setData(data);
    	// k is the truncated reciprocal of the proportion: 0.25 gives 4 folds and 0.5 gives 2,
    	// while a proportion above 1, e.g. 1.5 giving 0, is raised to 1.
    	if((int)(1.0/proportion) == 0)
    		xval.setK(1);
    	else
    		xval.setK((int)(1.0/proportion));
    	xval.setStratified(this.stratified);
    	FoldsDataSet set = xval.prepareSet();
        ClassificationPerformance perf = null;
        logger.info("Starting Simple Stratified Validation");
        MessageQueue.sendMessage(this, getClass().getName(), "start_xval",model);
    	// Entered only with at least two folds, i.e. a proportion of at most 0.5; the pair at
    	// index 1 is the one evaluated. Otherwise perf stays null and null is returned.
    	if(set.getTrainData().length > 1){
            Data trainData = set.getTrainData()[1];
            Data testData = set.getTestData()[1]; 
            Object predictionOutput = null;
            // Tracks which model gets scored, so the output evaluator receives the selector's
            // model when a selector is used.
            Model evaluatedModel = this.model;
            if(this.selector != null){
                selector.setData(trainData);
                Model currentModel = selector.obtainModel();
                evaluatedModel = currentModel;
                System.err.println("getted tunned model... training");
                currentModel.preTrain();
                currentModel.train(trainData);
                currentModel.postTrain();
                predictionOutput = currentModel.predict(testData);
            }else{
            	// Unlike LOOCValidation, no prePredict or postPredict hooks run here.
            	this.model.preTrain();
            	this.model.train(trainData);
            	this.model.postTrain();
            	predictionOutput = this.model.predict(testData);
            }
            ClassificationPerformance partial = modelOutputEvaluator.evalutateModelOutput(evaluatedModel, predictionOutput);
            perf = partial;
    	}
        
        // Pairs with preEvaluation above and, like it, runs only for the fixed model.
        if(this.selector == null)
        	this.model.postEvaluation();
        logger.info("Finished Simple Stratified Validation. Final performance: "+perf);
        MessageQueue.sendMessage(this, getClass().getName(), "finished_simplestratval",perf);
		return perf;
    }
    
	public SimpleStratifiedValidation clone(){
		// Copies the configuration references only.
		SimpleStratifiedValidation validation = new SimpleStratifiedValidation();
		validation.data = this.data;
		validation.model = this.model;
		validation.modelOutputEvaluator = this.modelOutputEvaluator;
		validation.proportion = this.proportion;
		validation.selector = this.selector;
		validation.stratified = this.stratified;
		return validation;
	}
}
