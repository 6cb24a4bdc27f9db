/*
 * A modal dialog collects the input for an operation: peak lists chosen from the clipboard and
 * intra-sample matching settings. Pressing OK passes both to the receiver as the operation's
 * parameters. init stores the receiver and operation, builds the layout, then shows the dialog.
 * Each sub-panel is built once and cached in an inherited field, and later calls return that
 * cached panel. The OK button starts disabled, and each change to the clipboard selection calls
 * checkEnabled, while Cancel disposes the dialog and calls the receiver's cancel.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs.qc;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.gui.dialogs.WorkbenchUtils;
import es.pelvefen.ei.sing.rawms.gui.dialogs.alignment.AlignPeakListsDialog;
import es.pelvefen.ei.sing.rawms.gui.dialogs.alignment.AlignmentParametersPanel;
import es.pelvefen.ei.sing.rawms.gui.dialogs.alignment.ClipboardSelectionPanel;
import es.pelvefen.ei.sing.rawms.gui.dialogs.alignment.DataTypeListSelectionPanel;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.SampleAligner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class QualityControlDialog extends AlignPeakListsDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The receiver and operation must be stored before initialize runs, because the port
	 * descriptions and the help button read the operation. After packing, 40 pixels are added to
	 * the packed height.
	 */
	@Override
	public void init(ParamsReceiver receiver, OperationDefinition<?> operation) {
		this.receiver = receiver;
		this.operation = operation;

		this.setTitle(operation.getName());
		this.setModal(true);

		this.initialize();
		this._pack();
		this.setSize(new Dimension(this.getWidth(), this.getHeight() + 40));
		this.centerOnOwner();

		// The inherited setVisible flag decides whether the dialog is shown here; because the
		// dialog is modal, passing true blocks until it is closed.
		this.setVisible(this.setVisible);
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(this.getDescriptionPane(), BorderLayout.NORTH);

		// The inherited inputComponents field holds the unwrapped panel, and only the scroll pane
		// around it is added to the dialog.
		this.inputComponents = createInputComponents();
		final JScrollPane scroll = new JScrollPane(inputComponents);
		this.add(scroll, BorderLayout.CENTER);
		this.add(this.getButtonsPane(), BorderLayout.SOUTH);
	}

	private JPanel createInputComponents() {
		final JPanel toret = new JPanel(new BorderLayout());
		toret.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));

		toret.add(this.getDataSelectionPane(),	BorderLayout.CENTER);
		toret.add(this.getAlignmentPane(), BorderLayout.SOUTH);

		return toret;
	}

	/**
	 * The description of the first incoming port sits to the right of the clipboard list. The
	 * listener reruns checkEnabled whenever the selected list changes.
	 */
	private JPanel getDataSelectionPane() {
		if (this.northPane == null) {
			this.northPane = new JPanel();
			this.northPane.setLayout(new BorderLayout());

			this.clipboardPanel = new ClipboardSelectionPanel(false);
			this.clipboardPanel.addDataTypeListListener(new DataTypeListSelectionPanel.DataTypeListListener() {
				@Override public void listChanged() {
					QualityControlDialog.this.checkEnabled();
				}
			});

			this.northPane.add(this.clipboardPanel, BorderLayout.CENTER);
			this.northPane.add(this.getPortDescription(0), BorderLayout.EAST);
		}

		return this.northPane;
	}

	/**
	 * portIndex counts only non-output ports, in the order the operation declares them, so 0 is
	 * the first input and 1 the second. An index past the number of incoming ports throws
	 * IndexOutOfBoundsException.
	 */
	private Component getPortDescription(int portIndex) {
		final JComponent description = WorkbenchUtils.createDescriptionComponent(this.getIncomingPorts().get(portIndex).description());
		description.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		return description;
	}

	/**
	 * Keeps every port whose direction is anything other than OUTPUT, in declaration order, and
	 * builds a new list on each call.
	 */
	private List<Port> getIncomingPorts() {
		final ArrayList<Port> incomingPorts = new ArrayList<Port>();
		for (Port p : this.operation.getPorts())
			if (p.direction() != Direction.OUTPUT) incomingPorts.add(p);

		return incomingPorts;
	}

	/**
	 * GridLayout(0, 1) gives a single column with as many rows as needed; it holds one row, the
	 * matching settings beside the second incoming port's description.
	 */
	private JPanel getAlignmentPane() {
		if (this.mainPane == null) {
			this.mainPane = new JPanel();
			this.mainPane.setLayout(new BorderLayout());

			final JPanel mainContainerPanel = new JPanel();
			mainContainerPanel.setLayout(new GridLayout(0, 1));

			final JPanel intraSampleAlignmentMainPane = new JPanel(new BorderLayout());
			intraSampleAlignmentMainPane.add(this.getIntraSampleAlignmentPane(), BorderLayout.CENTER);
			intraSampleAlignmentMainPane.add(this.getPortDescription(1), BorderLayout.EAST);
			mainContainerPanel.add(intraSampleAlignmentMainPane);


			this.mainPane.add(mainContainerPanel, BorderLayout.CENTER);
		}

		return this.mainPane;
	}

	private JPanel getIntraSampleAlignmentPane() {
		if (this.intraSampleAlignmentPane == null) {
			this.intraSampleAlignmentPane = new JPanel();
			this.intraSampleAlignmentPane.setLayout(new GridLayout(0,1));
			this.intraSampleAlignmentPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					"Intra-sample matching"));
			// Keeping the parameters panel in a field lets onAccept read the configured aligner
			// from it.
			final AlignmentParametersPanel alignmentPane = new AlignmentParametersPanel(false);
			this.intraSampleAlignmentParamsPane = alignmentPane;
			this.intraSampleAlignmentPane.add(alignmentPane);
		}

		return this.intraSampleAlignmentPane;
	}

	/**
	 * OK is also the root pane's default button, so Enter triggers it once it is enabled.
	 */
	protected JPanel getButtonsPane() {
		if (this.buttonsPanel == null) {
			this.buttonsPanel = new JPanel();
			this.buttonsPanel.setLayout(new FlowLayout());
			this.okButton = new JButton("OK");
			this.okButton.setEnabled(false);

			this.okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					QualityControlDialog.this.onAccept();
				}
			});
			this.getRootPane().setDefaultButton(this.okButton);

			final JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Disposes the dialog first, then tells the receiver that input was cancelled.
					QualityControlDialog.this.dispose();
					QualityControlDialog.this.receiver.cancel();
				}
			});

			this.buttonsPanel.add(this.okButton);
			this.buttonsPanel.add(cancelButton);
			// A blank or null help string adds no Help button. A valid URL opens in the browser;
			// any other value is used as a JavaHelp topic ID, and without a help broker no button
			// is added.
			if (this.operation.getHelp() != null && !this.operation.getHelp().trim().equals("")) {
				if (CoreUtils.isValidURL(this.operation.getHelp())) {
					final JButton helpButton = new JButton(new AbstractAction("Help") {
						private static final long serialVersionUID = 1L;
						@Override
						public void actionPerformed(ActionEvent e) {
							try {
								CoreUtils.openURL(QualityControlDialog.this.operation.getHelp());
							} catch (Exception ex) {
								// A failure to open the URL is reported in an error dialog over
								// the workbench main frame and not propagated.
								JOptionPane.showMessageDialog(Workbench.getInstance().getMainFrame(),
										"The help URL(" + QualityControlDialog.this.operation.getHelp() + ") couldn't be " +
												"opened.", "Help Unavailable",
										JOptionPane.ERROR_MESSAGE);
							}
						}
					});
					this.buttonsPanel.add(helpButton);
				} else {
					final JButton helpButton = new JButton("Help");
					final HelpBroker helpBroker = Core.getInstance().getHelpBroker();
					if (helpBroker != null) {
						helpBroker.enableHelpOnButton(helpButton,
								this.operation.getHelp(),
								helpBroker.getHelpSet());
						// Binds the help key on the whole content pane to the same topic as the
						// button.
						helpBroker.enableHelpKey(this.getContentPane(),
								this.operation.getHelp(),
								helpBroker.getHelpSet());
						this.buttonsPanel.add(helpButton);
					}
				}
			}
		}

		return this.buttonsPanel;
	}

	/**
	 * The varargs call gets two arguments, so the parameters follow the port order: for three
	 * selected lists, a three-element IPeakList array, then the aligner. Converting to the raw
	 * array type is what needs the unchecked suppression.
	 */
	@SuppressWarnings("unchecked")
	private void onAccept() {
		final List<IPeakList<ExperimentalData>> data = this.clipboardPanel.getSelectetItems();
		final SampleAligner intraSampleAligner = this.intraSampleAlignmentParamsPane.getAligner();

		final ParamSpec[] params = CoreUtils.createParams(Arrays.asList(data.toArray(new IPeakList[data.size()]),
				intraSampleAligner));
		this.receiver.paramsIntroduced(params);
	}
}
