package es.pelvefen.ei.sing.peptideanalysis.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The "About" window of the plug-ins. It names the application (the title of the window that shows
 * it) and the Java runtime; the tool bar button and the "Help" menu item open it.
 */
public class AboutFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getInstance. One window is shared by every tool bar button and menu item
	 * that shows it.
	 */
	private static AboutFrame INSTANCE;

	private final JLabel label = new JLabel("", SwingConstants.CENTER);

	private final Action showAction = new AbstractAction("About") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			AboutFrame.this.showAbout();
		}
	};

	public static synchronized AboutFrame getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AboutFrame();
		}

		return INSTANCE;
	}

	private AboutFrame() {
		this.setTitle("About");
		// Closing only hides the window, so the single instance can be shown again.
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.label.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
		this.getContentPane().add(this.label, BorderLayout.CENTER);
		this.showAction.putValue(Action.SHORT_DESCRIPTION, "About");
	}

	private void showAbout() {
		String application = "";
		// Takes the title of the first visible frame, other than this one, that Frame.getFrames
		// returns. With none, the name line is left empty.
		for (Frame frame : Frame.getFrames()) {
			if (frame != this && frame.isVisible() && frame.getTitle() != null) {
				application = frame.getTitle();
				break;
			}
		}
		this.label.setText(String.format("<html><center><b>%s</b><br><br>Java %s (%s)</center></html>",
			application, System.getProperty("java.version"), System.getProperty("java.vendor")));
		// Packs on every opening because the text, and so the needed size, may differ each time.
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	public void addToJToolbar(JToolBar toolbar) {
		toolbar.add(new JButton(this.showAction));
	}

	/**
	 * Adds the item to the "Help" menu, which is created at the end of the bar if missing.
	 */
	public void addToJMenubar(JMenuBar menubar) {
		JMenu help = null;
		// There is no break, so if several menus are titled Help, the last one gets the item.
		for (int i = 0; i < menubar.getMenuCount(); i++) {
			if (menubar.getMenu(i) != null && "Help".equals(menubar.getMenu(i).getText())) {
				help = menubar.getMenu(i);
			}
		}
		if (help == null) {
			help = new JMenu("Help");
			menubar.add(help);
		}
		help.add(new JMenuItem(this.showAction));
		// Revalidates so that a newly added Help menu shows without waiting for another layout
		// pass.
		menubar.revalidate();
	}
}
