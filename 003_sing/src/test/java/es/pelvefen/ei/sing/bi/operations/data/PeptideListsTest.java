/*
 * Checks the static set operations on discriminant peptide lists: merge, intersection and
 * subtraction, each returning a named list. The expected results are sorted and hold each mass
 * once. Also checks that a saved list loads back with its name, and that loading fails on an empty
 * file and on a line that is not a number. The helper list builds a named list from the given
 * masses.
 */
package es.pelvefen.ei.sing.bi.operations.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.peptideanalysis.PAException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The set operations of discriminant peptide lists and the list files.
 */
public class PeptideListsTest {
	static DiscriminantPeptideList list(String name, Float... masses) {
		return new DiscriminantPeptideList(name, Arrays.asList(masses));
	}

	@Test
	public void setOperationsGiveSortedListsWithoutRepeats() {
		// List a holds 1000 twice and is out of order, so every result must drop the repeat and
		// sort.
		final DiscriminantPeptideList a = list("A", 1500f, 1000f, 1000f, 1200f);
		final DiscriminantPeptideList b = list("B", 1200f, 1300f);
		final DiscriminantPeptideList c = list("C", 1200f, 1500f);

		assertEquals(Arrays.asList(1000f, 1200f, 1300f, 1500f), MergeDiscriminantPeptideLists.merge("M", new DiscriminantPeptideList[] { a, b, c }));
		// 1200 is the only mass present in all three lists.
		assertEquals(Arrays.asList(1200f), IntersecDiscriminantPeptideLists.intersec("I", new DiscriminantPeptideList[] { a, b, c }));
		// Removing every mass found in b or c takes out 1200 and 1500, which leaves 1000 once.
		assertEquals(Arrays.asList(1000f), SubtractDiscriminantPeptideLists.subtract("S", a, new DiscriminantPeptideList[] { b, c }));
		// One list is copied sorted, none gives an empty list
		assertEquals(Arrays.asList(1000f, 1200f, 1500f), IntersecDiscriminantPeptideLists.intersec("I", new DiscriminantPeptideList[] { a }));
		// Intersecting no lists gives an empty list rather than failing.
		assertTrue(IntersecDiscriminantPeptideLists.intersec("I", new DiscriminantPeptideList[0]).isEmpty());
		// Subtracting nothing still gives the result the name S.
		assertEquals("S", SubtractDiscriminantPeptideLists.subtract("S", a, new DiscriminantPeptideList[0]).getId());
	}

	@Test
	public void listFiles() throws Exception {
		final File file = File.createTempFile("peptides", ".list");
		file.deleteOnExit();

		// A list with no masses round-trips through save and load, keeping its name.
		SaveDiscriminantPeptideList.save(list("Empty"), file);
		final DiscriminantPeptideList empty = LoadDiscriminantPeptideList.load(file);
		assertEquals("Empty", empty.getSimpleName());
		assertTrue(empty.isEmpty());

		// A file of zero bytes has no name line, so load throws PAException.
		Files.write(file.toPath(), new byte[0]);
		try {
			LoadDiscriminantPeptideList.load(file);
			fail("an empty file has no list name");
		} catch (PAException e) {
		}

		// The first line is the name; the third line, mass, fails to parse, and
		// NumberFormatException comes out of load as it is.
		Files.write(file.toPath(), "Name\n1000.5\nmass\n".getBytes("UTF-8"));
		try {
			LoadDiscriminantPeptideList.load(file);
			fail("a line that is not a mass");
		} catch (NumberFormatException e) {
		}
	}
}
