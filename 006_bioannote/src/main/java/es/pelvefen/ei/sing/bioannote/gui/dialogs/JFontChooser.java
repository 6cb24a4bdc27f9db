package es.pelvefen.ei.sing.bioannote.gui.dialogs;

import es.pelvefen.ei.sing.bioannote.gui.Resources;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel for choosing a font family, style and size, shown in a modal OK/Cancel dialog.
 */
public class JFontChooser extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold italic"};

	private JComboBox fontsCB;
	private JComboBox stylesCB;
	private JComboBox fontSizesCB;

	public JFontChooser() {
		super(new GridLayout(3, 2));
		fontsCB = new JComboBox(Resources.FONTS);
		stylesCB = new JComboBox(STYLES);
		fontSizesCB = new JComboBox(Resources.FONT_SIZES);
		fontSizesCB.setSelectedItem("13");

		add(new JLabel("Font: "));
		add(fontsCB);
		add(new JLabel("Style: "));
		add(stylesCB);
		add(new JLabel("Size: "));
		add(fontSizesCB);
	}

	/**
	 * Shows the chooser over the parent until the user closes it.
	 * 
	 * @return 0 when the user accepted, another value otherwise
	 */
	public int showDialog(Component parent) {
		return JOptionPane.showConfirmDialog(parent, this, "Select font", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * The font of the current choices; the style index is the Font style constant.
	 */
	public Font getSelectedFont() {
		return new Font((String) fontsCB.getSelectedItem(), stylesCB.getSelectedIndex(), Integer.parseInt((String) fontSizesCB.getSelectedItem()));
	}
}
