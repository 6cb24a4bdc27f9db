/*
 * Workbench operation that runs a model on data and writes each sample's predicted class into the
 * data's first target variable. Depending on createNewData, the values go into data derived
 * through DataFactory or into the supplied data itself. The evaluator turns the raw model output
 * into per-sample predictions keyed by sample identifier.
 */
package es.pelvefen.ei.sing.datatypes.model;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.validation.ClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.ModelOutputEvaluator;

import java.util.Map;

@Operation(name="Predict")
public class Predict {
	private Data data;
	private Model model;
	private ModelOutputEvaluator evaluator;
	private boolean createNewData;
	
	@Port(name="Data", order=1, direction=Direction.INPUT, allowNull=false)
	public void setData(Data data) {
		this.data = data;
	}
	
	@Port(name="Model",order=2, direction=Direction.INPUT, allowNull=false)
	public void setModel(Model model) {
		this.model = model;
	}
	
	@Port(name="Model Output Evaluator", order=3, direction=Direction.INPUT, allowNull=false)
	public void setEvaluator(ModelOutputEvaluator evaluator) {
		this.evaluator = evaluator;
	}
	
	@Port(name="Create New Data?", description="whether to create a new data or assign classes to the provided data.",
			order=4, direction=Direction.INPUT, allowNull=false)
	public void setCreateNewData(boolean createNewData) {
		this.createNewData = createNewData;
	}
	
	@Port(direction=Direction.OUTPUT, order=1000)
	public Data predict() throws Exception {
		final Data data = (createNewData) ? 
				DataFactory.deriveData(this.data) :
				this.data;
		
		Object modelOutput = this.model.predict(data);

		ClassificationPerformance performance = this.evaluator.evalutateModelOutput(this.model, modelOutput);
		
		// The target's column is found by reference identity, not equals, and only the first
		// target variable is written.
		Variable classVariable = data.getTargetVariables().get(0);
		int classIndex = -1;
		for (int i=0; i<data.getVariableCount(); i++) {
			if (classVariable == data.getVariableAt(i)) {
				classIndex = i;
				break;
			}
		}
		
		Map<?, ?> sampleClass = performance.getPredictedClasses();
		Sample sample;
		for (int i=0; i<data.getSampleCount(); i++) {
			sample = data.getSampleAt(i);
			// Each sample is looked up by its identifier, so the evaluator's map must be keyed by
			// those same identifiers.
			sample.setVariableValueAt(classIndex, sampleClass.get(sample.getSampleIdentifier()));
		}
		
		return data;
	}
}
