/*
 * Collects the settings for a dataset import and hands them to the framework's ParamsReceiver.
 * When init runs, a chain of option dialogs asks for the experiment type and either the labels or
 * the sample count. Their answers build a DatasetLoader panel, which becomes the dialog's centre
 * between a description and a Load/Cancel/Help button row. Load can first save the configuration
 * to a .muc file, and then always passes data type, labeled flag and parameter spec to the
 * receiver. Cancelling at any step disposes the dialog and calls receiver.cancel().
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.CoreUtils;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.workbench.InputGUI;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.rawms.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.help.HelpBroker;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ImportDatasetDialog extends JDialog implements InputGUI {

	private static final long serialVersionUID = 1L;
	/**
	 * Gets the collected parameters from onAccept, or a cancel from either cancel path.
	 */
	private ParamsReceiver receiver;
	private OperationDefinition<?> operation;
	private JTextArea textArea;
	private JPanel inputComponents;
	private JPanel buttonsPanel;
	/**
	 * Built once by getDatasetPane; it stays null when the user cancels any wizard step.
	 */
	private DatasetLoader datasetLoaderPanel;
	/**
	 * Read by init to decide whether to show the dialog. getDatasetPane sets it to true once an
	 * experiment type is chosen and back to false on any cancel.
	 */
	private boolean setVisible = false;

	public ImportDatasetDialog() {
		super( Workbench.getInstance().getMainFrame() );
	}

    public void finish() {
        setVisible(false);
    }

    /**
     * The order matters: initialize runs the wizard before the buttons pane is built, so the Load
     * button can be wired to the DatasetLoader. Packing must follow, because the panel's size is
     * only known then.
     */
    public void init(ParamsReceiver receiver, final OperationDefinition<?> operation) {
		this.receiver = receiver;
		this.operation = operation;

		setTitle(operation.getName());

		setModal(true);
		initialize();
        _pack();
        // Adds 40 pixels of height on top of the packed or clamped size from _pack.
        setSize(new Dimension(getWidth(), getHeight() + 40));
        centerOnOwner();
        
		// Shows the modal dialog only if the wizard finished; otherwise it has already been
		// disposed and stays hidden.
		this.setVisible(this.setVisible);
    }

    @Override
    protected JRootPane createRootPane() {
        // Swing calls createRootPane while the JDialog is being constructed. Escape is therefore
        // bound before init, and it only disposes the dialog.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = new JRootPane();

        rootPane.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ImportDatasetDialog.this.dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }

    private JTextArea getDescriptionPane() {
        if (textArea == null) {
            textArea = new JTextArea(operation.getDescription());
            textArea.setMargin(new Insets(10,10,10,10));
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            textArea.setEditable(false);
            textArea.setBackground(Color.WHITE);
            textArea.setOpaque(true);
        }
        return textArea;
    }

    private void initialize() {
        setLayout(new BorderLayout());

        add(getDescriptionPane(), BorderLayout.NORTH);

        this.inputComponents = createInputComponents();
        add(this.inputComponents, BorderLayout.CENTER);

        add(getButtonsPane(), BorderLayout.SOUTH);
		GuiUtils.addEscapeListener(this);
	}

	private JPanel createInputComponents() {
		JPanel toret = new JPanel(new BorderLayout());

		JPanel datasetPane = this.getDatasetPane();
		// After a cancelled wizard the pane is null, and the centre panel is left empty.
		if (datasetPane != null) {
			toret.add(datasetPane, BorderLayout.CENTER);
		}

		return toret;
	}

	/**
	 * Runs the wizard. For labeled data it asks for a label count and then the label assignments
	 * in ClassLabelsDialog; for unlabeled data it asks for a sample count. Closing or declining
	 * any step sets cancel.
	 */
	private JPanel getDatasetPane() {
		boolean cancel = false;

		// The guard keeps the prompts from being repeated if this is called again after a loader
		// exists.
		if (this.datasetLoaderPanel == null) {
			Object[] possibilities = { "UNLABELED", "LABELED" };
			String s = (String) JOptionPane
					.showInputDialog(this,
							"<html>Please, select the type of experiment that <br/>you have. Chose <i>labeled</i> if you need to or <br/>you are going to assign different labels to <br/>the samples.<br/>Otherwise, choose <i>unlabeled</i>.</html>",
							"1. Select the type of experiment",
							JOptionPane.PLAIN_MESSAGE, // message type
							null, // icon
							possibilities, "LABELED");

			boolean labeled = false;
			// showInputDialog returns null when the user closes or cancels the choice.
			if ((s != null) && (s.length() > 0)) {
				this.setVisible = true;

				int numLabels = 0;
				int numUnlabeledSamples = 0;

				labeled = s.equals("LABELED");
				if (labeled) {
					numLabels = readPositiveInteger(
							"<html>Please, introduce the number of labels <br/>that you have.</html>",
							"2. Set the number of labels");
					if (numLabels > 0) {
						ClassLabelsDialog classLabelsDialog = new ClassLabelsDialog(
								"3. Introduce labels", numLabels);
						classLabelsDialog.setVisible(true);
						// The label-to-samples map is used only if the user confirmed the labels
						// dialog.
						if (classLabelsDialog.okPressed()) {

							this.datasetLoaderPanel = new DatasetLoader(
									labeled, classLabelsDialog.getLabelToSamples());

						} else {
							cancel = true;
						}
					} else {
						cancel = true;
					}

				} else {
					numUnlabeledSamples = readPositiveInteger(
							"Please, set the number of samples that you have.",
							"2. Set the number of samples");
					if (numUnlabeledSamples > 0) {
						this.datasetLoaderPanel = new DatasetLoader(labeled,
								numUnlabeledSamples);
					} else {
						cancel = true;
					}
				}

			} else {
				cancel = true;
			}
		}

		// Cancelling hides the dialog for init and tells the receiver; the method then returns
		// null.
		if (cancel) {
			this.setVisible = false;
			actionCancel();
		}

		return this.datasetLoaderPanel;
	}

	/**
	 * Prompts again until a positive integer is given or the prompt is cancelled. For example, "0"
	 * shows a warning and "abc" an error, both followed by a new prompt, while "3" returns 3. A
	 * cancel returns -1, which callers treat as a cancel because they only accept values above 0.
	 */
	private int readPositiveInteger(String message, String title) {
		boolean validValue = false;
		boolean okPressed = false;
		int value = 0;

		while (!validValue) {
			String s = (String) JOptionPane.showInputDialog(this, message,
					title, JOptionPane.PLAIN_MESSAGE, null, null, 1);
			if (s == null) {
				validValue = true;
				okPressed = false;
			} else {
				try {
					value = Integer.parseInt(s);
					if (value > 0) {
						validValue = true;
						okPressed = true;
					} else {
						JOptionPane.showMessageDialog(
								this,
								"You must introduce a number higher than 0",
								"Warning", JOptionPane.WARNING_MESSAGE);
					}
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this,
							"You must introduce a number", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		return (okPressed) ? value : -1;
	}

	private void actionCancel() {
		this.dispose();
		this.receiver.cancel();
	}

	private JPanel getButtonsPane() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout());

			JButton okButton = new JButton("Load");
			// Starts disabled; the DatasetLoader gets the button through setLoadButton so it can
			// enable it once its input is complete.
			okButton.setEnabled(false);
			if (this.datasetLoaderPanel != null) {
				this.datasetLoaderPanel.setLoadButton(okButton);
			}
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onAccept();
				}
			});
			// Makes Enter trigger Load.
			this.getRootPane().setDefaultButton(okButton);

			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
					receiver.cancel();
				}
			});

			buttonsPanel.add(okButton);
			buttonsPanel.add(cancelButton);

			// A Help button is added only when the operation has a non-blank help string.
			if ((operation.getHelp() != null)
					&& (!operation.getHelp().trim().equals(""))) {

				// A valid URL opens through CoreUtils.openURL. Any other value is used as a
				// JavaHelp id.
				if (CoreUtils.isValidURL(operation.getHelp())) {
					JButton helpButton = new JButton(new AbstractAction("Help") {
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent e) {
							try {
								CoreUtils.openURL(operation.getHelp());
							} catch (Exception e1) {
								JOptionPane.showMessageDialog(
										Workbench.getInstance().getMainFrame(),
										"The help URL(" + operation.getHelp()
												+ ") couldn't be opened.",
										"Help Unavailable",
										JOptionPane.ERROR_MESSAGE);
							}
						}
					});
					buttonsPanel.add(helpButton);
				} else {
					JButton helpButton = new JButton("Help");
					HelpBroker helpBroker = Core.getInstance().getHelpBroker();
					// Without a HelpBroker no Help button is added. With one, the button and the
					// help key on the content pane both open the same help id.
					if (helpBroker != null) {
						helpBroker.enableHelpOnButton(helpButton,
								operation.getHelp(),
								helpBroker.getHelpSet());
						helpBroker.enableHelpKey(getContentPane(),
								operation.getHelp(),
								helpBroker.getHelpSet());
						buttonsPanel.add(helpButton);
					}
				}
			}
		}
		return buttonsPanel;
	}

	/**
	 * Saving is optional and does not block submission. After a save error, or a declined save,
	 * the parameters are still sent to the receiver.
	 */
	private void onAccept() {
		boolean labeled = this.datasetLoaderPanel.isLabeled();

		int option = JOptionPane.showConfirmDialog(
				Workbench.getInstance().getMainFrame(),
				"Do you want to store this configuration?",
				"Store configuration",
				JOptionPane.YES_NO_OPTION);

		if (option == JOptionPane.YES_OPTION) {
			// Uses the shared chooser from Common, so the default selection of
			// my-configuration.muc in its current directory replaces whatever file it last held.
			JFileChooser fileChooser = Common.SINGLE_FILE_CHOOSER;
			fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory().getAbsolutePath(), "my-configuration.muc"));
			if (fileChooser.showSaveDialog(Workbench.getInstance().getMainFrame()) == JFileChooser.APPROVE_OPTION) {
				try {
					File selectedFile = fileChooser.getSelectedFile();
					
					// The comparison is case-sensitive: "conf.muc" is kept, but "conf.MUC" and
					// "conf.xml" become "conf.MUC.muc" and "conf.xml.muc".
					if(!getExtension(selectedFile.getAbsolutePath()).equals("muc")) {
						selectedFile = new File(selectedFile.getAbsolutePath() + ".muc");
					}
					
					DatasetLoaderXML.saveToXML(selectedFile,
							labeled ? this.datasetLoaderPanel.getLabeledParamSpec()
									: this.datasetLoaderPanel.getUnlabeledParamSpec(),
							labeled,
							this.datasetLoaderPanel.getDataType());
				} catch (IOException e) {
					JOptionPane.showMessageDialog(Workbench.getInstance().getMainFrame(),
							"The configuration could not be stored: " + e.getMessage(),
							"Store configuration", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		// Both branches build the parameters in the same order: data type, labeled flag, then the
		// labeled or the unlabeled parameter spec.
		if (labeled) {
			Object[] labeledParams = this.datasetLoaderPanel
					.getLabeledParamSpec();
			ParamSpec[] params = CoreUtils.createParams(Arrays.asList(
					this.datasetLoaderPanel.getDataType(),
					this.datasetLoaderPanel.isLabeled(),
					labeledParams));
			this.receiver.paramsIntroduced(params);

		} else {
			Object[] unlabeledParams = this.datasetLoaderPanel
					.getUnlabeledParamSpec();
			ParamSpec[] params = CoreUtils.createParams(Arrays.asList(
					this.datasetLoaderPanel.getDataType(),
					this.datasetLoaderPanel.isLabeled(),
					unlabeledParams));
			this.receiver.paramsIntroduced(params);
		}
	}
	
	/**
	 * Only a dot after the last path separator counts. For example, "/tmp/a.b/conf" gives ""
	 * because the dot sits before the final '/', while "/tmp/x.muc" gives "muc".
	 */
	private static String getExtension(String fileName) {
		String extension = "";

		int i = fileName.lastIndexOf('.');
		int p = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));

		if (i > p) {
			extension = fileName.substring(i + 1);
		}
		return extension;
	}

	public void onValidationError(Throwable throwable) {
	}

    /**
     * Centers the dialog on its parent location
     */
    private void centerOnOwner() {
        // The dialog's centre matches the owner's centre. For example, an owner at (0,0) sized
        // 1200x800 and a 400x300 dialog give the location (400,250).
        Rectangle rectOwner = this.getParent().getBounds();
        Rectangle rectDialog = this.getBounds();

        this.setLocation((rectOwner.x + (rectOwner.width / 2))
                - (rectDialog.width / 2), (rectOwner.y + (rectOwner.height / 2))
                - (rectDialog.height / 2));
    }

    /**
     * Whether the dialog is still resized to fit its content when packed
     */
    private boolean autoresize = true;

    /**
     * Packs the current container according the size of the desktop
     */
    private void _pack() {
        // Once the dialog has been clamped, autoresize stays false and later calls keep the manual
        // size.
        if (!autoresize)
            return;

        pack();

        GraphicsEnvironment ge = GraphicsEnvironment
                .getLocalGraphicsEnvironment();

        // For example, with a usable height of 1040 a packed height of 1100 becomes 940, and the
        // width grows by 50.
        if (this.getHeight() > ((ge.getMaximumWindowBounds().height) - 100)) {
            autoresize = false;
            this.setSize(this.getWidth() + 50,
                    (ge.getMaximumWindowBounds().height) - 100);
        }

        // This check runs after the height step, so it uses the height that step may already have
        // reduced.
        if (this.getWidth() > ((ge.getMaximumWindowBounds().width) - 100)) {
            autoresize = false;
            this.setSize((ge.getMaximumWindowBounds().width) - 100,
                    this.getHeight() + 50);
        }
    }
}
