/*
 * Stand-in for the workbench host framework: picks the provider for a port by its type: File(s) a
 * FileParamProvider; String, numbers and char a text field; boolean a check box; enums a combo box;
 * arrays of those a list editor; any other type a combo box (a list for arrays) of the clipboard
 * items of that type (elements of LIST items among them). A defaultValue "<NULL>" is shown as none.
 */
package es.pelvefen.ei.aibench.workbench.inputgui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardListener;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;

public class ParamProviderFactory {
	public static ParamProvider createParamProvider(ParamsReceiver receiver, Port port, Class<?> type, Object operationObject) {
		if (type == File.class || type == File[].class) {
			return new FileParamProvider(receiver, port, type, operationObject);
		}
		if (type.isArray()) {
			Class<?> component = type.getComponentType();
			if (isText(component) || component.isEnum() || isBoolean(component)) {
				return new ArrayProvider(receiver, port, type, operationObject);
			}
			return new ClipboardProvider(receiver, port, type, operationObject);
		}
		if (isBoolean(type)) return new BooleanProvider(receiver, port, type, operationObject);
		if (type.isEnum()) return new EnumProvider(receiver, port, type, operationObject);
		if (isText(type)) return new TextProvider(receiver, port, type, operationObject);
		return new ClipboardProvider(receiver, port, type, operationObject);
	}

	static boolean isBoolean(Class<?> t) {
		return t == boolean.class || t == Boolean.class;
	}

	static boolean isText(Class<?> t) {
		Class<?> w = ParamSpec.wrapper(t);
		return w == String.class || Number.class.isAssignableFrom(w) && w.getName().startsWith("java.")
			|| w == Character.class;
	}

	static String name(Port port) {
		return port == null ? null : port.name();
	}

	static String defaultValue(Port port) {
		return port == null || port.defaultValue().equals("<NULL>") ? "" : port.defaultValue();
	}

	static boolean allowNull(Port port) {
		return port != null && port.allowNull();
	}

	/** Whether the text converts to the type (empty text: when null is allowed or for String). */
	static boolean converts(String text, Class<?> type, Port port) {
		if (text.length() == 0) return allowNull(port) || ParamSpec.wrapper(type) == String.class;
		try {
			return ParamSpec.fromString(text, type) != null;
		} catch (Exception e) {
			return false;
		}
	}

	static class TextProvider extends AbstractParamProvider {
		private final JTextField field = new JTextField(15);

		TextProvider(ParamsReceiver receiver, Port port, Class<?> clazz, Object operationObject) {
			super(receiver, port, clazz, operationObject);
			field.setText(defaultValue(port));
			field.addKeyListener(this);
		}

		public JComponent getComponent() {
			return field;
		}

		public ParamSpec getParamSpec() {
			String text = field.getText();
			if (text.length() == 0 && (allowNull(port) || ParamSpec.wrapper(clazz) != String.class)) {
				return new ParamSpec(name(port), clazz, null, null);
			}
			return new ParamSpec(name(port), clazz, text, ParamSource.STRING_CONSTRUCTOR);
		}

		public boolean isValidValue() {
			return converts(field.getText(), clazz, port);
		}
	}

	static class BooleanProvider extends AbstractParamProvider {
		private final JCheckBox box = new JCheckBox();

		BooleanProvider(ParamsReceiver receiver, Port port, Class<?> clazz, Object operationObject) {
			super(receiver, port, clazz, operationObject);
			box.setSelected(Boolean.parseBoolean(defaultValue(port).trim()));
			box.addActionListener(this);
		}

		public JComponent getComponent() {
			return box;
		}

		public ParamSpec getParamSpec() {
			return new ParamSpec(name(port), clazz, Boolean.valueOf(box.isSelected()), null);
		}

		public boolean isValidValue() {
			return true;
		}
	}

	static class EnumProvider extends AbstractParamProvider {
		private final JComboBox<Object> combo = new JComboBox<Object>();

		EnumProvider(ParamsReceiver receiver, Port port, Class<?> clazz, Object operationObject) {
			super(receiver, port, clazz, operationObject);
			if (allowNull(port)) combo.addItem(null);
			for (Object constant : clazz.getEnumConstants()) {
				combo.addItem(constant);
				if (constant.toString().equals(defaultValue(port)) || ((Enum<?>) constant).name().equals(defaultValue(port))) {
					combo.setSelectedItem(constant);
				}
			}
			combo.addActionListener(this);
		}

		public JComponent getComponent() {
			return combo;
		}

		public ParamSpec getParamSpec() {
			return new ParamSpec(name(port), clazz, combo.getSelectedItem(), ParamSource.ENUM);
		}

		public boolean isValidValue() {
			return combo.getSelectedItem() != null || allowNull(port);
		}
	}

	/** Elements of an array of text, boolean or enum values: an editor, Add and Remove. */
	static class ArrayProvider extends AbstractParamProvider {
		private final DefaultListModel<Object> model = new DefaultListModel<Object>();
		private final JList<Object> list = new JList<Object>(model);
		private final JPanel panel = new JPanel(new BorderLayout(2, 2));
		private final Class<?> component;
		private final JComponent editor;

		ArrayProvider(ParamsReceiver receiver, Port port, Class<?> clazz, Object operationObject) {
			super(receiver, port, clazz, operationObject);
			component = clazz.getComponentType();
			if (component.isEnum()) {
				editor = new JComboBox<Object>(component.getEnumConstants());
			} else if (isBoolean(component)) {
				editor = new JComboBox<Object>(new Object[] { Boolean.TRUE, Boolean.FALSE });
			} else {
				editor = new JTextField(12);
			}
			for (String v : defaultValue(port).split(",")) {
				if (v.trim().length() > 0) model.addElement(component.isEnum() ? enumValue(v.trim()) : v.trim());
			}
			JButton add = new JButton("Add");
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object value = editor instanceof JComboBox ? ((JComboBox<?>) editor).getSelectedItem()
						: ((JTextField) editor).getText();
					if (value != null && (!(value instanceof String) || converts((String) value, component, null))) {
						model.addElement(value);
						changed();
					}
				}
			});
			JButton remove = new JButton("Remove");
			remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for (Object o : list.getSelectedValuesList()) model.removeElement(o);
					changed();
				}
			});
			JPanel top = new JPanel(new BorderLayout(2, 0));
			top.add(editor, BorderLayout.CENTER);
			JPanel buttons = new JPanel(new GridLayout(1, 2, 2, 0));
			buttons.add(add);
			buttons.add(remove);
			top.add(buttons, BorderLayout.EAST);
			list.setVisibleRowCount(4);
			panel.add(top, BorderLayout.NORTH);
			panel.add(new JScrollPane(list), BorderLayout.CENTER);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private Object enumValue(String s) {
			try {
				return Enum.valueOf((Class) component, s);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}

		public JComponent getComponent() {
			return panel;
		}

		public ParamSpec getParamSpec() {
			ParamSpec[] specs = new ParamSpec[model.size()];
			for (int i = 0; i < specs.length; i++) {
				Object v = model.get(i);
				specs[i] = new ParamSpec(name(port), component, v, v instanceof String ? ParamSource.STRING_CONSTRUCTOR : null);
			}
			return new ParamSpec(name(port), clazz, specs);
		}

		public boolean isValidValue() {
			return true;
		}
	}

	/**
	 * The clipboard items whose data is of the port's type: a combo box, or a multiple-selection
	 * list for array ports. It follows the clipboard while the dialog is open.
	 */
	static class ClipboardProvider extends AbstractParamProvider implements ClipboardListener {
		private final Class<?> itemType;
		private final JComboBox<ClipboardItem> combo;
		private final DefaultListModel<ClipboardItem> listModel;
		private final JList<ClipboardItem> list;
		private final JComponent component;

		@SuppressWarnings("serial")
		ClipboardProvider(ParamsReceiver receiver, Port port, Class<?> clazz, Object operationObject) {
			super(receiver, port, clazz, operationObject);
			itemType = ParamSpec.wrapper(clazz.isArray() ? clazz.getComponentType() : clazz);
			DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
					Object shown = value instanceof ClipboardItem ? ((ClipboardItem) value).getName() : value == null ? " " : value;
					return super.getListCellRendererComponent(l, shown, index, selected, focus);
				}
			};
			if (clazz.isArray()) {
				combo = null;
				listModel = new DefaultListModel<ClipboardItem>();
				list = new JList<ClipboardItem>(listModel);
				list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				list.setCellRenderer(renderer);
				list.setVisibleRowCount(4);
				component = new JScrollPane(list);
			} else {
				listModel = null;
				list = null;
				combo = new JComboBox<ClipboardItem>();
				combo.setRenderer(renderer);
				combo.addActionListener(this);
				component = combo;
			}
			fill();
			Core.getInstance().getClipboard().addClipboardListener(this);
		}

		private void fill() {
			List<ClipboardItem> items = Core.getInstance().getClipboard().getItemsByClass(itemType);
			if (combo != null) {
				Object selected = combo.getSelectedItem();
				DefaultComboBoxModel<ClipboardItem> model = new DefaultComboBoxModel<ClipboardItem>();
				if (allowNull(port)) model.addElement(null);
				for (ClipboardItem item : items) model.addElement(item);
				if (selected != null && items.contains(selected)) {
					model.setSelectedItem(selected);
				} else {
					for (ClipboardItem item : items) {
						if (item.getName() != null && item.getName().equals(defaultValue(port))) model.setSelectedItem(item);
					}
				}
				combo.setModel(model);
			} else {
				List<ClipboardItem> selected = list.getSelectedValuesList();
				listModel.clear();
				for (ClipboardItem item : items) listModel.addElement(item);
				for (ClipboardItem item : selected) {
					int i = listModel.indexOf(item);
					if (i >= 0) list.addSelectionInterval(i, i);
				}
			}
			changed();
		}

		private void refill() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fill();
				}
			});
		}

		public void elementAdded(ClipboardItem item) {
			refill();
		}

		public void elementRemoved(ClipboardItem item) {
			refill();
		}

		public JComponent getComponent() {
			return component;
		}

		public ParamSpec getParamSpec() {
			if (combo != null) {
				Object item = combo.getSelectedItem();
				return item == null ? new ParamSpec(name(port), clazz, null, null)
					: new ParamSpec(name(port), clazz, item, ParamSource.CLIPBOARD);
			}
			List<ParamSpec> specs = new ArrayList<ParamSpec>();
			for (ClipboardItem item : list.getSelectedValuesList()) {
				specs.add(new ParamSpec(name(port), itemType, item, ParamSource.CLIPBOARD));
			}
			return new ParamSpec(name(port), clazz, specs.toArray(new ParamSpec[specs.size()]));
		}

		public boolean isValidValue() {
			if (allowNull(port)) return true;
			return combo != null ? combo.getSelectedItem() != null : !list.isSelectionEmpty();
		}

		@Override
		public void finish() {
			Core.getInstance().getClipboard().removeClipboardListener(this);
		}
	}
}
