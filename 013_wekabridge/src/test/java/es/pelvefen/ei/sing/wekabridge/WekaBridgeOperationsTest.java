/*
 * Runs the bridge's operations through the Core with TestData.run, one value per input port and
 * null for a port's default, and checks the Weka objects they return. The workbench is started
 * once, so all tests share one Core and its clipboard. Builders return ClassifierAdapter,
 * ASEvaluation or ASSearch objects; the adapter operations wrap and unwrap Data and classifiers,
 * load ARFF files and reset models. Some tests then train and predict on the twelve-sample data
 * directly.
 */
package es.pelvefen.ei.sing.wekabridge;

import static es.pelvefen.ei.sing.wekabridge.TestData.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Variable;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSelectionResults;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;
import es.pelvefen.ei.sing.wekabridge.adapters.DataAdapter;
import es.pelvefen.ei.sing.wekabridge.adapters.WekaFeatureSelector;
import es.pelvefen.ei.sing.wekabridge.classifiers.functions.SMOBuilder;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.attributeSelection.InfoGainAttributeEval;
import weka.attributeSelection.Ranker;
import weka.classifiers.Classifier;
import weka.classifiers.functions.SMO;
import weka.classifiers.meta.AdaBoostM1;
import weka.classifiers.meta.Vote;
import weka.classifiers.trees.J48;

/**
 * The Weka bridge's own operations (builders, feature selection, adapters), run by the Core as
 * their menu entries run them.
 */
public class WekaBridgeOperationsTest {
	/**
	 * Prefix joined to each operation id passed to run.
	 */
	private static final String OPS = "es.pelvefen.ei.sing.wekabridge.";

	/**
	 * Runs once for the class, because every test looks its operations up by id in the same Core
	 * instance.
	 */
	@BeforeClass
	public static void startWorkbench() {
		TestData.startWorkbench();
	}

	@Test
	public void builderHandsOutAConfiguredCopy() {
		// confidenceFactor (port 2) and minNumObj (port 4) given, the others left to their defaults
		final ClassifierAdapter adapter = (ClassifierAdapter) run(OPS + "classifiers.trees.j48builder", null, null,
				0.1f, null, 3).get(0);

		// Ports given a value reach the classifier, while null ports keep J48's own defaults:
		// subtree raising on, pruning on.
		final J48 j48 = (J48) adapter.getWrappedObject();
		assertEquals(0.1f, j48.getConfidenceFactor(), 0);
		assertEquals(3, j48.getMinNumObj());
		assertTrue(j48.getSubtreeRaising());
		assertFalse(j48.getUnpruned());
		// containsAll checks only that the four strings are present, not their order or that each
		// value follows its flag.
		assertTrue(Arrays.asList(j48.getOptions()).containsAll(Arrays.asList("-C", "0.1", "-M", "3")));
		// The builder's result is also put on the Core's clipboard, where it is found by the
		// adapter itself.
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(adapter));
	}

	@Test
	public void enumeratedOptionsAndTheirDefaultsReachTheClassifier() {
		// Only the sixth port, the filter type, is given; VALUE_1 must reach SMO as
		// FILTER_STANDARDIZE.
		final ClassifierAdapter smo = (ClassifierAdapter) run(OPS + "classifiers.functions.smobuilder", null, null,
				null, null, null, SMOBuilder.ENUM_FILTERTYPE.VALUE_1).get(0);
		assertEquals(SMO.FILTER_STANDARDIZE,
				((SMO) smo.getWrappedObject()).getFilterType().getSelectedTag().getID());

		// With no values at all, every port takes its default.
		final ClassifierAdapter vote = (ClassifierAdapter) run(OPS + "classifiers.meta.votebuilder").get(0);
		assertEquals(Vote.AVERAGE_RULE, ((Vote) vote.getWrappedObject()).getCombinationRule().getSelectedTag()
				.getID());
	}

	@Test
	public void metaBuilderTakesAnUnwrappedClassifier() {
		final ClassifierAdapter j48 = (ClassifierAdapter) run(OPS + "classifiers.trees.j48builder").get(0);
		// Unwrapping hands the meta builder a bare Weka Classifier rather than the adapter.
		final Classifier base = (Classifier) run(OPS + "adapters.operations.unwrapadaptedobject", j48).get(0);

		// Port 0 is the base classifier and port 2 the number of iterations.
		final ClassifierAdapter boost = (ClassifierAdapter) run(OPS + "classifiers.meta.adaboostm1builder", base,
				null, 5).get(0);

		final AdaBoostM1 adaBoost = (AdaBoostM1) boost.getWrappedObject();
		assertEquals(5, adaBoost.getNumIterations());
		assertTrue(adaBoost.getClassifier() instanceof J48);
		// The boosted model holds its own J48, not the very object passed in.
		assertNotSame(base, adaBoost.getClassifier());
	}

	@Test
	public void featureSelectorRanksTheVariablesOfData() {
		final ASEvaluation evaluation = (ASEvaluation) run(OPS + "attributes.evaluators.infogainattributeevalbuilder")
				.get(0);
		// Port 1 sets the number of variables to select to 1.
		final ASSearch search = (ASSearch) run(OPS + "attributes.searchers.rankerbuilder", null, 1).get(0);
		assertTrue(evaluation instanceof InfoGainAttributeEval);
		assertEquals(1, ((Ranker) search).getNumToSelect());

		final WekaFeatureSelector selector = (WekaFeatureSelector) run(
				OPS + "adapters.operations.createwekafeatureselection", evaluation, search).get(0);
		// In these samples "x" is 1 for every "yes" and 3 to 5 for every "no", so it splits the
		// classes exactly, while "noise" cycles 0, 1, 2 in both classes.
		final Data data = TestData.twelveSamples();
		selector.setData(data);
		final FeatureSelectionResults results = selector.obtainFeatureSelection();

		assertEquals(Arrays.asList(data.getVariableAt(0)), results.getSelectedVariables());
		// The merit of x is 1, the entropy of a six-to-six class split, which x removes entirely.
		assertEquals(1, results.getRanking().get(0), 1e-9);
	}

	@Test
	public void loadDataReadsAFileWithItsLastAttributeAsClass() throws Exception {
		// mixed.arff has five attributes, so the last one, index 4, becomes the target.
		final Data data = (Data) run(OPS + "adapters.operations.loaddata",
				new File(getClass().getResource("/mixed.arff").toURI())).get(0);
		assertEquals(2, data.getSampleCount());
		assertEquals(Arrays.asList(data.getVariableAt(4)), data.getTargetVariables());
		// A file that cannot be read must raise a RuntimeException naming the path as given.
		try {
			run(OPS + "adapters.operations.loaddata", new File("missing.arff"));
			fail();
		} catch (RuntimeException e) {
			assertEquals("cannot read data from missing.arff", e.getMessage());
		}
	}

	@Test
	public void wrapUnwrapAndReset() {
		final Data data = TestData.twelveSamples();
		final DataAdapter instances = (DataAdapter) run(OPS + "adapters.operations.wrapdata", data).get(0);
		assertEquals(12, instances.numInstances());
		// The target "class" is the third variable, so the class index is 2.
		assertEquals(2, instances.classIndex());
		assertEquals(2, instances.numClasses());
		assertEquals("no", instances.instance(1).stringValue(2));
		// s1 is odd, so "no", with x = 3 + (1 / 2) % 3 = 3 + 0 = 3.
		assertEquals(3.0, instances.instance(1).value(0), 0);
		assertSame(data, run(OPS + "adapters.operations.unwrapadaptedobject", instances).get(0));

		final J48 j48 = new J48();
		// The first port is the assign-predicted-class flag, the second the classifier.
		final ClassifierAdapter model = (ClassifierAdapter) run(OPS + "adapters.operations.wrapclassifier", true, j48)
				.get(0);
		assertSame(j48, run(OPS + "adapters.operations.unwrapadaptedobject", model).get(0));
		assertTrue(model.isAssignPredictedClass());

		model.train(data);
		model.predict(data);
		// One prediction per sample: 12.
		assertEquals(12, model.getPredictions().size());

		// Resetting clears the predictions and the trained model, so a later predict must fail.
		run(OPS + "adapters.operations.resetclassifier", model);
		assertTrue(model.getPredictions().isEmpty());
		try {
			model.predict(data);
			fail();
		} catch (NullPointerException e) {
			assertEquals("model wasn't trained", e.getMessage());
		}
	}

	@Test
	public void predictionsAreAssignedToTheSamplesWhenAsked() {
		final Data data = TestData.twelveSamples();
		final ClassifierAdapter model = (ClassifierAdapter) run(OPS + "adapters.operations.wrapclassifier", true,
				new J48()).get(0);
		model.train(data);
		// The labels are overwritten after training, six "no" then six "yes", so "yes" at samples
		// 0 and 2 below can only come from prediction.
		for (int i = 0; i < data.getSampleCount(); i++) {
			data.getSampleAt(i).setVariableValueAt(2, i < 6 ? "no" : "yes");
		}
		final Variable target = data.getVariableAt(2);

		model.predict(data);

		// With the flag set, predict writes each predicted class into the target column, restoring
		// the alternation that x predicts.
		assertEquals(Arrays.<Object>asList("yes", "no", "yes", "no"), TestData.column(data, 2).subList(0, 4));
		// The target variable object is kept; only the sample values change.
		assertSame(target, data.getTargetVariables().get(0));
	}
}
