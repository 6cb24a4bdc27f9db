/*
 * Stand-in for the workbench host framework: the provider of File and File[] ports: a path field and a
 * button that opens the shared file chooser (File[] paths are joined by the path separator).
 */
package es.pelvefen.ei.aibench.workbench.inputgui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;

public class FileParamProvider extends AbstractParamProvider {
	private final JTextField field = new JTextField(25);
	private final JPanel panel = new JPanel(new BorderLayout(4, 0));

	public FileParamProvider(ParamsReceiver receiver, Port port, Class<?> clazz, Object operationObject) {
		super(receiver, port, clazz, operationObject);
		if (port != null && port.defaultValue().length() > 0) field.setText(port.defaultValue());
		field.addKeyListener(this);
		JButton browse = new JButton("...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose();
			}
		});
		panel.add(field, BorderLayout.CENTER);
		panel.add(browse, BorderLayout.EAST);
	}

	private boolean isMultiple() {
		return clazz != null && clazz.isArray();
	}

	private void choose() {
		JFileChooser chooser = isMultiple() ? Common.MULTIPLE_FILE_CHOOSER : Common.SINGLE_FILE_CHOOSER;
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (chooser.showOpenDialog(panel) != JFileChooser.APPROVE_OPTION) return;
		if (isMultiple()) {
			StringBuilder text = new StringBuilder();
			for (File f : chooser.getSelectedFiles()) {
				if (text.length() > 0) text.append(File.pathSeparator);
				text.append(f.getAbsolutePath());
			}
			field.setText(text.toString());
		} else if (chooser.getSelectedFile() != null) {
			field.setText(chooser.getSelectedFile().getAbsolutePath());
		}
		changed();
	}

	public JComponent getComponent() {
		return panel;
	}

	public ParamSpec getParamSpec() throws IllegalArgumentException {
		String text = field.getText().trim();
		String name = port == null ? null : port.name();
		if (text.length() == 0) return new ParamSpec(name, clazz, null, null);
		if (!isMultiple()) return new ParamSpec(name, File.class, text, ParamSource.STRING_CONSTRUCTOR);
		String[] paths = text.split(File.pathSeparator);
		ParamSpec[] specs = new ParamSpec[paths.length];
		for (int i = 0; i < paths.length; i++) {
			specs[i] = new ParamSpec(name, File.class, paths[i].trim(), ParamSource.STRING_CONSTRUCTOR);
		}
		return new ParamSpec(name, File[].class, specs);
	}

	public boolean isValidValue() {
		return field.getText().trim().length() > 0 || (port != null && port.allowNull());
	}
}
