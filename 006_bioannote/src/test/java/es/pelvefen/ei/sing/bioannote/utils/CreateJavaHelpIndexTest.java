/*
 * Runs CreateJavaHelpIndex.main on a help folder holding map.xml and toc.xml copied from the
 * classpath, then reads the generated toc_index.html and index.html. Nested entries must become
 * nested lists of links aimed at the contents frame, and the frameset must carry the given title.
 */
package es.pelvefen.ei.sing.bioannote.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateJavaHelpIndexTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		// Line endings are normalised so the expected strings hold whatever separator the writer
		// used.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8").replace("\r\n", "\n");
	}

	@Test
	public void writesTheTableOfContentsAndTheFrameset() throws Exception {
		File help = temp.newFolder("help");
		for (String name : new String[] {"map.xml", "toc.xml"}) {
			Files.copy(new File(getClass().getResource("/help/" + name).toURI()).toPath(), new File(help, name).toPath());
		}

		CreateJavaHelpIndex.main(new String[] {help.getPath(), "BioAnnote help"});

		String toc = read(new File(help, "toc_index.html"));
		assertTrue(toc, toc.contains("<li><a target='contents' href='HTML/intro.html'>Introduction</a>\n<ul>\n"
				+ "<li><a target='contents' href='HTML/load.html'>Loading texts</a>\n"));
		// An entry with no target stays plain text, without a link.
		assertTrue(toc, toc.contains("<li>Operations\n"));
		String index = read(new File(help, "index.html"));
		assertTrue(index.contains("<head><title>BioAnnote help</title></head>"));
		assertTrue(index.contains("<frame name='contents' src='HTML/index.html'>"));
		// Splitting on the frame tag gives one piece more than there are frames, so two frames are
		// expected.
		assertEquals(2, index.split("<frame ").length - 1);
	}
}
