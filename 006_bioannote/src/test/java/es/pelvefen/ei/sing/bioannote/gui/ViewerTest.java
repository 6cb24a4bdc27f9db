/*
 * Exercises the annotated-text viewer through its Swing components, by typing into fields,
 * clicking buttons and firing link events as a user would, and then checks tabs, highlights,
 * dialogs and saved files. Before each test, a sample text is annotated once with the "Diseases"
 * and "Drugs" sources plus "Human Anatomy", and a viewer is built for it. Helpers render an
 * annotation tab as HTML and click its links, then poll until the resulting browser tab has
 * content. Dialog handlers are always registered with whenDialogShows before the call that opens
 * the dialog, so they can act on it and close it.
 */
package es.pelvefen.ei.sing.bioannote.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.bioannote.BioAnnoteTestBase;
import es.pelvefen.ei.sing.bioannote.data.AnnotatedText;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.ShowAnnotationsDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Test;

/**
 * The source text viewer and its annotation tabs, used as a person uses them.
 */
public class ViewerTest extends BioAnnoteTestBase {

	/**
	 * These fields are rebuilt before every test, so no test sees another test's tabs, files or
	 * settings.
	 */
	private SourceText text;
	private BioTextViewer viewer;
	private JTabbedPane tabs;

	/**
	 * Tab 0 is the plain text tab and tab 1 shows this setup's annotation, so tests address
	 * annotation tabs from index 1 upward.
	 */
	@Before
	public void annotatedText() throws Exception {
		text = load(resource("sample.txt"));
		run("annotation.annotatefile", itemOf(text), new String[] {"Diseases", "Drugs"}, new String[] {"Human Anatomy"});
		viewer = viewerOf(text);
		tabs = viewer.getCenterTabbedPane();
	}

	/**
	 * Casts the component at the given index, so it is meant only for indices that hold annotation
	 * tabs.
	 */
	private AnnotatedTextTab tab(int i) {
		return (AnnotatedTextTab) tabs.getComponentAt(i);
	}

	/** Shows the source's annotations as links and waits until the page is loaded. */
	private HTMLDocument show(final AnnotatedTextTab tab, String source) throws Exception {
		// Setting the page does not make its content available at once, so the check below waits
		// for both an HTMLDocument and a non-zero length before the document is used.
		tab.createHighlightedHTML(source);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.getEditorPane().getDocument() instanceof HTMLDocument
						&& tab.getEditorPane().getDocument().getLength() > 0;
			}
		});
		return (HTMLDocument) tab.getEditorPane().getDocument();
	}

	/** Clicks the link over the given text, as the user would. */
	private void click(AnnotatedTextTab tab, HTMLDocument doc, String linked) throws Exception {
		// Walks every anchor element and compares the text it covers with the wanted string; the
		// first anchor that matches is clicked.
		for (HTMLDocument.Iterator a = doc.getIterator(HTML.Tag.A); a.isValid(); a.next()) {
			if (doc.getText(a.getStartOffset(), a.getEndOffset() - a.getStartOffset()).equals(linked)) {
				// The href is resolved against the document base, so a relative link becomes the
				// same URL the pane would build for it.
				URL url = new URL(doc.getBase(), (String) a.getAttributes().getAttribute(HTML.Attribute.HREF));
				// Firing an ACTIVATED event runs the pane's hyperlink listeners exactly as a mouse
				// click would, without needing a visible window.
				tab.getEditorPane().fireHyperlinkUpdate(new HyperlinkEvent(tab.getEditorPane(), HyperlinkEvent.EventType.ACTIVATED, url));
				return;
			}
		}
		// If no anchor covers that text, the test fails here.
		throw new AssertionError("no link over " + linked);
	}

	private BrowserTab waitForBrowserTab(final int index) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The conditions short-circuit in this order, so getComponentAt is never called
				// for an index that does not exist yet, and the cast is never tried on a component
				// of another type.
				return tabs.getTabCount() > index && tabs.getComponentAt(index) instanceof BrowserTab
						&& find((BrowserTab) tabs.getComponentAt(index), JEditorPane.class).get(0).getDocument().getLength() > 0;
			}
		});
		return (BrowserTab) tabs.getComponentAt(index);
	}

	/**
	 * Reads the whole text of the first editor pane found in the browser tab.
	 */
	private static String pageText(BrowserTab browser) throws Exception {
		JEditorPane page = find(browser, JEditorPane.class).get(0);
		return page.getDocument().getText(0, page.getDocument().getLength());
	}

	/**
	 * Returns the first button of the given type whose text equals the label; calling equals on
	 * the label means a button with null text is skipped without an error.
	 */
	private static <T extends AbstractButton> T button(JComponent in, Class<T> type, String label) {
		for (T b : find(in, type)) {
			if (label.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + label);
	}

	@Test
	public void eachAnnotationGetsATabThatCanBeClosed() throws Exception {
		// A second annotation run adds a tab. Tab titles carry a leading space, and tab i shows
		// the annotation at index i − 1.
		run("annotation.annotatefile", itemOf(text), new String[] {"Drugs"}, new String[0]);
		edt();
		assertEquals(3, tabs.getTabCount());
		assertEquals("Text", tabs.getTitleAt(0));
		assertEquals(" 1", tabs.getTitleAt(1));
		assertEquals(" 2", tabs.getTitleAt(2));
		assertEquals(tab(2).getXMLParser(), text.getAnnotations().get(1).getMFaceXMLParser());

		// Clicks the close button inside tab 1's header. The tab that remains keeps its title "
		// 2", so titles are not renumbered after a close.
		find((ButtonTabComponent) tabs.getTabComponentAt(1), JButton.class).get(0).doClick();
		assertEquals(2, tabs.getTabCount());
		assertEquals(" 2", tabs.getTitleAt(1));
	}

	@Test
	public void findMarksTheWordInTheTextAndInTheAnnotatedText() throws Exception {
		JComponent textTab = (JComponent) tabs.getComponentAt(0);
		find(textTab, JTextField.class).get(0).setText("IN");
		for (JButton b : find(textTab, JButton.class)) {
			// The find and clear buttons are told apart by comparing icon identity, because these
			// buttons are not found by their text.
			if (b.getIcon() == Resources.ICON_FIND) {
				b.doClick();
			}
		}
		assertEquals(2, viewer.getTextPane().getHighlighter().getHighlights().length);
		for (JButton b : find(textTab, JButton.class)) {
			if (b.getIcon() == Resources.ICON_CLEAR) {
				b.doClick();
			}
		}
		assertEquals(0, viewer.getTextPane().getHighlighter().getHighlights().length);

		show(tab(1), "All");
		find(tab(1), JTextField.class).get(0).setText("liver");
		tab(1).findWordAction();
		// Exactly one highlight is expected, and the offset check below proves that it spans the
		// five characters of "liver".
		assertEquals(1, tab(1).getEditorPane().getHighlighter().getHighlights().length);
		int at = tab(1).getEditorPane().getHighlighter().getHighlights()[0].getStartOffset();
		assertEquals("liver", tab(1).getEditorPane().getDocument().getText(at, 5));
	}

	@Test
	public void linksOpenConceptPagesInBrowserTabs() throws Exception {
		HTMLDocument doc = show(tab(1), "Diseases");
		click(tab(1), doc, "Fever");
		BrowserTab fever = waitForBrowserTab(2);
		assertEquals(" Fever @ Diseases", tabs.getTitleAt(2));
		assertTrue(pageText(fever).contains("Concept id: D001"));

		// This handler must be registered before the click, because clicking "diabetes mellitus"
		// is what opens the dialog. The dialog offers two View buttons, and the second one leads
		// to the "diabetes" concept.
		whenDialogShows(new DialogWork() {
			public void in(JDialog dialog) {
				List<JButton> views = new ArrayList<JButton>();
				for (JButton b : find(dialog.getContentPane(), JButton.class)) {
					if ("View".equals(b.getText())) {
						views.add(b);
					}
				}
				assertEquals(2, views.size());
				views.get(1).doClick();
			}
		});
		click(tab(1), doc, "diabetes mellitus");
		BrowserTab diabetes = waitForBrowserTab(3);
		assertEquals(" diabetes @ Diseases", tabs.getTitleAt(3));
		assertTrue(pageText(diabetes).contains("Terms: diabetes mellitus, diabetes"));

		// Closing the Fever tab leaves three: text, annotation and the diabetes browser tab.
		viewer.closeTab(fever);
		assertEquals(3, tabs.getTabCount());
	}

	@Test
	public void settingsChangeTheFontsAndColours() throws Exception {
		show(tab(1), "All");
		whenDialogShows(new DialogWork() {
			public void in(JDialog dialog) {
				// The second combo box in the settings dialog is the one that sets font size.
				find(dialog.getContentPane(), JComboBox.class).get(1).setSelectedItem("20");
				button(dialog.getRootPane(), JButton.class, "Apply").doClick();
			}
		});
		tab(1).showSettingsDialog();
		assertEquals(20, tab(1).getFont().getSize());
		// After Apply, the colour map holds four entries.
		assertEquals(4, tab(1).getSourceToColorMap().size());

		whenDialogShows(new DialogWork() {
			public void in(JDialog dialog) {
				find(dialog.getContentPane(), JComboBox.class).get(1).setSelectedItem("18");
				button(dialog.getRootPane(), JButton.class, "Apply").doClick();
			}
		});
		// Settings made in the viewer apply both to its current font and to the text pane.
		viewer.showSettingsDialog();
		assertEquals(18, viewer.getCurrentFont().getSize());
		assertEquals(18, viewer.getTextPane().getFont().getSize());
	}

	@Test
	public void anAnnotatedTextFileIsShownWithItsAnnotation() throws Exception {
		final File xml = resource("annotated.xml");
		final BioTextViewer[] built = new BioTextViewer[1];
		// The viewer is built on the event thread. The one-element array carries the result out,
		// because the anonymous class cannot assign a local variable.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				built[0] = new BioTextViewer(new AnnotatedText(xml));
			}
		});
		// The annotated XML gives a text tab plus one annotation tab holding five annotated
		// strings.
		assertEquals(2, built[0].getCenterTabbedPane().getTabCount());
		assertEquals("diabetes mellitus and fever in the liver\n", built[0].getTextPane().getText());
		assertEquals(5, ((AnnotatedTextTab) built[0].getCenterTabbedPane().getComponentAt(1)).getXMLParser().getAnnotatedStrings().size());
	}

	@Test
	public void saveTextUnderABareNameKeepsTheFileOfThatName() throws Exception {
		// A file already named "notes" with known content lets the test check that choosing the
		// bare name writes "notes.txt" and leaves "notes" as it was.
		File other = temp.newFile("notes");
		Files.write(other.toPath(), "other".getBytes("UTF-8"));
		final File saved = new File(temp.getRoot(), "notes.txt");
		whenDialogShows(new DialogWork() {
			public void in(JDialog dialog) {
				JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
				chooser.setSelectedFile(new File(temp.getRoot(), "notes"));
				chooser.approveSelection();
			}
		});
		viewer.saveTXT();
		final String shown = viewer.getTextPane().getText();
		// The test polls because the file may be written after saveTXT returns. It stops only once
		// the file exists and its content equals the shown text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return saved.exists() && new String(Files.readAllBytes(saved.toPath()), "UTF-8").equals(shown);
			}
		});
		assertEquals("other", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
	}

	@Test
	public void saveXmlCopiesTheAnnotations() throws Exception {
		File other = temp.newFile("saved");
		Files.write(other.toPath(), "other".getBytes("UTF-8"));
		final File saved = new File(temp.getRoot(), "saved.xml");
		whenDialogShows(new DialogWork() {
			public void in(JDialog dialog) {
				JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
				chooser.setSelectedFile(new File(temp.getRoot(), "saved"));
				chooser.approveSelection();
			}
		});
		tab(1).saveXML();
		final byte[] annotations = Files.readAllBytes(text.getAnnotations().get(0).getXMLFile().toPath());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polling on matching length first avoids comparing a half-written file; the byte
				// comparison that follows proves that the saved file is an exact copy of the
				// annotation XML.
				return saved.length() == annotations.length;
			}
		});
		assertArrayEquals(annotations, Files.readAllBytes(saved.toPath()));
		assertEquals("other", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
	}

	@Test
	public void aFailedXmlSaveIsReported() throws Exception {
		final String[] reported = new String[1];
		whenDialogShows(new DialogWork() {
			public void in(JDialog dialog) {
				JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class).get(0);
				// The parent folder "missing" is never created, so the save has to fail.
				chooser.setSelectedFile(new File(new File(temp.getRoot(), "missing"), "saved"));
				chooser.approveSelection();
				// The error handler is registered from inside the chooser handler, so it is
				// waiting by the time the error dialog opens after the chooser has closed.
				whenDialogShows(new DialogWork() {
					public void in(JDialog error) {
						reported[0] = error.getTitle();
						error.dispose();
					}
				});
			}
		});
		tab(1).saveXML();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reported[0] != null;
			}
		});
		assertEquals("Save error", reported[0]);
		// After the failure is reported, the progress bar must be hidden again.
		assertFalse(tab(1).getProgressBar().isVisible());
	}

	@Test
	public void allAnnotationsTableListsColoursAndOpensConcepts() throws Exception {
		ShowAnnotationsDialog dialog = new ShowAnnotationsDialog(tab(1));
		JXTable table = find(dialog.getContentPane(), JXTable.class).get(0);
		assertEquals(5, table.getRowCount());
		// Stays −1 if no row reads "Fever"; the selection call below then fails the test.
		int fever = -1;
		for (int row = 0; row < table.getRowCount(); row++) {
			String source = (String) table.getValueAt(row, 0);
			// Column 1's rendered cell must be painted in the colour that the tab assigns to the
			// row's source in column 0.
			Component cell = table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
			assertEquals(tab(1).getColor(source), cell.getBackground());
			if ("Human Anatomy".equals(source)) {
				assertEquals("http://example.org/A001", table.getValueAt(row, 2));
			}
			if ("Fever".equals(table.getValueAt(row, 1))) {
				fever = row;
			}
		}

		table.setRowSelectionInterval(fever, fever);
		// Editing column 2 puts a button in place as the cell editor, and clicking it opens the
		// concept in browser tab 2.
		table.editCellAt(fever, 2);
		((JButton) table.getEditorComponent()).doClick();
		BrowserTab browser = waitForBrowserTab(2);
		assertTrue(pageText(browser).contains("Concept id: D001"));
		dialog.dispose();
	}

	@Test
	public void allAnnotationsTableTakesTheRowsOfASourceShownByItsOntologyName() throws Exception {
		ShowAnnotationsDialog dialog = new ShowAnnotationsDialog(tab(1));
		JXTable table = find(dialog.getContentPane(), JXTable.class).get(0);
		for (int row = 0; row < table.getRowCount(); row++) {
			if ("Human Anatomy".equals(table.getValueAt(row, 0))) {
				// Each call replaces the selection, so only the last "Human Anatomy" row stays
				// selected.
				table.setRowSelectionInterval(row, row);
			}
		}

		// The cast assumes the dialog's content pane uses BorderLayout; the button row is taken
		// from its south region, and its first button is expected to give the OK status.
		Container buttons = (Container) ((BorderLayout) dialog.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		find(buttons, JButton.class).get(0).doClick();
		assertEquals(ShowAnnotationsDialog.OK, dialog.getStatus());
	}
}
