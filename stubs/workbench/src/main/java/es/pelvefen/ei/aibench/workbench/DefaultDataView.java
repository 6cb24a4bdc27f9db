/*
 * Stand-in for the workbench host framework: the view of data with no registered view: its text and
 * its @Property values.
 */
package es.pelvefen.ei.aibench.workbench;

import java.awt.BorderLayout;
import java.awt.Font;
import java.lang.reflect.Method;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;

class DefaultDataView extends JPanel {
	private static final long serialVersionUID = 1L;

	DefaultDataView(Object data) {
		super(new BorderLayout());
		StringBuilder text = new StringBuilder();
		text.append(data == null ? "null" : data.getClass().getName()).append('\n');
		if (data != null) {
			for (Method m : data.getClass().getMethods()) {
				Property p = m.getAnnotation(Property.class);
				if (p == null || m.getParameterTypes().length != 0) continue;
				String value;
				try {
					value = String.valueOf(m.invoke(data));
				} catch (Exception e) {
					value = "(" + e + ")";
				}
				text.append(p.name().length() > 0 ? p.name() : m.getName()).append(": ").append(value).append('\n');
			}
			text.append('\n').append(data);
		}
		JTextArea area = new JTextArea(text.toString());
		area.setEditable(false);
		area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(area), BorderLayout.CENTER);
	}
}
