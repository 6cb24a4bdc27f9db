/*
 * Builds the smallest project model by hand: one plug-in holding an operation, a datatype, a plain
 * file type and a view. It runs the multi-file HTML generator into a temporary folder and checks
 * the summary page, the plug-in page and the copied icons. The model is wired through its own add
 * methods, so ports and views also register themselves on the types they use.
 */
package es.pelvefen.ei.sing.aibench.documentor.generators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import es.pelvefen.ei.sing.aibench.documentor.models.AIBenchInstanceModel;
import es.pelvefen.ei.sing.aibench.documentor.models.DatatypeModel;
import es.pelvefen.ei.sing.aibench.documentor.models.OperationModel;
import es.pelvefen.ei.sing.aibench.documentor.models.PluginModel;
import es.pelvefen.ei.sing.aibench.documentor.models.PortModel;
import es.pelvefen.ei.sing.aibench.documentor.models.ViewModel;

/**
 * The example of the README: one plug-in with one operation, one datatype and
 * one view, documented into a folder.
 */
public class GenerateExampleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesSummaryPluginPageAndIcons() throws IOException {
		PluginModel plugin = new PluginModel("sequences", "Sequences");
		DatatypeModel sequence = new DatatypeModel("Sequence");
		sequence.setDatatype(true);
		sequence.setSimple(true);
		DatatypeModel file = new DatatypeModel("File");
		plugin.addDatatype(sequence);
		plugin.addDatatype(file);

		OperationModel load = new OperationModel("sequences.load", "Load sequence", "File/Load sequence");
		load.setDescription("Reads a sequence from a file");
		// For an INPUT port addPort reads only the incoming type; the direction test
		// short-circuits before getOutgoing, so the null outgoing type is never touched. The
		// OUTPUT port below is the mirror case.
		load.addPort(new PortModel("INPUT", 1, "file", file, null));
		load.addPort(new PortModel("OUTPUT", 2, "sequence", null, sequence));
		plugin.addOperation(load);

		ViewModel view = new ViewModel("Sequence view", "example.SequenceView");
		view.addDatatype(sequence);
		plugin.addView(view);

		AIBenchInstanceModel model = new AIBenchInstanceModel();
		model.addPlugin(plugin);

		File docs = folder.newFolder("docs");
		HTMLMultifileGenerator generator = new HTMLMultifileGenerator(model, "Example", docs);
		generator.generate();

		String summary = read(new File(docs, "summary.html"));
		assertTrue(summary.contains("<h1>Summary of Example</h1>"));
		// The expected 2 matches both types added to the plug-in, File included, though File is
		// never marked as a datatype.
		assertTrue(summary.contains("Project containing 1 plugins with 1 operations, 1 views and 2 datatypes."));
		assertTrue(summary.contains("<a href=\"plugin_sequences.html\">Sequences</a>"));

		String page = read(new File(docs, "plugin_sequences.html"));
		assertTrue(page.contains("<title>Example - Sequences</title>"));
		assertTrue(page.contains("id =\"op_sequences.load\">Load sequence (sequences.load)</a>"));
		assertTrue(page.contains("<tr><td colspan=\"6\">File/Load sequence</td></tr>"));
		assertTrue(page.contains("id=\"dt_Sequence\">Sequence</a></h1>"));
		assertTrue(page.contains("<tr><td colspan=\"6\"><code>SIMPLE</code></td></tr>"));
		assertTrue(page.contains("<a href=\"plugin_sequences.html\">Sequence view</a>"));

		String[] icons = { "attach", "data", "datatype", "plugin", "process", "view" };
		// The icons folder must hold exactly these six files, and each must decode as an image;
		// ImageIO.read returns null for a file it cannot read, which assertNotNull reports under
		// the icon's name.
		assertEquals(icons.length, new File(docs, "icons").list().length);
		for (String icon : icons) {
			assertNotNull(icon, ImageIO.read(new File(docs, "icons/" + icon + ".png")));
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
