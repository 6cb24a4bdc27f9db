/*
 * Tests, on the shared workbench and stub server of the base class, that the annotate operation is
 * enabled only while a text loaded from an answering server is on the clipboard, that the shell
 * functions load, annotate and clear, and that the tool bar's clear actions change nothing until
 * the user confirms. Each test starts with an empty clipboard, so the counts it checks come only
 * from its own loads.
 */
package es.pelvefen.ei.sing.bioannote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.sing.aibench.shell.AIBenchInterpreter;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.data.SourceTextAnnotation;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceConnection;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import bsh.Interpreter;

import org.junit.Test;

/**
 * What the plug-in's life cycle sets up: the annotate switch, the shell functions and the clear
 * actions of the tool bar.
 */
public class LifecycleTest extends BioAnnoteTestBase {

	@Test
	public void annotateIsEnabledOnlyWhileTheServerAnswers() throws Exception {
		OperationDefinition<?> annotate = Core.getInstance().getOperationById("annotation.annotatefile");
		// Starts disabled because the clipboard was just emptied before the test.
		assertFalse(annotate.isEnabled());

		// A load made while the address points where nothing answers must leave annotate off; the
		// finally restores the live address even if the assertion fails, so later loads reach the
		// stub server.
		System.setProperty(MedicalFaceConnection.SERVER_URL_PROPERTY, deadServerURL());
		try {
			load(resource("sample.txt"));
			assertFalse(annotate.isEnabled());
		} finally {
			System.setProperty(MedicalFaceConnection.SERVER_URL_PROPERTY, serverURL());
		}

		load(resource("sample.txt"));
		assertTrue(annotate.isEnabled());

		emptyClipboard();
		assertFalse(annotate.isEnabled());
	}

	@Test
	public void shellFunctionsLoadAnnotateAndClear() throws Exception {
		File dir = temp.newFolder("texts");
		Files.copy(resource("sample.txt").toPath(), new File(dir, "a.txt").toPath());
		Files.copy(resource("sample.doc").toPath(), new File(dir, "b.doc").toPath());
		Files.copy(resource("annotated.xml").toPath(), new File(dir, "c.xml").toPath());
		Interpreter shell = AIBenchInterpreter.getInstance().getInterpreter();
		shell.set("dir", dir);
		Clipboard clipboard = Core.getInstance().getClipboard();

		// Three files are copied, but only two source texts are expected.
		assertEquals(2, shell.eval("loadDirectory(dir)"));
		assertEquals(2, clipboard.getItemsByClass(SourceText.class).size());
		edt();

		assertEquals(2, shell.eval("annotateClipboard(new String[] {\"Diseases\"}, null)"));
		SourceText first = (SourceText) clipboard.getItemsByClass(SourceText.class).get(0).getUserData();
		assertEquals(1, first.getNumberOfAnnotations());

		// Annotating adds one annotation item per text, so there are two; clearing them must leave
		// only the two source texts.
		assertEquals(2, clipboard.getItemsByClass(SourceTextAnnotation.class).size());
		shell.eval("clearAnnotations()");
		assertEquals(0, clipboard.getItemsByClass(SourceTextAnnotation.class).size());
		assertEquals(2, clipboard.getAllItems().size());

		shell.eval("clearClipboard()");
		assertEquals(0, clipboard.getAllItems().size());
	}

	@Test
	public void clearActionsAskFirst() throws Exception {
		SourceText text = load(resource("sample.txt"));
		run("annotation.annotatefile", itemOf(text), new String[] {"Diseases"}, new String[0]);
		Clipboard clipboard = Core.getInstance().getClipboard();

		// Cancelling the confirmation must keep both the text and its annotation.
		answer(JOptionPane.CANCEL_OPTION);
		new ClearClipboardAction().actionPerformed(null);
		assertEquals(2, clipboard.getAllItems().size());

		// Accepting the annotation clear removes only the annotation item and keeps the loaded
		// text.
		answer(JOptionPane.OK_OPTION);
		new ClearAnnotationsClipboardAction().actionPerformed(null);
		assertEquals(1, clipboard.getAllItems().size());
		assertEquals(text, clipboard.getAllItems().get(0).getUserData());

		answer(JOptionPane.OK_OPTION);
		new ClearClipboardAction().actionPerformed(null);
		assertEquals(0, clipboard.getAllItems().size());
	}

	/** Answers the next confirmation dialog with the option. */
	private static void answer(final int option) {
		// Must be set up before the action that opens the dialog, since that action blocks until
		// the dialog closes; setting the value on the dialog's option pane closes it as a click on
		// that button would.
		whenDialogShows(new DialogWork() {
			public void in(JDialog dialog) {
				find(dialog.getContentPane(), JOptionPane.class).get(0).setValue(option);
			}
		});
	}
}
