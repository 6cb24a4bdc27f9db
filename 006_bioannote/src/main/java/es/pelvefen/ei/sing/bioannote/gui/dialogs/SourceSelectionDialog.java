/*
 * Shows a modal Swing dialog where the user picks one of three fixed source options and confirms
 * with the button or the Enter key. The constructor builds the widgets through initialize, then
 * makes the dialog modal, sizes it and centres it. Confirming runs actionProcessText, which turns
 * the choice into a code string and sets status to OK before disposing. Cancel only disposes, so
 * status stays CANCEL. Because the dialog is modal, callers read getStatus and getSelectedSRC once
 * setVisible returns.
 */
package es.pelvefen.ei.sing.bioannote.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SourceSelectionDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final ImageIcon DIALOG_OK = new ImageIcon(
			SourceSelectionDialog.class
					.getResource("/icons/dialog-ok-apply.png"));
	private static final ImageIcon DIALOG_CANCEL = new ImageIcon(
			SourceSelectionDialog.class.getResource("/icons/dialog-close.png"));
	public static final int OK = 1;
	public static final int CANCEL = 2;

	/**
	 * Any way of closing that skips actionProcessText, including Cancel, leaves this at CANCEL.
	 */
	private int status = CANCEL;
	/**
	 * Static and shared by every dialog; the combo shows these entries in this order, and the
	 * first one, "ALL", starts out selected.
	 */
	private static Vector<String> sources = new Vector<String>();
	static {
		sources.add("ALL");
		sources.add("Gate");
		sources.add("NCBO");
	}

	private JComboBox srcCombo;
	/**
	 * Stays "-1" when "ALL" is confirmed, because actionProcessText assigns a code only for the
	 * other two entries.
	 */
	private String selectedSRC = new String("-1");
	private KeyListener enterKeyListener;

	public SourceSelectionDialog() {
		initialize();
		// Modality makes setVisible block until actionProcessText or Cancel calls dispose.
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Select sources");
		// pack runs after initialize so the window fits the components that were added.
		this.pack();
		this.setLocationRelativeTo(null);
	}

	private void initialize() {
		// Lets Enter inside the combo confirm exactly as the "Process text" button does.
		this.enterKeyListener = new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					actionProcessText();
				}
			}
		};

		final JPanel contents = new JPanel();
		contents.setLayout(new BoxLayout(contents, BoxLayout.X_AXIS));
		final BorderLayout mainLayout = new BorderLayout();
		this.setLayout(mainLayout);
		// The empty panels on the north, east and west only act as margins around the label and
		// combo.
		this.add(new JPanel(), BorderLayout.NORTH);
		this.add(new JPanel(), BorderLayout.EAST);
		this.add(new JPanel(), BorderLayout.WEST);
		this.add(contents, BorderLayout.CENTER);

		final JLabel srcComboLabel = new JLabel("Annotate with Ontologies: ");
		this.srcCombo = new JComboBox(sources);

		contents.add(srcComboLabel);
		contents.add(srcCombo);

		// The listener is attached only to the combo, so Enter confirms only while the combo has
		// focus.
		this.srcCombo.addKeyListener(this.enterKeyListener);

		final JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout());

		final JButton ok = new JButton("Process text");
		ok.setIcon(DIALOG_OK);
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionProcessText();
			}
		});

		buttons.add(ok);

		final JButton cancel = new JButton("Cancel");
		cancel.setIcon(DIALOG_CANCEL);
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(cancel);
		this.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Maps the selection to a code: "Gate" gives "1" and "NCBO" gives "2". "ALL" leaves the
	 * previous value, which is "-1" on a first confirm.
	 */
	private void actionProcessText() {
		String selected = (String) srcCombo.getSelectedItem();
		if (selected.equals("Gate")) {
			selectedSRC = new String("1");
		} else if (selected.equals("NCBO")) {
			selectedSRC = new String("2");
		}
		// The status is set before dispose so it is already OK when the blocked setVisible call
		// returns.
		this.status = OK;
		this.dispose();
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the selectedSRC
	 */
	public String getSelectedSRC() {
		return selectedSRC;
	}
}
