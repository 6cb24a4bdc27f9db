/*
 * Contract for components that receive data, a fixed model or a model selector, and an output
 * evaluator, then produce a ClassificationPerformance from evaluate.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.estimator.ModelSelector;
import es.pelvefen.ei.sing.datatypes.model.Model;

public interface ModelEvaluator {
    
    /**
     * set the data.
     *
     * @param data the desired Data
     */
    public void setData(Data data);
    public void setModel(Model m);
    public ClassificationPerformance evaluate() throws Exception;    
    public void setModelSelector(ModelSelector modelSelector);
	public void setModelOutputEvaluator(ModelOutputEvaluator modelOutputEval);

}
