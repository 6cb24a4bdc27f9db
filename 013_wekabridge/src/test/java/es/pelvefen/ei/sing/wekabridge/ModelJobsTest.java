/*
 * Runs the datatypes plug-in's model, prediction and validation operations with a J48 tree wrapped
 * in a ClassifierAdapter as the model. Each step is called by operation id through TestData.run,
 * with positional arguments, and the first element of its result is used; wekabridge ids start
 * with OPS and datatypes ids with DATATYPES, in lower case. The workbench is started once before
 * all tests. Most tests use TestData.twelveSamples, which the tree classifies without error, so
 * checks demand accuracy and kappa of 1, and the expected counts follow from how each validation
 * divides the twelve samples.
 */
package es.pelvefen.ei.sing.wekabridge;

import static es.pelvefen.ei.sing.wekabridge.TestData.column;
import static es.pelvefen.ei.sing.wekabridge.TestData.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.Maths;
import es.pelvefen.ei.sing.datatypes.model.Model;
import es.pelvefen.ei.sing.datatypes.validation.ClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.ModelEvaluator;
import es.pelvefen.ei.sing.datatypes.validation.ModelOutputEvaluator;
import es.pelvefen.ei.sing.datatypes.validation.MultiStepClassificationPerformance;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;
import es.pelvefen.ei.sing.wekabridge.adapters.SampleAdapter;
import es.pelvefen.ei.sing.wekabridge.adapters.WekaFeatureSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import weka.classifiers.trees.J48;
import weka.core.Instances;

/**
 * The datatypes plug-in's model jobs with a Weka classifier wrapped as its model, run by the Core
 * as their menu entries run them.
 */
public class ModelJobsTest {
	/**
	 * Prefix for wekabridge operation ids.
	 */
	private static final String OPS = "es.pelvefen.ei.sing.wekabridge.";
	/**
	 * Prefix for datatypes operation ids.
	 */
	private static final String DATATYPES = "es.pelvefen.ei.sing.datatypes.";

	@BeforeClass
	public static void startWorkbench() {
		TestData.startWorkbench();
	}

	private static ClassifierAdapter j48() {
		// The J48 builder is run without arguments; the adapter it outputs serves as an untrained
		// model.
		return (ClassifierAdapter) run(OPS + "classifiers.trees.j48builder").get(0);
	}

	private static ModelOutputEvaluator outputEvaluator() {
		// Each validation below gets its output evaluator from this wekabridge operation.
		return (ModelOutputEvaluator) run(OPS + "adapters.operations.createwekamodeloutputevaluator").get(0);
	}

	private static ClassificationPerformance runEvaluator(Model model, Data data, ModelEvaluator evaluator) {
		// Arguments follow the operation's port order; callers pass null for the model or data
		// when the evaluator was already given them.
		return (ClassificationPerformance) run(DATATYPES + "validation.runmodelevaluator", model, null, data,
				evaluator).get(0);
	}

	/**
	 * Every sample of the data set was tested once and classified right.
	 */
	private static void assertAllRight(int samples, ClassificationPerformance performance) {
		final ConfusionMatrix matrix = performance.getConfusionMatrix();
		// Checks that the matrix counted exactly the expected number of tests, with accuracy and
		// kappa both exactly 1 (tolerance 0).
		assertEquals(samples, matrix.getCounts(), 0);
		assertEquals(1, Maths.accuracy(matrix), 0);
		assertEquals(1, Maths.kappa(matrix), 0);
		// The lists of real and predicted classes must match element by element, in order.
		assertEquals(performance.getRealClasses(), performance.getPredictedClasses());
		assertEquals(samples, performance.getPredictedClasses().size());
	}

	@Test
	public void trainAndTest() {
		final Data data = TestData.twelveSamples();
		final ClassifierAdapter model = j48();

		run(DATATYPES + "model.trainmodel", model, data);
		final WekaEvaluation output = (WekaEvaluation) run(DATATYPES + "model.testmodel", model, data).get(0);

		assertEquals(12, output.getPredictedClasses().size());
		// Each prediction is keyed by the tested sample and must equal that sample's class value
		// exactly.
		for (Map.Entry<SampleAdapter, Double> prediction : output.getPredictedClasses().entrySet()) {
			assertEquals(prediction.getKey().classValue(), prediction.getValue(), 0);
		}
		// Class names come in the order of the class variable's labels.
		assertArrayEquals(new String[] { "yes", "no" }, output.getClasses());
		assertEquals(100, output.getEvaluation().pctCorrect(), 0);
	}

	@Test
	public void predictFillsTheTargetOfANewData() {
		final ClassifierAdapter model = j48();
		run(DATATYPES + "model.trainmodel", model, TestData.twelveSamples());
		// The new data repeats the training variables x, noise and class, with class as the target
		// and the same labels.
		final Data unknown = DataFactory.createData("unknown");
		new Variable("x", Variable.TYPE_FLOAT, unknown);
		new Variable("noise", Variable.TYPE_FLOAT, unknown);
		unknown.setTargetVariable(new Variable("class", Variable.TYPE_STRING, unknown,
				Arrays.<Object>asList("yes", "no")));
		// Both targets are null; the expected predictions below are "yes" for x = 1 and "no" for x
		// = 14.
		new Sample("u0", new ArrayList<Object>(Arrays.<Object>asList(1f, 2f, null)), unknown);
		new Sample("u1", new ArrayList<Object>(Arrays.<Object>asList(14f, 0f, null)), unknown);

		final Data predicted = (Data) run(DATATYPES + "model.predict", unknown, model, outputEvaluator(), true)
				.get(0);

		// Prediction returns a separate data set and leaves the input's target column null.
		assertNotSame(unknown, predicted);
		assertEquals(Arrays.<Object>asList("yes", "no"), column(predicted, 2));
		assertEquals(Arrays.<Object>asList(null, null), column(unknown, 2));
	}

	@Test
	public void modelWithFeatureSelectionTrainsOnTheSelectedVariables() {
		final Object evaluation = run(OPS + "attributes.evaluators.infogainattributeevalbuilder").get(0);
		// The Ranker is run with 1 as its second argument; the header check below shows that one
		// variable, x, is kept besides the class.
		final Object ranker = run(OPS + "attributes.searchers.rankerbuilder", null, 1).get(0);
		final WekaFeatureSelector selector = (WekaFeatureSelector) run(
				OPS + "adapters.operations.createwekafeatureselection", evaluation, ranker).get(0);
		final ClassifierAdapter j48 = j48();
		final Model model = (Model) run(DATATYPES + "model.modelwithfeatureselection", j48, selector).get(0);
		final Data data = TestData.twelveSamples();

		run(DATATYPES + "model.trainmodel", model, data);
		final WekaEvaluation output = (WekaEvaluation) run(DATATYPES + "model.testmodel", model, data).get(0);

		// The evaluation's header shows what the classifier was trained on, while the data passed
		// in still has all three variables.
		final Instances header = output.getEvaluation().getHeader();
		assertEquals(2, header.numAttributes());
		assertEquals("x", header.attribute(0).name());
		assertEquals("class", header.classAttribute().name());
		assertEquals(100, output.getEvaluation().pctCorrect(), 0);
		assertEquals(3, data.getVariableCount());
	}

	@Test
	public void crossValidationMergesItsFolds() {
		final Data data = TestData.twelveSamples();
		// Arguments are the replication mode, 3 folds, a flag, the output evaluator, the model and
		// the data, so runEvaluator needs neither model nor data.
		final ModelEvaluator xValidation = (ModelEvaluator) run(DATATYPES + "validation.xvalidation",
				ReplicationMode.VIEW, 3, true, outputEvaluator(), j48(), data).get(0);

		final MultiStepClassificationPerformance performance = (MultiStepClassificationPerformance) runEvaluator(
				null, null, xValidation);

		assertAllRight(12, performance);
		assertEquals(3, performance.numSteps());
		// Twelve samples in 3 folds give 4 per fold, and each fold holds 2 "yes" samples.
		for (ConfusionMatrix step : performance.getStepMatrices()) {
			assertEquals(4, step.getCounts(), 0);
			assertEquals(2, step.realCounts("yes"), 0);
		}
		assertArrayEquals(new double[] { 1, 0 }, performance.getMakroAccuracy(), 0);
		assertArrayEquals(new double[] { 1, 0 }, performance.getMakroKappa(), 0);
	}

	@Test
	public void leaveOneOutTestsEachSampleAlone() {
		// The data is not given here; runEvaluator supplies it.
		final ModelEvaluator loocv = (ModelEvaluator) run(DATATYPES + "validation.loocvalidation", null,
				outputEvaluator(), j48()).get(0);

		final MultiStepClassificationPerformance performance = (MultiStepClassificationPerformance) runEvaluator(
				null, TestData.twelveSamples(), loocv);

		assertAllRight(12, performance);
		// Leave-one-out gives one step per sample, each testing a single sample, as step 5 shows.
		assertEquals(12, performance.numSteps());
		assertEquals(1, performance.getStepConfusionMatrix(5).getCounts(), 0);
	}

	@Test
	public void splitValidationTestsTheRest() {
		// A split of 0.5 of twelve samples leaves 6 for testing, 3 of them "no".
		final ModelEvaluator split = (ModelEvaluator) run(DATATYPES + "validation.splitvalidation", null, 0.5f, true,
				outputEvaluator(), j48()).get(0);

		final ClassificationPerformance performance = runEvaluator(null, TestData.twelveSamples(), split);

		assertAllRight(6, performance);
		assertEquals(3, performance.getConfusionMatrix().realCounts("no"), 0);
	}

	@Test
	public void simpleValidationTestsHalf() {
		// The model is left null here and supplied through runEvaluator instead.
		final ModelEvaluator simple = (ModelEvaluator) run(DATATYPES + "validation.simplevalidation", true,
				outputEvaluator(), null).get(0);

		final ClassificationPerformance performance = runEvaluator(j48(), TestData.twelveSamples(), simple);

		assertAllRight(6, performance);
	}

	@Test
	public void simpleStratifiedValidationTestsTheProportion() {
		final ModelEvaluator stratified = (ModelEvaluator) run(DATATYPES + "validation.simplestratifiedvalidation",
				0.25f, outputEvaluator(), j48()).get(0);

		final ClassificationPerformance performance = runEvaluator(null, TestData.twelveSamples(), stratified);

		// Three tested samples equal 12 × 0.25.
		assertAllRight(3, performance);
	}

	@Test
	public void trainTestValidationFiltersTheTestData() {
		final Data train = TestData.twelveSamples();
		// The test data is a copy made from indexes 0, 1 and 2 of a fresh twelve-sample set.
		final Data test = DataFactory.replicateData(ReplicationMode.COPY, TestData.twelveSamples(), (int[]) null,
				new int[] { 0, 1, 2 });
		// The extra variable exists only in the test data; all three test samples are still
		// classified right.
		new Variable("extra", Variable.TYPE_FLOAT, test);
		final ClassificationPerformance performance = (ClassificationPerformance) run(
				DATATYPES + "validation.traintestvalidation", train, test, j48(), true, outputEvaluator()).get(0);

		assertAllRight(3, performance);
		assertEquals(2, performance.getConfusionMatrix().realCounts("yes"), 0);
	}

	@Test
	public void evaluateModelOutputOfATest() {
		final Data data = TestData.twelveSamples();
		final ClassifierAdapter model = j48();
		run(DATATYPES + "model.trainmodel", model, data);
		final Object output = run(DATATYPES + "model.testmodel", model, data).get(0);

		final ClassificationPerformance performance = (ClassificationPerformance) run(
				DATATYPES + "validation.evaluatemodeloutput", model, outputEvaluator(), output).get(0);

		assertAllRight(12, performance);
		// All twelve samples lie on the diagonal, six of each class.
		assertArrayEquals(new double[][] { { 6, 0 }, { 0, 6 } }, performance.getConfusionMatrix().getMatrix());
		// A label that is not one of the classes has no entry in the per-class kappa map.
		assertNull(Maths.kappaPerClass(performance.getConfusionMatrix()).get("maybe"));
	}
}
