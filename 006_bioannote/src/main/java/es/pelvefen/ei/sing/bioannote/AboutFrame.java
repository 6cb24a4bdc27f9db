package es.pelvefen.ei.sing.bioannote;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The "About" window of BioAnnote, reachable from the tool bar and the menu bar, and the helper
 * that opens addresses in the system's web browser.
 */
public class AboutFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Loaded once and shared by the window icon, the label, the tool bar button and the menu
	 * entry.
	 */
	private static final ImageIcon ICON = new ImageIcon(AboutFrame.class.getResource("/icons/annotator-icon-3.png"));

	private static AboutFrame instance;

	/**
	 * One shared window; synchronized so two threads cannot each create one.
	 */
	public static synchronized AboutFrame getInstance() {
		if (instance == null) {
			instance = new AboutFrame();
		}
		return instance;
	}

	private AboutFrame() {
		super("About BioAnnote");
		setIconImage(ICON.getImage());
		JLabel text = new JLabel("<html><h2>BioAnnote</h2>Annotation of biomedical texts with the concepts of"
				+ " the BioAnnote server's ontologies and of the NCBO ontologies.</html>", ICON, SwingConstants.LEFT);
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(text, BorderLayout.CENTER);
		// Closing only hides the window, so the single instance can be shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(420, 160);
		setLocationRelativeTo(null);
	}

	private ActionListener showListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// toFront brings the window forward even when it is already open behind others.
				setVisible(true);
				toFront();
			}
		};
	}

	/**
	 * Adds an "About" button at the end of the tool bar.
	 */
	public void addToJToolbar(JToolBar toolBar) {
		JButton about = new JButton("About", ICON);
		about.addActionListener(showListener());
		toolBar.add(about);
	}

	/**
	 * Adds an "About" menu with one entry at the end of the menu bar.
	 */
	public void addToJMenubar(JMenuBar menuBar) {
		JMenu menu = new JMenu("About");
		JMenuItem item = new JMenuItem("About BioAnnote", ICON);
		item.addActionListener(showListener());
		menu.add(item);
		menuBar.add(menu);
	}

	/**
	 * Opens the address in the system's web browser; where there is none, the address is printed
	 * to the error stream.
	 */
	public static void openURL(String url) {
		try {
			// Desktop may be missing, for example when headless, or unable to browse; checking
			// first avoids an UnsupportedOperationException.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.err.println("No web browser to open " + url);
	}
}
