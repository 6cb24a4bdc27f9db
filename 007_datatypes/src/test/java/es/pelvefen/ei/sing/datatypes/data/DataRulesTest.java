/*
 * Each test builds its own six samples through TestData (x = i, y = 10i, class alternating yes and
 * no), so no state is shared between tests. A test then replicates, edits or sorts that data
 * through the Data, Variable and Sample calls and reads the outcome back with the names, ids and
 * column helpers. Replication is checked mode by mode: which variables and samples each mode
 * selects, whether a write reaches the source, and how views follow changes to their source.
 * Target variables, derived data, feature-selection views and stable sorting are checked in the
 * same way.
 */
package es.pelvefen.ei.sing.datatypes.data;

import static es.pelvefen.ei.sing.datatypes.TestData.column;
import static es.pelvefen.ei.sing.datatypes.TestData.ids;
import static es.pelvefen.ei.sing.datatypes.TestData.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.datatypes.TestData;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.featureselection.CreateViewFromFeatureSelection;
import es.pelvefen.ei.sing.datatypes.featureselection.FeatureSelectionResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The rules the data operations rest on: replication modes and views, target variables and
 * sample sorting.
 */
public class DataRulesTest {

	@Test
	public void viewsWriteThroughWhileStaticViewsAndCopiesKeepTheirChanges() {
		// Every ReplicationMode must select the same variables and samples; only the write-through
		// differs.
		for (ReplicationMode mode : ReplicationMode.values()) {
			Data data = TestData.sixSamples();
			// The first array picks variables and the second picks samples, both by index and in
			// the given order: variables {2, 0} give class then x, and samples {4, 1} give s4 then
			// s1.
			Data replica = DataFactory.replicateData(mode, data, new int[] { 2, 0 },
					new int[] { 4, 1 });

			assertEquals(mode.name(), Arrays.asList("class", "x"), names(replica));
			assertEquals(mode.name(), Arrays.<Object>asList("s4", "s1"), ids(replica));
			assertEquals(mode.name(), Arrays.<Object>asList(4f, 1f), column(replica, "x"));
			assertEquals(mode.name(), Arrays.<Object>asList("yes", "no"), column(replica, "class"));

			// Replica sample 1 is s1, and its variable 1 is x, which is also variable 0 of sample
			// 1 in the source, so the source read below looks at the same cell.
			replica.getSampleAt(1).setVariableValueAt(1, 99f);

			assertEquals(mode.name(), 99f, replica.getSampleAt(1).getValueAt(1));
			Object source = data.getSampleAt(1).getValueAt(0);
			// Only VIEW passes the write through to the source; STATIC_VIEW, COPY and DISK_COPY
			// leave x of s1 at 1.
			assertEquals(mode.name(), mode == ReplicationMode.VIEW ? 99f : 1f, source);
		}
	}

	@Test
	public void replicasByVariablesOfAnotherDataMatchThemByName() {
		Data data = TestData.sixSamples();
		Data other = DataFactory.createData("other");
		Variable otherClass = new Variable("class", Variable.TYPE_STRING, other);
		Variable otherX = new Variable("x", Variable.TYPE_FLOAT, other);

		// Variables from another Data are matched by name, not by identity, and the view then
		// holds the source's own Variable objects; null samples keeps all six.
		Data view = DataFactory.replicateData(ReplicationMode.VIEW, data,
				Arrays.asList(otherClass, otherX), null);

		assertSame(data.getVariableAt(2), view.getVariableAt(0));
		assertSame(data.getVariableAt(0), view.getVariableAt(1));
		assertEquals(6, view.getSampleCount());

		try {
			// A name the source lacks is rejected with an IllegalArgumentException instead of
			// being skipped.
			DataFactory.replicateData(ReplicationMode.VIEW, data,
					Arrays.asList(new Variable("z", Variable.TYPE_FLOAT, other)), null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("The variable: z is not in the data", e.getMessage());
		}
	}

	@Test
	public void diskCopiesStoreTheValuesOfEachType() {
		Data data = TestData.sixSamples();

		// Null variables keeps all three; samples {5, 0} give s5 then s0, so the write below
		// changes the class of s5 in the copy only.
		Data copy = DataFactory.replicateData(ReplicationMode.DISK_COPY, data, null, new int[] { 5, 0 });
		copy.getSampleAt(0).setVariableValueAt(2, "maybe");

		assertEquals(Arrays.<Object>asList(5f, 0f), column(copy, "x"));
		assertEquals(Arrays.<Object>asList(50f, 0f), column(copy, "y"));
		assertEquals(Arrays.<Object>asList("maybe", "yes"), column(copy, "class"));
		// The copy's target is its own class variable, not the source's.
		assertEquals(Arrays.asList(copy.getVariableAt(2)), copy.getTargetVariables());
		assertEquals("no", data.getSampleAt(5).getValueAt(2));
	}

	@Test
	public void aVariableAddedAfterARemovalKeepsItsOwnValues() {
		Data data = TestData.sixSamples();

		// Removing y leaves x and class at indexes 0 and 1, so the z and y added next take indexes
		// 2 and 3.
		data.removeVariable(data.getVariableAt(1));
		new Variable("z", Variable.TYPE_FLOAT, data);
		new Variable("y", Variable.TYPE_FLOAT, data);

		assertEquals(Arrays.asList("x", "class", "z", "y"), names(data));
		assertEquals("no", data.getSampleAt(5).getValueAt(1));
		// A float variable added to existing samples reads NaN until it is set, as z of s5 shows.
		assertEquals(Float.NaN, data.getSampleAt(5).getValueAt(2));
	}

	@Test
	public void diskCopiesTakeNullDatesAndAVariableAfterTheLastIsRemoved() {
		// The int[] cast picks the index overload, because a bare null would match both it and the
		// list overload.
		Data copy = DataFactory.replicateData(ReplicationMode.DISK_COPY, TestData.sixSamples(), (int[]) null, null);

		// After the last variable, class, is removed, the new date variable takes index 2, and a
		// null value is stored and read back there.
		copy.removeVariable(copy.getVariableAt(2));
		new Variable("date", Variable.TYPE_DATE, copy);
		copy.getSampleAt(0).setVariableValueAt(2, null);

		assertEquals(null, copy.getSampleAt(0).getValueAt(2));
		// y of s5 keeps its 50 through the removal and the addition.
		assertEquals(50f, copy.getSampleAt(5).getValueAt(1));
	}

	@Test
	public void viewsFollowTheSourceWhenItDropsAVariable() {
		// Both view kinds must follow removals in the source, even though they differ on writes.
		for (ReplicationMode mode : new ReplicationMode[] { ReplicationMode.VIEW, ReplicationMode.STATIC_VIEW }) {
			Data data = TestData.sixSamples();
			Data view = DataFactory.replicateData(mode, data, (int[]) null, null);

			// Dropping x shifts y to index 0 of the view, and column finds the values at that new
			// position.
			data.removeVariable(data.getVariableAt(0));

			assertEquals(mode.name(), Arrays.asList("y", "class"), names(view));
			assertEquals(mode.name(), Arrays.<Object>asList(0f, 10f, 20f, 30f, 40f, 50f), column(view, "y"));
		}
	}

	@Test
	public void variablesAddedToAStaticViewKeepTheirOwnValues() {
		Data data = TestData.sixSamples();
		// Variables {1, 0} give y then x; null samples keeps all six.
		Data view = DataFactory.replicateData(ReplicationMode.STATIC_VIEW, data, new int[] { 1, 0 }, null);

		// z becomes view variable 2 and holds values of its own, while y of s1 still reads 10 from
		// the source.
		new Variable("z", Variable.TYPE_FLOAT, view);
		view.getSampleAt(1).setVariableValueAt(2, 7f);

		assertEquals(10f, view.getSampleAt(1).getValueAt(0));
		assertEquals(7f, view.getSampleAt(1).getValueAt(2));
	}

	@Test
	public void targetVariablesAreSetAddedAndDropped() {
		Data data = TestData.sixSamples();
		Variable x = data.getVariableAt(0);
		Variable y = data.getVariableAt(1);
		Variable target = data.getVariableAt(2);

		// Adding the current target again leaves a single entry, so the list is target then x, in
		// insertion order.
		data.addTargetVariable(target);
		data.addTargetVariable(x);
		assertEquals(Arrays.asList(target, x), data.getTargetVariables());

		// setTargetVariable replaces the whole list instead of adding to it.
		data.setTargetVariable(y);
		assertEquals(Arrays.asList(y), data.getTargetVariables());

		// Removing a variable also drops it from the targets.
		data.removeVariable(y);
		assertTrue(data.getTargetVariables().isEmpty());
	}

	@Test
	public void viewsShowOnlyTheTargetsTheyHold() {
		Data data = TestData.sixSamples();
		Variable target = data.getVariableAt(2);

		// The view holds only x and the copy holds x and y, so neither carries the class target.
		Data view = DataFactory.replicateData(ReplicationMode.VIEW, data, new int[] { 0 }, null);
		Data copy = DataFactory.replicateData(ReplicationMode.COPY, data, new int[] { 0, 1 }, null);
		assertTrue(view.getTargetVariables().isEmpty());
		assertTrue(copy.getTargetVariables().isEmpty());

		// a target set on a view is added to it
		view.setTargetVariable(target);
		assertEquals(Arrays.asList("x", "class"), names(view));
		assertEquals(Arrays.asList(target), view.getTargetVariables());
	}

	@Test
	public void derivedDataKeepsItsTargetAndItsOwnValues() {
		Data data = TestData.sixSamples();

		// deriveData keeps the source's target; the write below changes only the derived values.
		Data derived = DataFactory.deriveData(data);
		Variable target = derived.getTargetVariables().get(0);
		derived.getSampleAt(0).setVariableValueAt(2, "no");

		// the prediction job finds the target among the variables by identity
		assertSame(derived.getVariableAt(2), target);
		assertEquals("no", derived.getSampleAt(0).getValueAt(2));
		assertEquals("yes", data.getSampleAt(0).getValueAt(2));
	}

	@Test
	public void featureSelectionViewsKeepTheTargetOnRequest() {
		Data train = TestData.sixSamples();
		Data test = TestData.sixSamples();
		// The selection names y of train, while the view is built on test, a separate Data with
		// the same variable names.
		FeatureSelectionResults results = new FeatureSelectionResults(train,
				Arrays.asList(train.getVariableAt(1)), Arrays.asList(0.5));

		// keepTargetVars decides whether test's class variable is appended after the selected
		// variables and set as the view's target.
		for (boolean keep : new boolean[] { true, false }) {
			CreateViewFromFeatureSelection create = new CreateViewFromFeatureSelection();
			create.setKeepTargetVars(keep);
			create.setFs(results);
			create.setSource(test);
			Data view = create.createView();

			assertEquals(keep ? Arrays.asList("y", "class") : Arrays.asList("y"), names(view));
			assertEquals(keep ? Arrays.asList(test.getVariableAt(2)) : Collections.emptyList(),
					view.getTargetVariables());
			assertEquals(Arrays.<Object>asList(0f, 10f, 20f, 30f, 40f, 50f), column(view, "y"));
		}
	}

	@Test
	public void samplesSortByAVariableInEitherDirection() {
		Data data = TestData.sixSamples();

		// DESC on x reverses s0..s5.
		data.sort(new SampleComparator(data.getVariableAt(0), SampleComparator.DESC));
		assertEquals(Arrays.<Object>asList("s5", "s4", "s3", "s2", "s1", "s0"), ids(data));

		// ASC on class puts "no" before "yes"; inside each class the order left by the x sort
		// remains, so s5, s3, s1 come before s4, s2, s0, which shows the sort is stable.
		data.sort(new SampleComparator(data.getVariableAt(2), SampleComparator.ASC));
		assertEquals(Arrays.<Object>asList("s5", "s3", "s1", "s4", "s2", "s0"), ids(data));

		// s6 carries a null x, so sorting on x must fail with ClassCastException instead of
		// placing it.
		new Sample("s6", new ArrayList<Object>(Arrays.<Object>asList(null, 60f, "yes")), data);
		try {
			data.sort(new SampleComparator(data.getVariableAt(0), SampleComparator.ASC));
			fail();
		} catch (ClassCastException e) {
			// a missing value can't be compared
		}
	}
}
