package es.pelvefen.ei.sing.bioannote.gui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * The Class EditorPanePopupMenu.
 */
public class EditorPanePopupMenu extends JPopupMenu{

	private static final long serialVersionUID = 1L;
	
	/** The text pane. */
	private JEditorPane textPane;
	
	/**
	 * Instantiates a new editor pane pop up menu.
	 *
	 * @param bTV the BioTextViewer window.
	 * @param editorPane the editor pane with the text to annotate.
	 */
	public EditorPanePopupMenu(BioTextViewer bTV,JEditorPane editorPane){
		this.textPane = editorPane;
		initialize();
	}

	/**
	 * Initialize.
	 */
	private void initialize(){
		
		// The items go into a separate popup menu, not into this one; this instance only serves to
		// build and attach it.
		JPopupMenu menu = new JPopupMenu();

		ActionMap acciones = this.textPane.getActionMap();

		Action actionCopy 	 = acciones.get("copy-to-clipboard");
		Action  selectAll 	 = acciones.get("select-all");					
		
		// Action names differ between look-and-feels, so it falls back to "Copy" and registers it
		// under the standard key. If neither name exists, actionCopy stays null and the putValue
		// call below throws.
		if (actionCopy == null) {
			actionCopy 	 = acciones.get("Copy");
			acciones.put("copy-to-clipboard", actionCopy);
		} 

		actionCopy.putValue(Action.NAME, "Copy");
		actionCopy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getAWTKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));

		// Same fallback as for copy: if neither "select-all" nor "Select all" exists, selectAll is
		// null and putValue throws.
		if (selectAll == null) {
			selectAll = acciones.get("Select all");
			acciones.put("select-all", selectAll);
		} 
		
		selectAll.putValue(Action.NAME, "Select all");
		selectAll.putValue(Action.ACCELERATOR_KEY, KeyStroke.getAWTKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));

		menu.add(actionCopy);
		menu.add(new JSeparator());
		menu.add(selectAll);
		
		PopupTriggerMouseListener listener = new PopupTriggerMouseListener(menu,textPane);	
		textPane.addMouseListener(listener);
	}
	
	/**
	 * Mouse listener that shows the given popup menu over the component
	 * when a popup trigger event occurs.
	 */
	public static class PopupTriggerMouseListener extends MouseAdapter {

		/** The popup. */
		private JPopupMenu popup;
		
		/** The component. */
		private JComponent component;

		/**
		 * Instantiates a new popup trigger mouse listener.
		 *
		 * @param popup the popupmenu to use.
		 * @param component the component that has the popupmenu.
		 */
		public PopupTriggerMouseListener(JPopupMenu popup,
				JComponent component) {
			this.popup = popup;
			this.component = component;
		}

		private void showMenuIfPopupTrigger(MouseEvent e) {
			// The check runs on both press and release because platforms differ on which event is
			// the popup trigger; the 3-pixel offset keeps the menu off the pointer.
			if (e.isPopupTrigger())
				popup.show(component, e.getX()+3, e.getY()+3);
		}

		public void mousePressed(MouseEvent e) {
			showMenuIfPopupTrigger(e);
		}

		public void mouseReleased(MouseEvent e) {
			showMenuIfPopupTrigger(e);
		}

	}

}
