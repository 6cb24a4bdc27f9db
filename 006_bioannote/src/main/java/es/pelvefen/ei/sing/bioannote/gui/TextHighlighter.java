package es.pelvefen.ei.sing.bioannote.gui;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Marks every occurrence of a word, ignoring case, in the text of a viewer or of an annotation tab.
 * The text component is looked up at each search, since the owner builds it after this object.
 */
public class TextHighlighter {

	/**
	 * One painter shared by all instances; old marks are found by comparing to it, so selection
	 * and other highlights stay.
	 */
	private static final Highlighter.HighlightPainter PAINTER = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);

	private BioTextViewer viewer;
	private AnnotatedTextTab tab;

	public TextHighlighter(BioTextViewer viewer) {
		this.viewer = viewer;
	}

	public TextHighlighter(AnnotatedTextTab tab) {
		this.tab = tab;
	}

	private JTextComponent getTextComponent() {
		// Each constructor sets exactly one of viewer and tab.
		return viewer != null ? viewer.getTextPane() : tab.getEditorPane();
	}

	/**
	 * Removes the marks of the previous search and marks the occurrences of word in the shown text;
	 * the caret moves to the first one. An empty word only removes the marks.
	 */
	public void highlightWithWord(String word) {
		JTextComponent component = getTextComponent();
		Highlighter highlighter = component.getHighlighter();
		for (Highlighter.Highlight h : highlighter.getHighlights()) {
			if (h.getPainter() == PAINTER) {
				highlighter.removeHighlight(h);
			}
		}
		if (word.length() == 0) {
			return;
		}

		try {
			Document doc = component.getDocument();
			String text = doc.getText(0, doc.getLength());
			boolean first = true;
			// Stops once a match would run past the end of the text.
			for (int at = 0; at + word.length() <= text.length(); at++) {
				if (text.regionMatches(true, at, word, 0, word.length())) {
					highlighter.addHighlight(at, at + word.length(), PAINTER);
					if (first) {
						component.setCaretPosition(at);
						first = false;
					}
					// Jumps past the match, so overlaps are not marked: "aa" in "aaa" is marked
					// once, at 0.
					at += word.length() - 1;
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
