/*
 * Collects the four inputs of the peak list alignment operation and hands them to a
 * ParamsReceiver: the selected peak lists, an intra-sample aligner, a representative spectrum
 * generator and an inter-sample aligner. init stores the receiver and operation, then builds the
 * layout. The lazily built panes read the operation's incoming ports for their descriptions, so
 * the operation must be set before initialize runs. OK stays disabled until the clipboard panel
 * reports a non-empty selection through checkEnabled, and onAccept then sends the four values in
 * port order. Escape disposes the dialog without telling the receiver, while Cancel also calls its
 * cancel.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.alignment;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.InputGUI;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.gui.dialogs.WorkbenchUtils;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.RepresentativeSpectrumGenerator;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.SampleAligner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * 
 * This class is the dialog to enter the parameters of the peak list alignment operation:
 * the peak lists, the intra-sample aligner, the representative spectrum generator and
 * the inter-sample aligner.
 * 
 */
public class AlignPeakListsDialog extends JDialog implements InputGUI {

	private static final long serialVersionUID = 1L;

	protected ParamsReceiver receiver;

	protected OperationDefinition<?> operation;

	/**
	 * init passes this flag to setVisible once the layout is built, so setting it to false
	 * beforehand builds and sizes the dialog without showing it.
	 */
	protected boolean setVisible = true;

	/*
	 * Components
	 */

	protected JPanel inputComponents;

	protected JPanel mainPane;

	protected JPanel buttonsPanel;

	private JTextArea textArea;

	private JPanel interSampleAlignmentPane;

	protected JPanel intraSampleAlignmentPane;
	
	private AlignmentParametersPanel interSampleAlignmentParamsPane;
	
	protected AlignmentParametersPanel intraSampleAlignmentParamsPane;

	protected ClipboardSelectionPanel clipboardPanel;

	protected JPanel northPane;

	private PopPanel popPanel;

	protected JButton okButton;

	public AlignPeakListsDialog() {
		// centerOnOwner reads getParent bounds, which is this main frame.
		super(Workbench.getInstance().getMainFrame());
	}

	/**
	 * Closes the dialog.
	 */
	public void finish() {
		this.setVisible(false);
	}

	/**
	 * Generates and initializes the GUI components for an input inputGUI.
	 * 
	 * @param recv
	 *            The params receiver.
	 * @param operation
	 *            The definition of the operation.
	 */
	public void init(final ParamsReceiver recv,
			final OperationDefinition<?> operation) {
		this.receiver = recv;
		this.operation = operation;

		this.setTitle(operation.getName());
		// Modal must be set before setVisible(true), because showing a modal dialog blocks the
		// caller until the dialog is hidden or disposed.
		this.setModal(true);
		this.initialize();

		this._pack();
		// The extra 40 pixels are added after _pack, so they also apply when _pack capped the
		// height; with a 1000 px usable screen the cap gives 900 and this line makes it 940.
		this.setSize(new Dimension(this.getWidth(), this.getHeight()+40));
		// Centering uses the final bounds, so it must follow both size changes.
		this.centerOnOwner();
		this.setVisible(setVisible);
	}

	/**
	 * This specifies the action to realize when the user press escape,
	 * that is, to close the dialog.
	 */
	@Override
	protected JRootPane createRootPane() {
		// JDialog builds its root pane from this method during construction. The keystroke is
		// bound WHEN_IN_FOCUSED_WINDOW so Escape works whichever child has focus.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		JRootPane rootPane = new JRootPane();
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		};
		rootPane.registerKeyboardAction(actionListener, stroke,	JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}

	// ---------------------------------------------------
	/* Components */
	// ---------------------------------------------------

	/**
	 * Gets the input description panel.
	 */
	protected JTextArea getDescriptionPane() {
		// Built once and reused; it reads the operation, so it is only valid after init has stored
		// it.
		if (textArea == null) {
			textArea = new JTextArea(operation.getDescription());
			textArea.setMargin(new Insets(10, 10, 10, 10));
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			textArea.setEditable(false);
			textArea.setBackground(Color.WHITE);
			textArea.setOpaque(true);
		}
		return textArea;
	}

	/**
	 * Creates the dialog layout
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());

		// Create
		this.add(getDescriptionPane(), BorderLayout.NORTH);

		this.inputComponents = this.createInputComponents();
		JScrollPane scroll = new JScrollPane(this.inputComponents);
		this.add(scroll, BorderLayout.CENTER);

		this.add(getButtonsPane(), BorderLayout.SOUTH);
	}

	/**
	 * Creates the panel with the data selection and the alignment methods.
	 */
	private JPanel createInputComponents() {
		JPanel toret = new JPanel(new BorderLayout());

		toret.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));

		// Add data selection
		toret.add(getDataSelectionPane(), BorderLayout.CENTER);

		// Add method selection
		toret.add(getAlignmentPane(), BorderLayout.SOUTH);

		return toret;
	}

	private JPanel getDataSelectionPane() {
		// initialize builds this pane before the buttons, and checkEnabled reads okButton, so
		// list-change callbacks must arrive after construction finishes.
		if (this.northPane == null) {
			this.northPane = new JPanel();
			this.northPane.setLayout(new BorderLayout());

			this.clipboardPanel = new ClipboardSelectionPanel();
			clipboardPanel.addDataTypeListListener(new DataTypeListSelectionPanel.DataTypeListListener(){
				@Override
				public void listChanged() {
					checkEnabled();
				}
			});
			
			this.northPane.add(clipboardPanel, BorderLayout.CENTER);
			// Port 0 is the first non-output port, the peak list input that onAccept fills with
			// the selection.
			this.northPane.add(getPortDescription(0), BorderLayout.EAST);
		}

		return northPane;
	}

	/**
	 * The index counts only non-output ports in the order the operation lists them. This dialog
	 * uses 0 to 3 for peak lists, intra-sample aligner, representative spectrum generator and
	 * inter-sample aligner, matching the order in onAccept. An operation with fewer incoming ports
	 * makes get throw.
	 */
	private Component getPortDescription(int portIndex) {
		JComponent description = WorkbenchUtils.createDescriptionComponent(
				getIncomingPorts().get(portIndex).description());
		description.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		return description;
	}

	/**
	 * Rebuilt on every call; any port whose direction is not OUTPUT counts as incoming.
	 */
	private List<Port> getIncomingPorts() {
		final ArrayList<Port> incomingPorts = new ArrayList<>();
		for (final Port p : this.operation.getPorts()) {
			if (p.direction() != Direction.OUTPUT) {
				incomingPorts.add(p);
			}
		}

		return incomingPorts;
	}

    protected void checkEnabled() {
    	// OK is enabled only when the currently shown card (labeled or unlabeled) returns a
    	// non-null, non-empty list.
    	boolean setEnabled = false;
    	
    	if (clipboardPanel.getSelectetItems()!=null &&
    			clipboardPanel.getSelectetItems().size()>0) {
    		setEnabled = true;
    	}
    	
        this.okButton.setEnabled(setEnabled);
    }

	private JPanel getAlignmentPane() {
		if (mainPane == null) {
			this.mainPane = new JPanel();
			this.mainPane.setLayout(new BorderLayout());

			JPanel mainContainerPanel = new JPanel();
			// Zero rows with one column stacks the two sections vertically at equal heights.
			mainContainerPanel.setLayout(new GridLayout(0,1));
			
			JPanel intraSampleAlignmentMainPane = new JPanel(new BorderLayout());
			intraSampleAlignmentMainPane.add(getIntraSampleAlignmentPane(), BorderLayout.CENTER);
			intraSampleAlignmentMainPane.add(getPortDescription(1), BorderLayout.EAST);
			
			JPanel interSampleAlignmentMainPane = new JPanel(new BorderLayout());
			interSampleAlignmentMainPane.add(getInterSampleAlignmentPane(), BorderLayout.CENTER);
			interSampleAlignmentMainPane.add(getPortDescription(3), BorderLayout.EAST);
			
			mainContainerPanel.add(intraSampleAlignmentMainPane);
			mainContainerPanel.add(interSampleAlignmentMainPane);
			
			mainPane.add(mainContainerPanel,
					BorderLayout.CENTER);
		}

		return mainPane;
	}

	private JPanel getIntraSampleAlignmentPane() {
		if (intraSampleAlignmentPane == null) {
			intraSampleAlignmentPane = new JPanel();
			intraSampleAlignmentPane.setLayout(new BoxLayout(
					intraSampleAlignmentPane, BoxLayout.PAGE_AXIS));

			intraSampleAlignmentPane.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),"Intra-sample matching"));

			// The intra-sample panel shows None (argument true) and the inter-sample one hides it,
			// so only the intra-sample aligner can come back null from getAligner.
			final AlignmentParametersPanel alignmentPane = 
					new AlignmentParametersPanel(true);
			this.intraSampleAlignmentParamsPane = alignmentPane;

			final PopPanel popPane = new PopPanel();
			this.popPanel = popPane;
			this.popPanel.add(getPortDescription(2),
					BorderLayout.EAST);

			intraSampleAlignmentPane.add(alignmentPane);
			intraSampleAlignmentPane.add(popPane);
			
			// Starts enabled because the parameters panel starts on Forward rather than None.
			popPane.setPanelEnabled(true);
			
			// Registered on all three radio buttons, so the representative spectrum options are
			// disabled whenever None is picked and re-enabled for any other method.
			alignmentPane.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					if (alignmentPane.getSelectedMethod().equals(
							AlignmentParametersPanel.NONE_PANEL)) {
						popPane.setPanelEnabled(false);
					} else {
						popPane.setPanelEnabled(true);
					}
				}});
		}

		return intraSampleAlignmentPane;
	}

	private JPanel getInterSampleAlignmentPane() {
		if (interSampleAlignmentPane == null) {
			interSampleAlignmentPane = new JPanel();
			interSampleAlignmentPane.setLayout(
					new BoxLayout(interSampleAlignmentPane, BoxLayout.PAGE_AXIS));

			interSampleAlignmentPane.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(),"Inter-sample matching"));

			final AlignmentParametersPanel alignmentPane = 
					new AlignmentParametersPanel(false);
			this.interSampleAlignmentParamsPane = alignmentPane;
			
			interSampleAlignmentPane.add(alignmentPane);

		}

		return interSampleAlignmentPane;
	}

	private JPanel getButtonsPane() {
		if (this.buttonsPanel == null) {
			this.buttonsPanel = new JPanel();
			this.buttonsPanel.setLayout(new FlowLayout());
			// Starts disabled; checkEnabled turns it on once a peak list selection exists.
			this.okButton = new JButton("OK");
			this.okButton.setEnabled(false);
			this.okButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					onAccept();
				}
			});

			this.getRootPane().setDefaultButton(this.okButton);

			final JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Cancel disposes and then tells the receiver, unlike Escape, which only
					// disposes.
					AlignPeakListsDialog.this.dispose();
					AlignPeakListsDialog.this.receiver.cancel();
				}
			});

			this.buttonsPanel.add(this.okButton);
			this.buttonsPanel.add(cancelButton);

			// A non-blank help value that is a valid URL opens externally; any other value is used
			// as a help ID, and the button appears only if a HelpBroker is available.
			if (this.operation.getHelp() != null
					&& !this.operation.getHelp().trim().equals("")) {
				if (CoreUtils.isValidURL(this.operation.getHelp())) {
					final JButton helpButton = new JButton(new AbstractAction(
							"Help") {

						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent e) {
							try {
								CoreUtils
										.openURL(AlignPeakListsDialog.this.operation
												.getHelp());
							} catch (Exception e1) {
								// A failure to open the URL is reported in an error dialog over
								// the main frame instead of being thrown.
								JOptionPane
										.showMessageDialog(
												Workbench.getInstance()
														.getMainFrame(),
												"The help URL("
														+ AlignPeakListsDialog.this.operation
																.getHelp()
														+ ") couldn't be opened.",
												"Help Unavailable",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					});
					this.buttonsPanel.add(helpButton);
				} else {
					final JButton helpButton = new JButton("Help");
					final HelpBroker helpBroker = Core.getInstance()
							.getHelpBroker();

					if (helpBroker != null) {
						helpBroker.enableHelpOnButton(helpButton,
								this.operation.getHelp(), helpBroker.getHelpSet());
						helpBroker.enableHelpKey(this.getContentPane(),
								this.operation.getHelp(), helpBroker.getHelpSet());
						this.buttonsPanel.add(helpButton);
					}
				}
			}
		}

		return this.buttonsPanel;
	}

	// ---------------------------------------------------
	/* EVENTS */
	// ---------------------------------------------------

	/**
	 * Executed on accept is pushed.
	 */
	private void onAccept() {

		//Prepare parameters
		List<IPeakList<ExperimentalData>> data = 
				this.clipboardPanel.getSelectetItems();
		// Null when the intra-sample method is None; it is passed on as is.
		SampleAligner intraSampleAligner =	
				this.intraSampleAlignmentParamsPane.getAligner();
		RepresentativeSpectrumGenerator rsGenerator = 
				this.popPanel.getRepresentativeSpectrumGenerator();
		SampleAligner interSampleAligner =	
				this.interSampleAlignmentParamsPane.getAligner();
		
		// The selection becomes an IPeakList array so the first parameter carries all peak lists
		// together, followed by the other values in incoming-port order. The dialog is not hidden
		// here.
		ParamSpec[] params = CoreUtils.createParams(Arrays.asList(
				data.toArray(new IPeakList[data.size()]), 
				intraSampleAligner, rsGenerator, interSampleAligner));

		// Send the parameters to the receiver.
		this.receiver.paramsIntroduced(params);
	}

	public void onValidationError(final Throwable value) {
		// Not yet implemented.
	}

	// ---------------------------------------------------
	/* AUXILIARY METHODS */
	// ---------------------------------------------------

	protected void centerOnOwner() {
		// Centers on the owner; for example, an owner at x=100 with width 800 and a dialog 400
		// wide gives x = 100 + 400 - 200 = 300.
		Rectangle rectOwner = this.getParent().getBounds();
		Rectangle rectDialog = this.getBounds();
		this.setLocation(rectOwner.x + rectOwner.width / 2 - rectDialog.width
				/ 2, rectOwner.y + rectOwner.height / 2 - rectDialog.height / 2);
	}

	/**
	 * If the size of a dialog is greater than the correct one, it resizes itself.
	 * Only one time.
	 */
	private boolean autoresize = true;
	/**
	 * Packs to the preferred size, then caps it at the usable screen area minus 100 px. With a
	 * 1000 px usable height and a 1200 px packed height, the size becomes 900 high and 50 px
	 * wider. The width cap adds 50 px of height the same way. Once either cap applies, autoresize
	 * stays false and later calls leave the size alone.
	 */
	protected void _pack() {
		if (!this.autoresize)
			return;
		this.pack();
		// just to be sure the dialog is not so high and narrow
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		if (this.getHeight() > ge.getMaximumWindowBounds().height - 100) {
			this.autoresize = false;
			this.setSize(this.getWidth() + 50,
					ge.getMaximumWindowBounds().height - 100);
		}
		if (this.getWidth() > ge.getMaximumWindowBounds().width - 100) {
			this.autoresize = false;
			this.setSize(ge.getMaximumWindowBounds().width - 100,
					this.getHeight() + 50);
		}
	}
}
