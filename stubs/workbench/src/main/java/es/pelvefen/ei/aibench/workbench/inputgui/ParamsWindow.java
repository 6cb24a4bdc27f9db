/*
 * Stand-in for the workbench host framework: the default input dialog. init builds a modal dialog with
 * one row per INPUT/BOTH port (label, the component of getParamProvider's provider, description),
 * and OK hands the providers' ParamSpecs to the receiver. Subclasses override getParamProvider for
 * some ports. The dialog is only created in init, so a ParamsWindow can be made without a screen.
 */
package es.pelvefen.ei.aibench.workbench.inputgui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.InputGUI;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.Workbench;

public class ParamsWindow implements InputGUI {
	private ParamsReceiver receiver;
	private JDialog dialog;
	private final List<ParamProvider> providers = new ArrayList<ParamProvider>();
	private final List<Port> ports = new ArrayList<Port>();

	public ParamsWindow() {
	}

	/** The provider of a port; by default the factory's. */
	protected ParamProvider getParamProvider(Port port, Class<?> type, Object operationObject) {
		return ParamProviderFactory.createParamProvider(receiver, port, type, operationObject);
	}

	public void init(ParamsReceiver receiver, OperationDefinition<?> operation) {
		this.receiver = receiver;
		Object operationObject = Core.newInstance(operation.getOperationClass());
		providers.clear();
		ports.clear();
		for (Method m : operation.getInputPortMethods()) {
			Port port = m.getAnnotation(Port.class);
			Class<?>[] types = m.getParameterTypes();
			ParamProvider provider = getParamProvider(port, types.length > 0 ? types[0] : Object.class, operationObject);
			if (provider instanceof AbstractParamProvider && ((AbstractParamProvider) provider).port == null) {
				// providers made with the no-argument constructor get the port they serve
				AbstractParamProvider abstractProvider = (AbstractParamProvider) provider;
				abstractProvider.port = port;
				abstractProvider.clazz = types.length > 0 ? types[0] : Object.class;
				abstractProvider.operationObject = operationObject;
			}
			provider.init();
			providers.add(provider);
			ports.add(port);
		}

		dialog = new JDialog(Workbench.getInstance().getMainFrame(), operation.getName(), true);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		if (operation.getDescription().length() > 0) {
			content.add(new JLabel("<html><body style='width:380px'>" + operation.getDescription() + "</body></html>"),
				BorderLayout.NORTH);
		}
		JPanel form = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < providers.size(); i++) {
			JComponent component = providers.get(i).getComponent();
			if (component == null) continue;
			Port port = ports.get(i);
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			JLabel label = new JLabel(port.name());
			label.setToolTipText(port.description());
			form.add(label, c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			component.setToolTipText(port.description().length() > 0 ? port.description() : null);
			form.add(component, c);
		}
		JScrollPane scroll = new JScrollPane(form);
		scroll.setBorder(null);
		content.add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accept();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	private void accept() {
		ParamSpec[] specs = new ParamSpec[providers.size()];
		for (int i = 0; i < specs.length; i++) {
			ParamProvider provider = providers.get(i);
			try {
				if (!provider.isValidValue()) throw new IllegalArgumentException("invalid value");
				specs[i] = provider.getParamSpec();
			} catch (IllegalArgumentException e) {
				JOptionPane.showMessageDialog(dialog, ports.get(i).name() + ": " + e.getMessage(), "Invalid value",
					JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		receiver.paramsIntroduced(specs);
	}

	private void cancel() {
		receiver.cancel();
	}

	public void onValidationError(Throwable t) {
		JOptionPane.showMessageDialog(dialog, t.getMessage() != null ? t.getMessage() : t.toString(), "Invalid value",
			JOptionPane.WARNING_MESSAGE);
	}

	public void finish() {
		for (ParamProvider provider : providers) {
			provider.finish();
		}
		if (dialog != null) dialog.dispose();
	}
}
