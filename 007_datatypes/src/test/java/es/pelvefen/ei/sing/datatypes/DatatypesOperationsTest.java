/*
 * Starts a headless workbench once for the class and runs the plug-in's operations through the
 * Core by operation id. Arguments are turned into ParamSpecs in the operation's parameter order.
 * The data comes from TestData.sixSamples, whose variables are x, y and class (the target) and
 * whose samples s0 to s5 carry x values 0 to 5. Each test builds fresh data, since several
 * operations change it in place. The tests cover deriving data, removing variables, and preparing
 * cross-validation, leave-one-out and split data sets.
 */
package es.pelvefen.ei.sing.datatypes;

import static es.pelvefen.ei.sing.datatypes.TestData.column;
import static es.pelvefen.ei.sing.datatypes.TestData.ids;
import static es.pelvefen.ei.sing.datatypes.TestData.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.aibench.Launcher;
import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.data.RemoveParamType;
import es.pelvefen.ei.sing.datatypes.validation.FoldsDataSet;
import es.pelvefen.ei.sing.datatypes.validation.TrainTestDatatSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operations of the plug-in that need no model, run by the Core as their menu entries run
 * them.
 */
public class DatatypesOperationsTest {
	private static final String PACKAGE = "es.pelvefen.ei.sing.datatypes.";

	@BeforeClass
	public static void startWorkbench() {
		// The no-GUI property must be set before Launcher.main so the workbench starts without
		// windows.
		System.setProperty("aibench.nogui", "true");
		Launcher.main(new String[] { "es.pelvefen.ei.sing.datatypes" });
	}

	/**
	 * Returns the operation's outputs; an error inside an operation reaches the caller as a
	 * RuntimeException whose cause is the original exception, as the failing tests check.
	 */
	private static List<Object> run(String operation, Object... values) {
		Core core = Core.getInstance();
		return core.executeOperation(core.getOperationById(PACKAGE + operation), null,
				CoreUtils.createParams(Arrays.asList(values)));
	}

	private static Set<Object> set(Object... values) {
		return new HashSet<Object>(Arrays.asList(values));
	}

	@Test
	public void deriveDataCopiesTheSelectedVariablesAndSamples() {
		Data data = TestData.sixSamples();

		// Arguments are mode, variable indexes, sample indexes and source: "0, 2" picks x and
		// class, and the inclusive range "1-3" picks s1 to s3.
		Data derived = (Data) run("data.derivedata", ReplicationMode.COPY, "0, 2", "1-3", data).get(0);

		assertEquals(Arrays.asList("x", "class"), names(derived));
		assertEquals(Arrays.<Object>asList("s1", "s2", "s3"), ids(derived));
		assertEquals(Arrays.<Object>asList(1f, 2f, 3f), column(derived, "x"));
		// class stays the target because it is among the copied variables.
		assertEquals(Arrays.asList(derived.getVariableAt(1)), derived.getTargetVariables());
		assertNotNull(Core.getInstance().getClipboard().getClipboardItem(derived));
	}

	@Test
	public void deriveDataWithTheDefaultsTakesAllVariablesAndSamples() {
		Data data = TestData.sixSamples();
		Core core = Core.getInstance();
		// Null ParamSpecs leave the first three parameters to their defaults, which select every
		// variable and sample.
		ParamSpec[] defaults = { null, null, null, CoreUtils.createParams(Arrays.asList(data))[0] };

		Data derived = (Data) core.executeOperation(core.getOperationById(PACKAGE + "data.derivedata"), null,
				defaults).get(0);

		assertEquals(names(data), names(derived));
		assertEquals(ids(data), ids(derived));
	}

	@Test
	public void deriveDataRejectsMalformedIndexLists() {
		// A range with two dashes and a non-numeric index are both rejected, with an
		// IllegalArgumentException as the cause.
		for (String indexes : new String[] { "1-3-5", "0,a" }) {
			try {
				run("data.derivedata", ReplicationMode.VIEW, indexes, null, TestData.sixSamples());
				fail(indexes);
			} catch (RuntimeException e) {
				assertTrue(indexes, e.getCause() instanceof IllegalArgumentException);
			}
		}
	}

	@Test
	public void removeVariablesByName() {
		Data data = TestData.sixSamples();

		// Removal changes the given data in place, and the samples keep their remaining values:
		// sample 5's class moves to index 1.
		run("data.removevariablesoperation", RemoveParamType.NAME, "y", data);

		assertEquals(Arrays.asList("x", "class"), names(data));
		assertEquals(Arrays.<Object>asList(0f, 1f, 2f, 3f, 4f, 5f), column(data, "x"));
		assertEquals("no", data.getSampleAt(5).getValueAt(1));
	}

	@Test
	public void removeVariablesByIndexThroughAView() {
		Data data = TestData.sixSamples();
		// The int[] cast picks the index overload, whose null arrays select all variables and
		// samples.
		Data view = DataFactory.replicateData(ReplicationMode.VIEW, data, (int[]) null, null);

		// Removing 0-1 through a view also removes x and y from the source, since a view writes
		// through.
		run("data.removevariablesoperation", RemoveParamType.INDEX, "0-1", view);

		assertEquals(Arrays.asList("class"), names(view));
		assertEquals(Arrays.asList("class"), names(data));
		assertEquals("yes", view.getSampleAt(4).getValueAt(0));
	}

	@Test
	public void prepareXValDataSetMakesStratifiedFolds() {
		Data data = TestData.sixSamples();

		// Arguments are data, mode, fold count and stratification. With six samples and three
		// folds, each test fold holds two samples, one per class, and each training part holds the
		// other four.
		FoldsDataSet folds = (FoldsDataSet) run("validation.preparexvaldataset", data,
				ReplicationMode.VIEW, 3, true).get(0);

		assertEquals(3, folds.getFolds());
		Set<Object> tested = new HashSet<Object>();
		for (int i = 0; i < folds.getFolds(); i++) {
			List<Object> test = ids(folds.getTestData()[i]);
			List<Object> train = ids(folds.getTrainData()[i]);
			assertEquals(set("yes", "no"), new HashSet<Object>(column(folds.getTestData()[i], "class")));
			assertEquals(4, train.size());
			assertTrue(Collections.disjoint(train, test));
			tested.addAll(test);
		}
		// Together the test folds cover every sample of the data.
		assertEquals(set(ids(data).toArray()), tested);
	}

	@Test
	public void eachFoldIsAClipboardItemOfItsOwn() {
		// A null mode leaves the replication mode to its default.
		FoldsDataSet folds = (FoldsDataSet) run("validation.prepareloocvdataset", TestData.sixSamples(), null).get(0);

		Clipboard clipboard = Core.getInstance().getClipboard();
		for (Data[] set : new Data[][] { folds.getTrainData(), folds.getTestData() }) {
			for (Data fold : set) {
				assertEquals(fold.getName(), clipboard.getClipboardItem(fold).getName());
			}
		}
	}

	@Test
	public void prepareLOOCVDataSetLeavesOutEachSample() {
		Data data = TestData.sixSamples();

		FoldsDataSet folds = (FoldsDataSet) run("validation.prepareloocvdataset", data, null).get(0);

		// Fold i tests sample si alone and trains on the other five in their original order.
		assertEquals(6, folds.getFolds());
		for (int i = 0; i < 6; i++) {
			List<Object> rest = new ArrayList<Object>(ids(data));
			rest.remove(i);
			assertEquals(Arrays.<Object>asList("s" + i), ids(folds.getTestData()[i]));
			assertEquals(rest, ids(folds.getTrainData()[i]));
		}
	}

	@Test
	public void prepareSplitDataSetSplitsEachClass() {
		Data data = TestData.sixSamples();

		// With 0.67 and stratification, each class keeps two samples for training and one for
		// testing.
		TrainTestDatatSet split = (TrainTestDatatSet) run("validation.preparesplitdataset", data,
				ReplicationMode.STATIC_VIEW, 0.67f, true).get(0);

		List<Object> train = column(split.getTrain(), "class");
		Collections.sort((List) train);
		assertEquals(Arrays.<Object>asList("no", "no", "yes", "yes"), train);
		assertEquals(set("yes", "no"), new HashSet<Object>(column(split.getTest(), "class")));
		assertEquals(2, split.getTest().getSampleCount());
		assertTrue(Collections.disjoint(ids(split.getTrain()), ids(split.getTest())));
	}

	@Test
	public void stratifiedSplitNeedsATargetVariable() {
		// Copying only variables 0 and 1 (x and y) drops class, so the copy has no target
		// variable.
		Data data = DataFactory.replicateData(ReplicationMode.COPY, TestData.sixSamples(),
				new int[] { 0, 1 }, null);
		try {
			run("validation.preparesplitdataset", data, null, 0.5f, true);
			fail();
		} catch (RuntimeException e) {
			assertEquals("can't do a stratification with no target variables on data",
					e.getCause().getMessage());
		}
	}
}
