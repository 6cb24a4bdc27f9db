/*
 * Evaluates a model on one train/test partition whose size follows a train fraction, and reports
 * progress as it goes. evaluate passes the data, replication mode, stratification and fraction to
 * the split preparer. It trains either the configured model or one chosen by the selector on the
 * train part, predicts the test part and scores the output with the output evaluator. The progress
 * bean is shared state: setTrainPercentage sets its maximum, and evaluate clears it, then advances
 * it after training, prediction and scoring.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.estimator.ModelSelector;
import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.datatypes.progress.DefaultProgressBean;
import es.pelvefen.ei.sing.datatypes.progress.ProgressBean;
import es.pelvefen.ei.sing.datatypes.progress.Progressable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@Operation
public class SplitValidation implements ModelEvaluator, Progressable, Cloneable {

    private final static Logger logger =
        Logger.getLogger(SplitValidation.class);

    private float trainPercentage;
    private Data data;
    /**
     * VIEW is the default, and setReplicationMode restores it when null is passed.
     */
    private ReplicationMode replicationMode =
        ReplicationMode.VIEW;
    private Model model;
    private ModelOutputEvaluator modelOutputEvaluator;
    private boolean stratified;
    private ModelSelector selector;
    private final DefaultProgressBean progressBean = new DefaultProgressBean();

    @Override
    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void setModelSelector(ModelSelector modelSelector) {
        this.selector = modelSelector;
    }

    @Port(direction = Direction.INPUT,
        name = "Replication Mode", order = 2, allowNull = true)
    public void setReplicationMode(ReplicationMode replicationMode) {
        // A null port value falls back to VIEW, so the preparer always receives a mode.
        if (replicationMode == null) {
            this.replicationMode = ReplicationMode.VIEW;
        }
        else {
            this.replicationMode = replicationMode;
        }
    }

    @Port(direction = Direction.INPUT,
        name = "Train Percentage",
        description = "Percentage of data used to train",
        defaultValue = "0.75",
        order = 3)
    public void setTrainPercentage(float trainPercentage) {
        this.trainPercentage = trainPercentage;

        // The progress maximum follows the fraction; for example, 0.75 sets it to 0.75.
        this.progressBean.setMaximum(trainPercentage);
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

    @Port(direction = Direction.OUTPUT, order = 60)
    public SplitValidation create() {
        return this;
    }

    @Override
    public ClassificationPerformance evaluate() throws Exception {
        // Progress is reset at the start of every call.
        this.progressBean.clear();

        // Either a selector or a model must be set, and data is required in every case.
        if (this.selector == null && this.model == null) {
            throw new NullPointerException("model was not set");
        }
        if (this.data == null) {
            throw new NullPointerException("data was not set");
        }

        // The evaluation hooks run only on the configured model; a model from the selector gets
        // just the train and predict hooks.
        if (this.selector == null) {
            this.model.preEvaluation();
        }

        PrepareSplitDataSet prepareDataset = new PrepareSplitDataSet();
        prepareDataset.setData(this.data);
        prepareDataset.setReplicationMode(this.replicationMode);
        prepareDataset.setStratified(this.stratified);
        prepareDataset.setTrainPercentage(this.trainPercentage);

        TrainTestDatatSet dataset = prepareDataset.prepareSet();

        logger.info("Starting Train-Test Validation");

        Model m;
        if (this.selector == null) {
            m = this.model;
        }
        else {
            // The selector sees only the train part, so the test part stays out of model
            // selection.
            this.selector.setData(dataset.getTrain());
            m = this.selector.obtainModel();
        }

        logger.info("Train-Test Validation training...");
        m.preTrain();
        m.train(dataset.getTrain());
        m.postTrain();
        // After training, progress is set to the train fraction, e.g. 0.75 with the default port
        // value.
        this.progressBean.setCurrent(this.trainPercentage);

        logger.info("Train-Test Validation testing...");
        m.prePredict();
        Object result = m.predict(dataset.getTest());
        m.postPredict();
        // Finishing prediction moves progress to 0.99, which leaves 1.0 for when scoring finishes.
        this.progressBean.setCurrent(0.99f);

        logger.info("Train-Test Validation evaluating performance...");
        ClassificationPerformance performance =
            this.modelOutputEvaluator.evalutateModelOutput(m, result);
        this.progressBean.setCurrent(1.0f);

        logger.info("Finished Train-Test Validation.");
        // The performance dump is built only when the effective level is exactly INFO, not at more
        // verbose levels such as DEBUG.
        if (logger.getEffectiveLevel() == Level.INFO) {
            logger.info(new StringBuilder("Performance: \n")
                .append(performance).toString());
        }

        // This pairs with the preEvaluation call above under the same condition.
        if (this.selector == null) {
            this.model.postEvaluation();
        }

        return performance;
    }

    @Override
    @Progress
    public ProgressBean getProgressBean() {
        return this.progressBean;
    }

    public ModelOutputEvaluator getModelOutputEvaluator() {
        return modelOutputEvaluator;
    }

    public ModelSelector getSelector() {
        return selector;
    }

    public void setSelector(ModelSelector selector) {
        this.selector = selector;
    }

    public float getTrainPercentage() {
        return trainPercentage;
    }

    public Data getData() {
        return data;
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

    /**
     * The copy shares its data, model, evaluator and selector objects and gets its own fresh
     * progress bean. Because the fields are assigned directly, setTrainPercentage is not called
     * and the new bean's maximum is not taken from the fraction.
     */
    @Override
    public SplitValidation clone() {
        SplitValidation sv = new SplitValidation();
        sv.data = this.data;
        sv.model = this.model;
        sv.modelOutputEvaluator = this.modelOutputEvaluator;
        sv.replicationMode = this.replicationMode;
        sv.selector = this.selector;
        sv.stratified = this.stratified;
        sv.trainPercentage = this.trainPercentage;
        return sv;
    }

}
