/*
 * Configures a supplied ModelEvaluator from this operation's optional inputs, runs it and returns
 * its performance. Only inputs that were set are pushed into the evaluator. When the evaluator
 * reports progress, its bean is wrapped so that this operation's progress follows it.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.estimator.ModelSelector;
import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.datatypes.progress.ProgressBean;
import es.pelvefen.ei.sing.datatypes.progress.Progressable;
import es.pelvefen.ei.sing.datatypes.progress.WrapperProgressBean;

@Operation(description="Run a model Evaluator")
public class RunModelEvaluator implements Progressable {

	private ModelSelector selector;
	private Model model;
	private Data data;
	private final WrapperProgressBean progressBean = new WrapperProgressBean();
	
	
	@Port(direction=Direction.INPUT, name="Model", order=1, allowNull=true)
	public void setModel(Model m) {
		model = m;
	}

	@Port(direction=Direction.INPUT, name="Model Selector", order=2, allowNull=true)
	public void setModelSelector(ModelSelector selector) {
		this.selector = selector;
	}
	
	@Port(direction=Direction.INPUT, name="Data", order=3, allowNull=true)
	public void setData(Data data) {
		this.data = data;
	}

	@Port(name="Model Evaluator", direction=Direction.BOTH, lock=true, order=1000)
	public ClassificationPerformance run(ModelEvaluator modelEvaluator) throws Exception{
	    if (modelEvaluator == null){
	        throw new NullPointerException("modelEvaluator is null");
	    }
	    // Null inputs are skipped rather than passed on, so a model, selector or data already
	    // configured on the evaluator is kept.
	    if(this.data != null)
	    	modelEvaluator.setData(this.data);
	    if(this.model != null)
	    	modelEvaluator.setModel(this.model);
	    if(this.selector != null)
	    	modelEvaluator.setModelSelector(this.selector);
	    // Done before evaluate, which runs synchronously here, so the wrapper points at the live
	    // bean during evaluation; a non-progressable evaluator leaves the wrapper untouched.
	    if(modelEvaluator instanceof Progressable){
	    	this.progressBean.setProgressBean(((Progressable)modelEvaluator).getProgressBean());
	    }
	    return modelEvaluator.evaluate();
	}
	
	@Progress
	public ProgressBean getProgressBean() {
		return this.progressBean;
	}
}
