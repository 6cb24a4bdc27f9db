/*
 * Checks the page rules of the multi-file HTML generator by building small models, generating into
 * a fresh temporary folder and searching the written HTML for exact fragments. Each test covers
 * one concern: ports drawn by direction, datatypes drawn by structure, and links between pages
 * across plug-ins. The helpers cut a port row or a datatype block out of a page so that assertions
 * stay local to it. The expected strings pin down spacing and newlines, so any change to the
 * layout must be matched here.
 */
package es.pelvefen.ei.sing.aibench.documentor.generators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import es.pelvefen.ei.sing.aibench.documentor.models.AIBenchInstanceModel;
import es.pelvefen.ei.sing.aibench.documentor.models.DatatypeModel;
import es.pelvefen.ei.sing.aibench.documentor.models.DatatypeModel.MethodModel;
import es.pelvefen.ei.sing.aibench.documentor.models.OperationModel;
import es.pelvefen.ei.sing.aibench.documentor.models.PluginModel;
import es.pelvefen.ei.sing.aibench.documentor.models.PortModel;
import es.pelvefen.ei.sing.aibench.documentor.models.ViewModel;

/**
 * The rules of the pages: port directions, datatype structures and the links
 * between pages.
 */
public class HTMLMultifileGeneratorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void portsAreShownByDirection() throws IOException {
		PluginModel plugin = new PluginModel("p", "P");
		DatatypeModel seq = datatype("Seq");
		DatatypeModel file = new DatatypeModel("File");
		plugin.addDatatype(seq);
		plugin.addDatatype(file);

		OperationModel op = new OperationModel("p.run", "Run", "Tools/Run");
		op.setGui("example.RunDialog");
		op.setCancelMethod("cancel");
		// An empty port name is expected to show as an emphasized non-breaking space, and the
		// two-line description as its lines joined by a break tag.
		PortModel input = new PortModel("INPUT", 1, "", file, null);
		input.setDefaultValue("in.txt");
		input.setDescription("first\nsecond");
		op.addPort(input);
		PortModel output = new PortModel("OUTPUT", 2, "result", null, seq);
		// A default value on an OUTPUT port is set only to check that the page leaves it out.
		output.setDefaultValue("ignored");
		op.addPort(output);
		// The BOTH port records the operation on File's input side and Seq's output side, but File
		// already lists it from the INPUT port and Seq from the OUTPUT port; addPort's contains
		// checks keep one entry each, which the listings below rely on.
		PortModel both = new PortModel("BOTH", 3, "sequence", file, seq);
		both.setValidateMethod("check");
		op.addPort(both);
		plugin.addOperation(op);

		String page = read(generate(plugin), "plugin_p.html");

		String row = portRow(page, 1);
		assertTrue(row.startsWith("<tr bgcolor=\"#e1e8fc\">"));
		assertTrue(row.contains("<td><em>&nbsp;</em></td>"));
		assertTrue(row.contains("<td><code>File</code> [in.txt]</td>"));
		assertTrue(row.contains("<em>first<br/>\nsecond</em>"));
		assertTrue(row.contains("<td>&nbsp;</td>"));

		row = portRow(page, 2);
		assertTrue(row.startsWith("<tr bgcolor=\"#7c9efc\">"));
		assertTrue(row.contains("<td><a href=\"#dt_Seq\"><code>Seq</code></a></td>"));
		assertFalse(row.contains("ignored"));

		row = portRow(page, 3);
		assertTrue(row.startsWith("<tr bgcolor=\"#9da2b0\">"));
		assertTrue(row.contains("<td>IN:&nbsp;<code>File</code><br/>OUT:&nbsp;<a href=\"#dt_Seq\"><code>Seq</code></a></td>"));
		assertTrue(row.contains("<td>check</td>"));

		// Only the operation rows with a value are shown
		assertTrue(page.contains("<code>example.RunDialog</code>"));
		assertTrue(page.contains("Cancel Method</td></tr>\n    <tr><td colspan=\"6\"><code>cancel</code>"));
		assertFalse(page.contains("Progress Method"));

		// File is taken in by the INPUT and BOTH ports, Seq given out by the OUTPUT and BOTH ones:
		// the operation is listed once on each
		String seqBlock = block(page, "dt_Seq_block");
		// No port takes Seq in, so its inputFor list is empty and the section is omitted.
		assertFalse(seqBlock.contains("Used as input by"));
		assertTrue(seqBlock.contains("Used as output by</td></tr>\n    <tr><td colspan=\"6\"><code><a href=\"plugin_p.html#op_p.run\">Run</a></code>"));
		// File is not a datatype, so it gets no block of its own but still appears in the table of
		// used types, with Run listed once as an input.
		assertTrue(page.contains("<td align=\"left\"><code>File</code></td>\n      <td><dl>\n         <dt>As an input:</dt>\n         <dd><ul>\n            <li><a href=\"plugin_p.html#op_p.run\">Run</a></li>\n         </ul></dd>\n      </dl></td>"));
	}

	@Test
	public void datatypesAreShownByStructure() throws IOException {
		PluginModel plugin = new PluginModel("p", "P");
		DatatypeModel peak = datatype("Peak");
		DatatypeModel peaks = datatype("PeakList");
		peaks.setList(true);
		peaks.setListElements(new MethodModel("getPeaks", peak));
		DatatypeModel spectrum = datatype("Spectrum");
		spectrum.setComplex(true);
		// String is neither added to the plug-in nor marked as a datatype, so it is expected as
		// plain code with no link, like File in the port rows.
		spectrum.addProperty(new MethodModel("getName", new DatatypeModel("String")));
		spectrum.addClipboard(new MethodModel("getPeakList", peaks));
		// Mixed is both list and complex: the page shows it as COMPLEX yet still lists its list
		// elements, while Spectrum, complex with no list elements, gets no such row.
		DatatypeModel mixed = datatype("Mixed");
		mixed.setList(true);
		mixed.setComplex(true);
		mixed.setListElements(new MethodModel("getPeak", peak));
		DatatypeModel file = new DatatypeModel("File");
		// Added out of name order on purpose, so the block order checked below must come from
		// sorting by name: Mixed, Peak, PeakList, Spectrum.
		plugin.addDatatype(spectrum);
		plugin.addDatatype(file);
		plugin.addDatatype(peaks);
		plugin.addDatatype(mixed);
		plugin.addDatatype(peak);

		// A second plug-in whose only type is the shared File: its page has no datatypes section
		// but still lists File, with Load as its user.
		PluginModel other = new PluginModel("q", "Q");
		other.addDatatype(file);
		OperationModel load = new OperationModel("q.load", "Load", "File/Load");
		load.addPort(new PortModel("INPUT", 1, "file", file, null));
		other.addOperation(load);

		File docs = generate(plugin, other);
		String page = read(docs, "plugin_p.html");

		String block = block(page, "dt_PeakList_block");
		assertTrue(block.contains("<code>LIST</code>"));
		assertTrue(block.contains("<code>getPeaks (<a href=\"#dt_Peak\"><code>Peak</code></a>)</code>"));

		block = block(page, "dt_Spectrum_block");
		assertTrue(block.contains("<code>COMPLEX</code>"));
		assertFalse(block.contains("ListElements"));
		assertTrue(block.contains("Properties</td></tr>\n    <tr><td colspan=\"6\"><code>getName (<code>String</code>)</code>"));
		assertTrue(block.contains("Clipboard elements</td></tr>\n    <tr><td colspan=\"6\"><code>getPeakList (<a href=\"#dt_PeakList\"><code>PeakList</code></a>)</code>"));

		block = block(page, "dt_Mixed_block");
		assertTrue(block.contains("<code>COMPLEX</code>"));
		assertTrue(block.contains("<code>getPeak (<a href=\"#dt_Peak\">"));

		assertTrue(block(page, "dt_Peak_block").contains("<code>SIMPLE</code>"));

		// Datatype blocks in name order; File, no datatype, gets none
		assertTrue(page.indexOf("dt_Mixed_block") < page.indexOf("dt_Peak_block"));
		assertTrue(page.indexOf("dt_PeakList_block") < page.indexOf("dt_Spectrum_block"));
		assertFalse(page.contains("dt_File"));
		assertEquals(5, plugin.getDatatypes().size());

		String otherPage = read(docs, "plugin_q.html");
		assertFalse(otherPage.contains("datatypes_section"));
		assertTrue(otherPage.contains("<td align=\"left\"><code>File</code></td>"));
		assertTrue(otherPage.contains("<dt>As an input:</dt>\n         <dd><ul>\n            <li><a href=\"plugin_q.html#op_q.load\">Load</a></li>"));
	}

	@Test
	public void pagesLinkAcrossPlugins() throws IOException {
		DatatypeModel table = datatype("Table");
		DatatypeModel matrix = datatype("Matrix");
		// Records the link on both types: Table gets Matrix in transformedInto and Matrix gets
		// Table in transformedFrom, which the last two assertions read.
		table.addTransformedInto(matrix);

		PluginModel analysis = new PluginModel("zeta", "Analysis");
		analysis.addDatatype(table);
		OperationModel make = new OperationModel("zeta.make", "Make", "Analysis/Make");
		make.addPort(new PortModel("OUTPUT", 1, "table", null, table));
		analysis.addOperation(make);

		PluginModel tools = new PluginModel("alpha", "Tools");
		tools.addDatatype(table);
		tools.addDatatype(matrix);
		ViewModel view = new ViewModel("Table view", "example.TableView");
		view.addDatatype(table);
		tools.addView(view);

		// The plug-ins are passed Tools first, and their ids sort alpha before zeta, yet the
		// summary lists Analysis first, so its order follows the names.
		File docs = generate(tools, analysis);

		String summary = read(docs, "summary.html");
		// Table belongs to both plug-ins but is counted once, since the model's getDatatypes skips
		// a type already in its list; with Matrix that makes 2.
		assertTrue(summary.contains("Project containing 2 plugins with 1 operations, 1 views and 2 datatypes."));
		int first = summary.indexOf("<a href=\"plugin_zeta.html\">Analysis</a>");
		int second = summary.indexOf("<a href=\"plugin_alpha.html\">Tools</a>");
		assertTrue(first > 0 && first < second);

		assertTrue(read(docs, "plugin_zeta.html").contains("<a name=\"op_zeta.make\" id =\"op_zeta.make\">"));

		String page = read(docs, "plugin_alpha.html");
		// Make lives in the zeta plug-in, so Table's entry on the alpha page links across to that
		// page's anchor.
		assertTrue(page.contains("<dt>As an output:</dt>\n         <dd><ul>\n            <li><a href=\"plugin_zeta.html#op_zeta.make\">Make</a></li>"));
		assertTrue(page.contains("<li><a href=\"plugin_alpha.html\">Table view</a></li>"));
		assertTrue(page.contains("<li><a href=\"#dt_Table\"><code>Table</code></a></li>"));
		assertTrue(block(page, "dt_Table_block").contains("Transformable into</td></tr>\n    <tr><td colspan=\"6\"><code><a href=\"#dt_Matrix\">"));
		assertTrue(block(page, "dt_Matrix_block").contains("Transformable from</td></tr>\n    <tr><td colspan=\"6\"><code><a href=\"#dt_Table\">"));
	}

	private static DatatypeModel datatype(String name) {
		DatatypeModel datatype = new DatatypeModel(name);
		datatype.setDatatype(true);
		datatype.setSimple(true);
		return datatype;
	}

	private File generate(PluginModel... plugins) throws IOException {
		AIBenchInstanceModel model = new AIBenchInstanceModel();
		for (PluginModel plugin : plugins) {
			model.addPlugin(plugin);
		}
		File docs = folder.newFolder();
		new HTMLMultifileGenerator(model, "Test", docs).generate();
		return docs;
	}

	private static String read(File docs, String name) throws IOException {
		return new String(Files.readAllBytes(new File(docs, name).toPath()), "UTF-8");
	}

	/**
	 * Finds the right-aligned order cell of the port, then cuts from the nearest preceding row
	 * opening up to, but not including, that row's closing tag; for order 2 this is the OUTPUT
	 * port's row.
	 */
	private static String portRow(String page, int order) {
		int cell = page.indexOf("<td align=\"right\">" + order + "</td>");
		return page.substring(page.lastIndexOf("<tr", cell), page.indexOf("</tr>", cell));
	}

	/**
	 * The block runs from the div with the given id to the first closing div after it; a missing
	 * id fails with the id as the message.
	 */
	private static String block(String page, String id) {
		int start = page.indexOf("<div id=\"" + id + "\"");
		assertTrue(id, start >= 0);
		return page.substring(start, page.indexOf("</div>", start));
	}
}
