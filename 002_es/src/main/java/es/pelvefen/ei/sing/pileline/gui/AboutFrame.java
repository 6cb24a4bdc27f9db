package es.pelvefen.ei.sing.pileline.gui;

import es.pelvefen.ei.aibench.workbench.Workbench;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * The plug-in's About entry: a tool bar button and a Help menu item that show what PileLine is.
 */
public class AboutFrame {

	/**
	 * Created lazily by getInstance, which is synchronized so only one is ever built.
	 */
	private static AboutFrame instance;

	/**
	 * One action shared by the button and the menu item, so both show the same text and tooltip.
	 */
	private final Action aboutAction = new AbstractAction("About PileLine") {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(Workbench.getInstance().getMainFrame(),
					"PileLine\nGenome-position and pileup file processing: sort, join, range filter,\n" +
					"sample comparison and export to SIFT and PolyPhen-2, with file and genome viewers.",
					"About PileLine", JOptionPane.INFORMATION_MESSAGE);
		}
	};

	private AboutFrame() {
		aboutAction.putValue(Action.SHORT_DESCRIPTION, "About PileLine");
	}

	public static synchronized AboutFrame getInstance() {
		if (instance == null) {
			instance = new AboutFrame();
		}
		return instance;
	}

	public void addToJToolbar(JToolBar toolbar) {
		toolbar.add(new JButton(aboutAction));
	}

	/**
	 * Adds the entry to the menu bar's Help menu, which it creates when the bar has none.
	 */
	public void addToJMenubar(JMenuBar menubar) {
		JMenu help = null;
		for (int i = 0; i < menubar.getMenuCount(); i++) {
			// getMenu returns null for a component of the bar that is not a JMenu. If several
			// menus are named "Help", the last one wins.
			if (menubar.getMenu(i) != null && "Help".equals(menubar.getMenu(i).getText())) {
				help = menubar.getMenu(i);
			}
		}
		if (help == null) {
			help = new JMenu("Help");
			menubar.add(help);
		}
		// Each call adds another item, so calling it twice on one bar shows the entry twice.
		help.add(new JMenuItem(aboutAction));
	}
}
