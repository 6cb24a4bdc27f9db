/*
 * Evaluates a model with train data and test data supplied separately instead of splitting one
 * dataset. evaluate runs the model's lifecycle hooks around one train on the train data and one
 * predict on the test data, then scores the predictions with the output evaluator. Before
 * predicting, it can reduce the test data to the variables it shares with the train data. No
 * selector is used, so the model port is required.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.estimator.ModelSelector;
import es.pelvefen.ei.sing.datatypes.model.Model;

import java.util.ArrayList;
import java.util.List;

@Operation(name="Train/Test Validation")
public class TrainTestValidation implements ModelEvaluator, Cloneable {

	private Data data;
	private Data testData;
	private Model model;
	/**
	 * When true, the test data are cut down to the variables also present in the train data before
	 * prediction.
	 */
	private boolean filterTestData;
	private ModelOutputEvaluator modelOutputEvaluator;

    @Override
    @Port(name="Train Data",direction = Direction.INPUT, allowNull=false,order=1)
    public void setData(Data input) {
		this.data = input;
	}

	@Port(name="Test Data",direction = Direction.INPUT, allowNull=false,order=2)
    public void setTestData(Data input) {
		this.testData = input;
	}

    @Override
    @Port(name="Model",direction= Direction.INPUT,allowNull=false,order=3)
    public void setModel(Model model) {
		this.model = model;
	}
    
    @Port(name="Filter test data?",direction=Direction.INPUT,allowNull=false,order=4)
    public void setFilterTestData(boolean filterTestData){
    	this.filterTestData=filterTestData;
    }
    
    @Override
    public void setModelSelector(ModelSelector modelSelector) {
        // model selection is not used by this evaluator
    }

    @Override
    @Port(name="Model output evaluator",direction=Direction.INPUT,allowNull=false,order=5)
    public void setModelOutputEvaluator(ModelOutputEvaluator modelOutputEvaluator) {
        this.modelOutputEvaluator = modelOutputEvaluator;
    }

	@Override
	@Port(direction = Direction.OUTPUT,order=1000)
    public ClassificationPerformance evaluate() throws Exception {
		// This relies on the ports declared allowNull=false having supplied the data, test data,
		// model and evaluator.
		model.preEvaluation();
        model.preTrain();
        model.train(data);
        model.postTrain();
        model.prePredict();
        Object predictionOutput;
        // Filtering builds a view of the test data restricted to the train data's variables; for
        // example, train variables {a,b} and test variables {a,b,c} give a test view with {a,b}.
        if(filterTestData)
        	predictionOutput = this.model.predict(filterDataWith(testData,data));
        else
        	predictionOutput = this.model.predict(testData);
        model.postPredict();
        model.postEvaluation();

        return this.modelOutputEvaluator.evalutateModelOutput(this.model, predictionOutput);
    }

    public Data getData() {
        return data;
    }

    public Data getTestData() {
        return testData;
    }

    public Model getModel() {
        return model;
    }

	public boolean isFilterTestData() {
		return filterTestData;
	}

    public ModelOutputEvaluator getModelOutputEvaluator() {
        return modelOutputEvaluator;
    }

    /**
     * Maintain from data, the intersection of variables with filterData
     *
     * @param data the data to filter
     * @param filterData the data used as filter
     * @return filtered data view
     */
	private static Data filterDataWith(Data data, Data filterData) {
		final List<Variable> dataVariables = listVariables(data);
		final List<Variable> filterDataVariables = listVariables(filterData);
		// retainAll keeps filterData's variables in filterData's order and matches them with
		// Variable.equals, so filterData {b,a,c} and data {a,b} give {b,a}.
		filterDataVariables.retainAll(dataVariables);
		return DataFactory.replicateData(ReplicationMode.VIEW, data, filterDataVariables, null);
	}

	private static List<Variable> listVariables(Data data) {
		// The variables are copied by index into a new list, so the retainAll above changes only
		// that list and not the Data.
		final List<Variable> variables = new ArrayList<>(data.getVariableCount());

		for (int i = 0; i < data.getVariableCount(); ++i) {
			variables.add(data.getVariableAt(i));
		}

		return variables;
	}

    @Override
    public TrainTestValidation clone() {
        // The copy shares its data, test data, model and evaluator objects with this instance.
        TrainTestValidation ttv = new TrainTestValidation();
        ttv.data = this.data;
        ttv.filterTestData = this.filterTestData;
        ttv.model = this.model;
        ttv.modelOutputEvaluator = this.modelOutputEvaluator;
        ttv.testData = this.testData;
        return ttv;
    }
}
