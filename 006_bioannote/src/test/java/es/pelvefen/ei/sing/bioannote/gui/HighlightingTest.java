/*
 * Writes annotation intervals into HTML pages with BioTextUtil and reads them back through Swing's
 * HTMLEditorKit. It checks which intervals become links, their href and linked text, HTML
 * escaping, line breaks and the source colour. It also checks that restoreHTML keeps the text but
 * adds no links.
 */
package es.pelvefen.ei.sing.bioannote.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedInterval;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML pages the annotation tabs show: every interval a link named as the tab's hyperlink
 * listener looks it up.
 */
public class HighlightingTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Seventeen characters: the markup checks escaping and the newline checks line breaks; fever
	 * spans offsets 6 to 11 and liver 12 to 17, end exclusive.
	 */
	private static final String TEXT = "a <b> fever\nliver";

	/**
	 * Parses a written page into an HTMLDocument so its links and plain text can be inspected.
	 */
	private static HTMLDocument read(File html) throws Exception {
		HTMLEditorKit kit = new HTMLEditorKit();
		HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
		FileReader in = new FileReader(html);
		kit.read(in, doc, 0);
		in.close();
		return doc;
	}

	@Test
	public void intervalsBecomeLinksInTheSourceColour() throws Exception {
		AnnotatedInterval fever = new AnnotatedInterval("Diseases", 6, 11);
		// overlapping (8 to 14) starts inside fever, and outside (15 to 99) starts inside liver
		// and runs past the 17-character text; neither becomes a link, so only fever and liver are
		// linked.
		AnnotatedInterval overlapping = new AnnotatedInterval("Diseases", 8, 14);
		AnnotatedInterval liver = new AnnotatedInterval("Diseases", 12, 17);
		AnnotatedInterval outside = new AnnotatedInterval("Diseases", 15, 99);
		File html = temp.newFile("page.html");

		BioTextUtil.textToHTML(html, TEXT, "Diseases", new Color(0xc0, 0xff, 0xee), Arrays.asList(fever, overlapping, liver, outside));

		HTMLDocument doc = read(html);
		List<String> hrefs = new ArrayList<String>();
		List<String> linked = new ArrayList<String>();
		for (HTMLDocument.Iterator a = doc.getIterator(HTML.Tag.A); a.isValid(); a.next()) {
			// Each link's href and the text it covers are collected in document order.
			hrefs.add((String) a.getAttributes().getAttribute(HTML.Attribute.HREF));
			linked.add(doc.getText(a.getStartOffset(), a.getEndOffset() - a.getStartOffset()));
		}
		assertEquals(Arrays.asList(fever.toString(), liver.toString()), hrefs);
		assertEquals(Arrays.asList("fever", "liver"), linked);
		// The newline comes back as a line break, which reads as a space in the document text.
		assertEquals("a <b> fever liver", doc.getText(0, doc.getLength()).trim());
		String page = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		assertTrue(page.contains("a &lt;b&gt; <a href"));
		assertTrue(page.contains("</a><br><a href"));
		// The colour built from 0xc0, 0xff and 0xee is written as a CSS hex background.
		assertTrue(page.contains("background-color: #c0ffee"));
	}

	@Test
	public void restoredPageHasNoLinks() throws Exception {
		File html = temp.newFile("page.html");
		// The accented character and the markup must survive as plain text.
		BioTextUtil.restoreHTML(html, "f\u00e9ver <b>");
		HTMLDocument doc = read(html);
		assertFalse(doc.getIterator(HTML.Tag.A).isValid());
		assertEquals("f\u00e9ver <b>", doc.getText(0, doc.getLength()).trim());
	}
}
