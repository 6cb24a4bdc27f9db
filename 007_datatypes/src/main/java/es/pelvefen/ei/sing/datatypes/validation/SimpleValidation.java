/*
 * Evaluates a model on one random train/test split. The data go through the cross-validation
 * preparer with two folds, and only the first fold's train and test parts are used. A model is
 * trained on the train part, predicts the test part, and the output evaluator scores the
 * predictions. The setters only store inputs; all work happens in evaluate, which needs data plus
 * either a model or a selector.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.estimator.ModelSelector;
import es.pelvefen.ei.sing.datatypes.model.Model;

@Operation(description = "Does a simple validation, splitting the input data in train and test randomly")
public class SimpleValidation implements ModelEvaluator, Cloneable {
	private Data data;
	private Model model;
	private ModelOutputEvaluator modelOutputEvaluator;
	private boolean stratified;
	private ModelSelector selector;

	@Override
	public void setData(Data input) {
		this.data = input;
	}
	
	@Override
	public void setModelSelector(ModelSelector model) {
		this.selector = model;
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
	@Port(direction=Direction.OUTPUT,order=99)
	public SimpleValidation create(){
		return this;
	}
	
	@Override
	public ClassificationPerformance evaluate() throws Exception {
		// A selector alone is enough; the model is only required when no selector is set.
		if ((model == null && selector == null) || data == null) {
			throw new NullPointerException("model or data were not set");
		}
		PrepareXValDataSet p = new PrepareXValDataSet();
		// With k fixed at 2, only fold 0 is used below, and the second fold is built but not read.
		p.setK(2);
		p.setStratified(stratified);
		p.setData(data);
		FoldsDataSet f = p.prepareSet();
		Data train = f.getTrainData()[0];
		Data test = f.getTestData()[0];

		Model m;
		// A set selector takes precedence over the model port and is given only the training part
		// to pick its model.
		if (this.selector != null) {
			this.selector.setData(train);
			m = this.selector.obtainModel();
		} else {
			m = model;
		}
		// The lifecycle hooks run in this fixed order around a single train call and a single
		// predict call.
		m.preEvaluation();
		m.preTrain();
		m.train(train);
		m.postTrain();
		m.prePredict();
		Object predictionOutput = m.predict(test);
		m.postPredict();
		m.postEvaluation();
		return modelOutputEvaluator.evalutateModelOutput(m, predictionOutput);
	}
        
        @Override
        public SimpleValidation clone(){
            // The copy shares its data, model, evaluator and selector objects with this instance.
            SimpleValidation sv = new SimpleValidation();
            sv.data = this.data;
            sv.model = this.model;
            sv.modelOutputEvaluator = this.modelOutputEvaluator;
            sv.selector = this.selector;
            sv.stratified = this.stratified;
            return sv;
        }

}
