package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.MaldiQuantAlignment;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.SampleAligner;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.SingForwardAlignment;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * This panel has the different possible methods for alignment and, for each of
 * them the parameters panel. It has also specific actions.
 * 
 */
public class AlignmentParametersPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// Routine selection panel
	private JPanel radioPanel;
	private ButtonGroup group = new ButtonGroup();
	private JRadioButton noneRB;
	private JRadioButton singRB;
	private JRadioButton maldiqRB;

	// Parameter panels, one per routine and the correspondig card panel
	private JPanel cards = new JPanel(new CardLayout());
	private JPanel nonePanel;
	private SingForwardPanel singPanel;
	private MaldiQuantPanel maldiqPanel;

	private boolean noneVisible;

	/*
	 * Constants
	 */
	public final static String NONE_PANEL = "nonePanel";
	public final static String SING_PANEL = "singPanel";
	public final static String MALDIQ_PANEL = "maldiqPanel";

	/**
	 * Creates a new AlignmentParametersPanel.
	 * 
	 * @param noneVisible
	 *            If true, the None option is shown.
	 */
	public AlignmentParametersPanel(boolean noneVisible) {
		this.noneVisible = noneVisible;

		initialize();
	}

	/**
	 * Panel layout building
	 */
	private void initialize() {

		// MALDIquant is offered only when the R package is installed. Its button is always created
		// and gets listeners, but it is only added to the group and the layout when the package is
		// present.
		boolean maldiQuant = RScripts.isInstalled("MALDIquant");

		// Build radio buttons
		noneRB = new JRadioButton("None", false);
		// Forward is selected at the start, which matches the card shown below.
		singRB = new JRadioButton("Forward", true);
		maldiqRB = new JRadioButton("MALDIquant", false);

		// Add buttons to a group
		if (noneVisible)
			group.add(noneRB);
		group.add(singRB);
		if (maldiQuant)
			group.add(maldiqRB);

		// Add listener to every button
		ActionListener ac = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CardLayout cl = (CardLayout) (cards.getLayout());
				if (e.getSource().equals(noneRB)) {

					cl.show(cards, NONE_PANEL);

				} else if (e.getSource().equals(singRB)) {

					cl.show(cards, SING_PANEL);

				} else if (e.getSource().equals(maldiqRB)) {

					cl.show(cards, MALDIQ_PANEL);

				}
			}

		};

		noneRB.addActionListener(ac);
		singRB.addActionListener(ac);
		maldiqRB.addActionListener(ac);

		// Add all radio buttons to display
		radioPanel = new JPanel(new GridLayout(1, 0));
		if (noneVisible)
			radioPanel.add(noneRB);
		radioPanel.add(singRB);
		if (maldiQuant)
			radioPanel.add(maldiqRB);

		// Create the parameter panels
		nonePanel = new JPanel();
		singPanel = new SingForwardPanel();
		maldiqPanel = new MaldiQuantPanel();

		// Add parameter panels to the card
		if (noneVisible)
			cards.add(NONE_PANEL, nonePanel);
		cards.add(SING_PANEL, singPanel);
		if (maldiQuant)
			cards.add(MALDIQ_PANEL, maldiqPanel);

		// The Forward panel is displayed by default
		CardLayout cl = (CardLayout) (cards.getLayout());
		cl.show(cards, SING_PANEL);

		// Add all the components to this panel
		setLayout(new BorderLayout());
		add(radioPanel, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);

	}

	/**
	 * Listeners are added to all three buttons, including ones that may not be displayed.
	 */
	public void addActionListener(ActionListener aL) {
		noneRB.addActionListener(aL);
		singRB.addActionListener(aL);
		maldiqRB.addActionListener(aL);
	}

	/**
	 * Gets the label of the selected alignment method
	 * 
	 * @return The name of the method selected or null if none
	 */
	public String getSelectedMethod() {
		// Returns null only when no button is selected.
		if (noneRB.isSelected())
			return NONE_PANEL;
		else if (singRB.isSelected())
			return SING_PANEL;
		else if (maldiqRB.isSelected())
			return MALDIQ_PANEL;
		return null;
	}

	/**
	 * Returns null when None is selected, and also when no button is selected. Each call builds a
	 * new aligner from the current panel values.
	 */
	public SampleAligner getAligner() {
		SampleAligner aligner = null;

		if (noneRB.isSelected()) {
			aligner = null;
		} else if (singRB.isSelected()) {
			aligner = new SingForwardAlignment(singPanel.getParameters());
		} else if (maldiqRB.isSelected()) {
			aligner = new MaldiQuantAlignment(maldiqPanel.getParameters());
		}
		
		return aligner;
	}
}
