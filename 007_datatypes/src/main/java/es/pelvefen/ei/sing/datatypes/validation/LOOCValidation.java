/*
 * Runs leave-one-out cross validation: evaluate builds one fold per sample with
 * PrepareLOOCVDataSet, then for each fold trains a model on all other samples, predicts the
 * held-out one, scores the output with the configured ModelOutputEvaluator and merges the per-fold
 * scores into one MultiStepClassificationPerformance. The model is either the fixed one set
 * beforehand, reused across folds, or one obtained from the ModelSelector per fold using that
 * fold's training data. Progress goes through this instance's progress bean, and lifecycle events
 * go out on the MessageQueue.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.estimator.ModelSelector;
import es.pelvefen.ei.sing.datatypes.messaging.MessageQueue;
import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.datatypes.progress.DefaultProgressBean;
import es.pelvefen.ei.sing.datatypes.progress.ProgressBean;
import es.pelvefen.ei.sing.datatypes.progress.Progressable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@Operation(description="Does a leave-one-out cross validation")
public class LOOCValidation implements ModelEvaluator, Progressable, Cloneable{

	private static final Logger logger = Logger.getLogger(LOOCValidation.class);
	private Data data;
	/**
	 * Null from the setter also falls back to VIEW; the value is handed to the fold builder in
	 * evaluate.
	 */
	private ReplicationMode replicationMode = ReplicationMode.VIEW;
	private Model model;
	private ModelOutputEvaluator modelOutputEvaluator;
	private ModelSelector selector;
	/**
	 * Owned by this instance: cleared at the start of each evaluate, its maximum is the fold count
	 * and its current value the number of finished folds; clone gives the copy its own bean.
	 */
	private final DefaultProgressBean progressBean = new DefaultProgressBean();
    
	
	
    /* (non-Javadoc)
     * @see es.pelvefen.ei.sing.datatypes.validation.ModelEvaluator#setData(es.pelvefen.ei.sing.datatypes.data.Data)
     */
    public void setData(Data data){
        this.data = data;
    }
    
    
    @Override
    public void setModelSelector(ModelSelector selector) {
    	// Sets the same field as setSelector; a non-null selector takes precedence over the fixed
    	// model in evaluate.
    	this.selector = selector;
    }
    /**
     * @param replicationMode the replicationMode to set
     */
	@Port(direction=Direction.INPUT, name="Replication Mode", order=4, allowNull=true)
    public void setReplicationMode(ReplicationMode replicationMode) {
    	if(replicationMode == null)
    		this.replicationMode = ReplicationMode.VIEW;
    	else
    		this.replicationMode = replicationMode;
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

    @Port(direction=Direction.OUTPUT, order=1000)
	public LOOCValidation create(){
		// Returns this same configured instance, not a copy; clone gives an independent one.
		return this;
	}
    
    /* (non-Javadoc)
     * @see es.pelvefen.ei.sing.datatypes.validation.ModelEvaluator#evaluate()
     */
    public MultiStepClassificationPerformance evaluate() throws Exception{  
    	this.progressBean.clear();
    	// A selector alone is enough; the fixed model is only required when no selector is set.
    	// modelOutputEvaluator is not checked here, so a null one fails at the first fold's
    	// scoring call.
    	if(selector == null && model == null)
    		throw new RuntimeException("model was not set");
    	if(data == null)
    		throw new RuntimeException("data was not set");
    	// preEvaluation, and the matching postEvaluation at the end, run only on the fixed model;
    	// models from the selector get only the per-fold hooks.
    	if(selector == null)
    		this.model.preEvaluation();
    	
    	PrepareLOOCVDataSet prepareLoocv = new PrepareLOOCVDataSet();
    	prepareLoocv.setData(data);
    	prepareLoocv.setReplicationMode(replicationMode);
    	// For n samples this yields n folds; fold i trains on the other n-1 samples and tests on
    	// sample i.
    	FoldsDataSet set = prepareLoocv.prepareSet();
        MultiStepClassificationPerformance perf = null;
        logger.info("Starting LOOCValidation");
        MessageQueue.sendMessage(this, getClass().getName(), "start_loocv",model);
        
        this.progressBean.setMaximum(set.getFolds());
        for(int i=0;i<set.getFolds();i++){
        	logger.info(String.format("Starting iteration %d of %d",i+1,set.getFolds()));
        	MessageQueue.sendMessage(this, getClass().getName(), "start_iteration",null);
            Data trainData = set.getTrainData()[i];
            Data testData = set.getTestData()[i];
            Model currentModel;
        	if(selector != null){
        		selector.setData(trainData);
        			currentModel = selector.obtainModel();
        	}else{
        		currentModel = model;        		
        	}
        	// Per fold the hook order is preTrain, train, postTrain, prePredict, predict, then
        	// scoring, then postPredict, so the evaluator sees the model before postPredict runs.
        	// With a fixed model the same instance is retrained on every fold.
        	currentModel.preTrain();
        	currentModel.train(trainData);
        	currentModel.postTrain();
        	currentModel.prePredict();
        	Object predictionOutput = currentModel.predict(testData);
        	ClassificationPerformance partial = modelOutputEvaluator.evalutateModelOutput(currentModel, predictionOutput);
        	currentModel.postPredict();
        	logger.info(String.format("Performance at iteration %d:\n%s", i+1,partial.toString()));
        	// The first fold's score seeds the accumulator, used as is when it is already
        	// multi-step and wrapped otherwise; each later fold is merged in, and merge's return
        	// value replaces perf. With zero samples the loop never runs and null is returned.
        	if(perf == null)
        		if(partial instanceof MultiStepClassificationPerformance)
        			perf = (MultiStepClassificationPerformance)partial;
        		else
        			perf = new DefaultMultiStepClassificationPerformance(partial);
        	else
        		perf = perf.merge(partial);
        	MessageQueue.sendMessage(this, getClass().getName(), "finished_iteration",partial);
        	this.progressBean.setCurrent(i+1);
        }
        if(this.selector == null)
        	this.model.postEvaluation();
        logger.info("Finished LOOCValidation.");
        // Equality, not a threshold: the final summary is logged only when the effective level is
        // exactly INFO, not at DEBUG or TRACE.
        if(logger.getEffectiveLevel() == Level.INFO){
        	logger.info("Final performance: \n"+perf);
        }
        MessageQueue.sendMessage(this, getClass().getName(), "finished_loocv",perf);
		return perf;
    }

    @Progress
    public ProgressBean getProgressBean() {
    	return this.progressBean;
    }

	/**
	 * @return the modelOutputEvaluator
	 */
	public ModelOutputEvaluator getModelOutputEvaluator() {
		return modelOutputEvaluator;
	}

	/**
	 * @return the selector
	 */
	public ModelSelector getSelector() {
		return selector;
	}

	/**
	 * @param selector the selector to set
	 */
	public void setSelector(ModelSelector selector) {
		this.selector = selector;
	}

	/**
	 * @return the data
	 */
	public Data getData() {
		return data;
	}

	/**
	 * @return the replicationMode
	 */
	public ReplicationMode getReplicationMode() {
		return replicationMode;
	}

	/**
	 * @return the model
	 */
	public Model getModel() {
		return model;
	}
	
	
	@Override
	public LOOCValidation clone(){
		// Copies the configuration references only; the new instance has a fresh progress bean, so
		// the copy's progress is tracked apart from the original's.
		LOOCValidation validation = new LOOCValidation();
		validation.data = this.data;
		validation.model = this.model;
		validation.modelOutputEvaluator = this.modelOutputEvaluator;
		validation.replicationMode = this.replicationMode;
		validation.selector = this.selector;
		return validation;
	}
}
