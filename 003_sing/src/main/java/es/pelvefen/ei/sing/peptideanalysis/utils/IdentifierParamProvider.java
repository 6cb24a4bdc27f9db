/*
 * Provides a text field for an operation parameter that names a new clipboard item. The field
 * starts filled with the prefix plus the lowest counter from 1 not yet used by any item of
 * itemClass. The value counts as valid only when it is non-empty and unused, and getParamSpec
 * passes the typed text to be built through the parameter class's String constructor.
 */
package es.pelvefen.ei.sing.peptideanalysis.utils;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.ParamSource;
import es.pelvefen.ei.aibench.core.ParamSpec;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.inputgui.AbstractParamProvider;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class IdentifierParamProvider extends AbstractParamProvider {
	private final JTextField textField;
	private String prefix;
	private Class<?> itemClass;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public IdentifierParamProvider(String prefix, Class<?> itemClass, Port port, Class<?> clazz) {
		super(null, port, (Class) clazz, null);
		this.prefix = prefix;
		this.itemClass = itemClass;

		// prefix and itemClass must be assigned before this call, because generateIdentifier and
		// isNameUsed read them.
		this.textField = new JTextField(this.generateIdentifier());
		this.textField.addKeyListener(this);
	}

	public void init() {
		// nothing to do here
	}

	public JComponent getComponent() {
		return this.textField;
	}

	public ParamSpec getParamSpec() throws IllegalArgumentException {
		return new ParamSpec(port.name(), clazz, this.textField.getText(), ParamSource.STRING_CONSTRUCTOR);
	}

	public boolean isValidValue() {
		String text = this.textField.getText();
		if (text.length() > 0 && !isNameUsed(text)) {
			return true;
		} else {
			return false;
		}
	}

	public void finish() {
		// nothing to do here
	}

	protected boolean isNameUsed(String name) {
		Clipboard cliboard = Core.getInstance().getClipboard();
		for (ClipboardItem item : cliboard.getItemsByClass(itemClass)) {
			// The comparison is exact and case-sensitive, and it checks only items of itemClass,
			// so the same name held by another type does not count as used.
			if (item.getName().equals(name)) {
				return true;
			}
		}

		return false;
	}

	public String generateIdentifier() {
		int current = 1;
		// For example, with prefix "Set" and items "Set1" and "Set2" present, the loop tries 1 and
		// 2 and returns "Set3".
		while (true) {
			String identifier = prefix + current++;
			if (!isNameUsed(identifier)) {
				return identifier;
			}
		}
	}	
}
