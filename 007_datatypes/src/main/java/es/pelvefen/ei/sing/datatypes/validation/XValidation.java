/*
 * Runs k-fold cross-validation and merges the per-fold scores into one multi-step performance.
 * setData builds the folds eagerly from the current k, replication mode and stratification, so
 * those must be set first. evaluate then walks every fold: it trains the configured model or one
 * chosen by the selector on the fold's train part, predicts its test part, scores the output and
 * merges the result. Progress advances by one per fold, and messages go to the message queue at
 * the start and end of the run and of each iteration.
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

@Operation(description = "Does a k-fold [stratified] cross-validation")
public class XValidation implements ModelEvaluator, Progressable, Cloneable {
	
	private final static Logger logger=Logger.getLogger(XValidation.class);
	
	private int k;
	private FoldsDataSet xValDataset;
	/**
	 * VIEW is the default, and setReplicationMode restores it when null is passed.
	 */
	private ReplicationMode replicationMode=ReplicationMode.VIEW;
	private Model model;
	private ModelOutputEvaluator modelOutputEvaluator;
	private boolean stratified;
	
	private ModelSelector selector;
	
	@Port(direction = Direction.INPUT, name = "Replication Mode", order = 2, allowNull=true)
	public void setReplicationMode(ReplicationMode replicationMode) {
		if (replicationMode==null)
			this.replicationMode = ReplicationMode.VIEW;
		else
			this.replicationMode=replicationMode;
	}
	
	@Port(direction = Direction.INPUT, name = "K", description="number of folds", defaultValue="10", order = 3)
	public void setK(int k) {
		this.k = k;
		// The progress maximum is the fold count, matched by one setCurrent step per finished
		// fold.
		this.progressBean.setMaximum(this.k);
	}
	
	@Port(direction = Direction.INPUT, name = "Stratify", order = 4, defaultValue="true")
	public void setStratified(boolean stratified) {
		this.stratified = stratified;
	}

	@Override
	@Port(direction = Direction.INPUT, name = "Model output evaluator", order = 5)
	public void setModelOutputEvaluator(ModelOutputEvaluator modelOutputEval) {
		this.modelOutputEvaluator = modelOutputEval;
	}

	@Override
	@Port(direction = Direction.INPUT, name = "Model", allowNull = true, order = 6, description = "Optional. Can be setted previous the execution")
	public void setModel(Model m) {
		this.model = m;
	}

	@Override
	@Port(direction = Direction.INPUT, name = "Data", allowNull = false, order = 7)
	public void setData(Data data) {
		// Folds are prepared here, not in evaluate, so changing k, replication mode or
		// stratification after setData has no effect until data is set again. The port orders
		// place those inputs before Data.
		PrepareXValDataSet xval = new PrepareXValDataSet();
		xval.setData(data);
		xval.setReplicationMode(this.replicationMode);
		xval.setK(this.k);
		xval.setStratified(stratified);
		this.setxValDataset(xval.prepareSet());
	}


	@Port(direction=Direction.OUTPUT,order=1000)
	public XValidation create(){
		return this;
	}

	@Override
	public MultiStepClassificationPerformance evaluate() throws Exception {
		this.progressBean.clear();
		// xValDataset stands in for the data here, because setData stores only the prepared folds.
		if ((model == null && selector==null)|| xValDataset == null) {
			throw new NullPointerException("model or data were not set");
		}
		if(selector==null)
			model.preEvaluation();
		MultiStepClassificationPerformance perf = null;
		logger.info("Starting XValidation");
		MessageQueue.sendMessage(this, getClass().getName(), "start_xval", this.model);
		// The loop runs over the fold count taken from the prepared dataset, not from the k field.
		for (int i = 0; i < xValDataset.getFolds(); ++i) {
			logger.info("Starting iteration "+(i+1)+" of "+xValDataset.getFolds());
			MessageQueue.sendMessage(this, getClass().getName(), "start_iteration", null);
			Data to = xValDataset.getTrainData()[i];
			Data te = xValDataset.getTestData()[i];
			Object predictionOutput=null;
			Model m;
			// With a selector, a model is obtained for each fold from that fold's train part only.
			if(this.selector!=null){
				this.selector.setData(to);
				m = this.selector.obtainModel();
				logger.info("getted tunned model... training");
			}
			else
				m = this.model;
			m.preTrain();
			m.train(to);
			m.postTrain();
			m.prePredict();
			predictionOutput = m.predict(te);
			m.postPredict();

			ClassificationPerformance partial = this.modelOutputEvaluator.evalutateModelOutput(m, predictionOutput);
			logger.info("Performance at iteration "+(i+1)+":\n"+partial);
			// The first fold's score seeds the result and is wrapped if it is not already
			// multi-step; each later fold is merged into it, so k=3 gives one seed and two merges.
			if (perf == null) {
				if (partial instanceof MultiStepClassificationPerformance) {
					perf = (MultiStepClassificationPerformance) partial;
				} else {
					perf = new DefaultMultiStepClassificationPerformance(partial);
				}
			} else {
				// The return value of merge is kept, so merge may return a new object rather than
				// change perf in place.
				perf=perf.merge(partial);
			}
			MessageQueue.sendMessage(this, getClass().getName(), "finished_iteration", partial);
			this.progressBean.setCurrent(i + 1);
		}
		logger.info("Finished XValidation.");
		// The final dump is built only when the effective level is exactly INFO.
		if(logger.getEffectiveLevel()==Level.INFO)
			logger.info(new StringBuilder("Final performance: \n").append(perf).toString());
		MessageQueue.sendMessage(this, getClass().getName(), "finished_xval", perf);
		// This pairs with the preEvaluation call above; when a selector is set, neither hook runs.
		if(selector==null)
			model.postEvaluation();
		return perf;
	}
	
	/**
	 * Field initializers run before any setter can be called, so setK can use this bean even
	 * though it is declared later.
	 */
	private DefaultProgressBean progressBean = new DefaultProgressBean();
	
	@Override
	@Progress
	public ProgressBean getProgressBean() {
		return progressBean;
	}
	
	public ModelOutputEvaluator getModelOutputEvaluator(){
		return this.modelOutputEvaluator;
	}
	@Override
	public void setModelSelector(ModelSelector selector) {
		this.selector = selector;
	}	
	public ModelSelector getModelSelector(){
		return this.selector;
	}
	
	public int getK(){
		return this.k;
	}
	
	public FoldsDataSet getxValDataset() {
        return xValDataset;
    }

    public void setxValDataset(FoldsDataSet xValDataset) {
        this.xValDataset = xValDataset;
    }

    public ReplicationMode getReplicationMode() {
        return replicationMode;
    }

    public Model getModel() {
        return model;
    }

    public boolean isStratified() {
        return stratified;
    }

    @Override
    public XValidation clone(){
        // The copy reuses the prepared folds and the other references and gets its own progress
        // bean, whose maximum is not set from k.
        XValidation xv = new XValidation();
        xv.k = this.k;
        xv.model = this.model;
        xv.modelOutputEvaluator = this.modelOutputEvaluator;
        xv.replicationMode = this.replicationMode;
        xv.selector = this.selector;
        xv.stratified = this.stratified;
        xv.xValDataset = this.xValDataset;
        return xv;
    }

}
