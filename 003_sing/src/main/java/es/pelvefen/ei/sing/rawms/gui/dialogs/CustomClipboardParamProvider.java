/*
 * Fills a combo box with the clipboard items of the port's class, shows each by the item's name,
 * and registers the provider itself as the box's action listener, so the inherited handling is
 * notified of each selection. getParamSpec passes on the selected item as a clipboard-sourced
 * parameter, and isValidValue accepts an empty selection only when the port allows null.
 */
package es.pelvefen.ei.sing.rawms.gui.dialogs;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.ParamsReceiver;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Lets the user pick, from a list, one clipboard item holding a value of the port's type (the
 * preprocessing methods the clipboard keeps); the port receives that item.
 */
public class CustomClipboardParamProvider extends AbstractParamProvider {
	private final JComboBox<ClipboardItem> comboBox = new JComboBox<ClipboardItem>();

	public CustomClipboardParamProvider(ParamsReceiver paramRecv, Port port, Class<?> clazz, Object operationObject) {
		super(paramRecv, port, clazz, operationObject);

		// The clipboard is read once, here; items put on it while the dialog is open do not show
		// in the box.
		for (ClipboardItem item : Core.getInstance().getClipboard().getItemsByClass(clazz)) {
			this.comboBox.addItem(item);
		}
		this.comboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Any other value, such as null for an empty box, is passed on unchanged to the
				// default rendering.
				Object shown = value instanceof ClipboardItem ? ((ClipboardItem) value).getName() : value;
				return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});
		this.comboBox.addActionListener(this);
	}

	@Override
	public JComponent getComponent() {
		return this.comboBox;
	}

	@Override
	public ParamSpec getParamSpec() throws IllegalArgumentException {
		// The spec carries the clipboard item itself, not the value it holds; with an empty box
		// this is null.
		return new ParamSpec(this.port.name(), this.clazz, this.comboBox.getSelectedItem(), ParamSource.CLIPBOARD);
	}

	@Override
	public boolean isValidValue() {
		return this.port.allowNull() || this.comboBox.getSelectedItem() != null;
	}
}
