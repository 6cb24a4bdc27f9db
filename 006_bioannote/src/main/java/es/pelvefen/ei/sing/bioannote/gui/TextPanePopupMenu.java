package es.pelvefen.ei.sing.bioannote.gui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/**
 * Context menu of the editable source text: cut, copy, paste and select all.
 */
public class TextPanePopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/** The text pane. */
	private JEditorPane textPane;

	/**
	 * @param bTV the BioTextViewer window.
	 * @param editorPane the editable pane with the source text.
	 */
	public TextPanePopupMenu(BioTextViewer bTV, JEditorPane editorPane) {
		this.textPane = editorPane;
		initialize();
	}

	/**
	 * As in EditorPanePopupMenu, the items go into a separate popup menu shown by a mouse listener
	 * on the pane. The actions are new ones, since the look and feel's action names vary.
	 */
	private void initialize() {
		// The items go into this separate menu, not into this one.
		JPopupMenu menu = new JPopupMenu();

		menu.add(item(new DefaultEditorKit.CutAction(), "Cut", KeyEvent.VK_X));
		menu.add(item(new DefaultEditorKit.CopyAction(), "Copy", KeyEvent.VK_C));
		menu.add(item(new DefaultEditorKit.PasteAction(), "Paste", KeyEvent.VK_V));
		menu.add(new JSeparator());
		// The editor kit actions work on the focused text component; this one always selects in
		// textPane.
		menu.add(item(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				textPane.selectAll();
			}
		}, "Select all", KeyEvent.VK_A));

		// The menu is shown only through this listener on the pane.
		textPane.addMouseListener(new EditorPanePopupMenu.PopupTriggerMouseListener(menu, textPane));
	}

	private static Action item(Action action, String name, int key) {
		action.putValue(Action.NAME, name);
		// The shortcut is Ctrl plus the key on every platform.
		action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
		return action;
	}
}
