/*
 * Wraps a model with a feature selector. Training runs the selector on the training data, keeps
 * its results and publishes them on MessageQueue. It then trains the wrapped model on a view
 * limited to the selected features plus the target variables. Prediction applies the same stored
 * selection to the input before delegating, and parameters are sent to, and described by, both
 * parts.
 */
package es.pelvefen.ei.sing.datatypes.model;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.featureselection.CreateViewFromFeatureSelection;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSelectionResults;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSelector;
import es.pelvefen.ei.sing.datatypes.messaging.MessageQueue;

import java.lang.reflect.Type;

@Operation(description="Create a hybrid model with a previous feature selection")
public class ModelWithFeatureSelection extends AbstractModel {
	private Model model;
	private FeatureSelector selector;
	/**
	 * Set only by train, so train must run before predict.
	 */
	private FeatureSelectionResults fsResults;
	
	/**
	 * Leaves model and selector null; both must arrive through the ports before train, predict,
	 * setParam or getModelInfo is called.
	 */
	public ModelWithFeatureSelection() {
		
	}
	
	public ModelWithFeatureSelection(final Model model, final FeatureSelector selector) {
		this.model = model;
		this.selector = selector;
	}
	
	@Port(direction=Direction.INPUT,name="Model",order=1)
	public void setModel(final Model model) {
		this.model = model;
	}
	
	@Port(direction=Direction.INPUT,name="Feature Selector",order=2)
	public void setSelector(final FeatureSelector selector) {
		this.selector = selector;
	}
	
	@Port(direction=Direction.OUTPUT,order=3)
	public Model getThis() {
		return this;
	}
	
	@Override
	public ModelInfo getModelInfo() {
		// Each returned array lists the model's entries first and then the selector's, so a given
		// index refers to the same parameter across names, types, synopsis and descriptions as
		// long as each part keeps its own arrays aligned.
		final ModelInfo modelInfo = this.model.getModelInfo();
		final ModelInfo fsInfo = this.selector.getModelInfo();
		return new ModelInfo() {

			@Override
			public String[] getParamDescription() {
				String[] toret = new String[modelInfo.getParamDescription().length + fsInfo.getParamDescription().length];
				System.arraycopy(modelInfo.getParamDescription(), 0, toret, 0, modelInfo.getParamDescription().length);
				System.arraycopy(fsInfo.getParamDescription(), 0, toret, modelInfo.getParamDescription().length, fsInfo.getParamDescription().length);
				return toret;
			}

			@Override
			public String[] getParamNames() {
				String[] toret = new String[modelInfo.getParamNames().length + fsInfo.getParamNames().length];
				System.arraycopy(modelInfo.getParamNames(), 0, toret, 0, modelInfo.getParamNames().length);
				System.arraycopy(fsInfo.getParamNames(), 0, toret, modelInfo.getParamNames().length, fsInfo.getParamNames().length);
				return toret;
			}

			@Override
			public String[] getParamSynopsis() {
				String[] toret = new String[modelInfo.getParamSynopsis().length + fsInfo.getParamSynopsis().length];
				System.arraycopy(modelInfo.getParamSynopsis(), 0, toret, 0, modelInfo.getParamSynopsis().length);
				System.arraycopy(fsInfo.getParamSynopsis(), 0, toret, modelInfo.getParamSynopsis().length, fsInfo.getParamSynopsis().length);
				return toret;
			}

			@Override
			public Type[] getParamTypes() {
				Type[] toret = new Type[modelInfo.getParamTypes().length + fsInfo.getParamTypes().length];
				System.arraycopy(modelInfo.getParamTypes(), 0, toret, 0, modelInfo.getParamTypes().length);
				System.arraycopy(fsInfo.getParamTypes(), 0, toret, modelInfo.getParamTypes().length, fsInfo.getParamTypes().length);
				return toret;
			}
			
		};
	}
	
	@Override
	public Object predict(final Data testData) throws Exception {
		CreateViewFromFeatureSelection createView = new CreateViewFromFeatureSelection();
		createView.setKeepTargetVars(true);
		createView.setFs(this.fsResults);
		createView.setSource(testData);
		Data realTest = createView.createView();
		
		return this.model.predict(realTest);
	}

	@Override
	public void setParam(String name, String value) {
		// Every parameter goes to both parts, selector first; if the selector throws, for example
		// an AbstractModel's UnsupportedOperationException, the model never receives it.
		this.selector.setParam(name, value);
		this.model.setParam(name, value);
	}

	@Override
	public void train(final Data train) throws Exception {
		this.selector.setData(train);
		this.fsResults = this.selector.obtainFeatureSelection();
		
		// The message type is the runtime class name, so listeners subscribe under that name; the
		// payload is the selection results.
		MessageQueue.sendMessage(this, getClass().getName(), "feature selection results", this.fsResults);

		CreateViewFromFeatureSelection createView = new CreateViewFromFeatureSelection();
		// Keeping the target variables lets the wrapped model still see the values it learns to
		// predict.
		createView.setKeepTargetVars(true);
		createView.setFs(this.fsResults);
		createView.setSource(train);
		Data realTrain = createView.createView();
		
		this.model.train(realTrain);
	}


}
