/*
 * Stand-in for the workbench's shell plug-in: a BeanShell console (an output area and an input
 * line with history) on AIBenchInterpreter's interpreter.
 */
package es.pelvefen.ei.sing.aibench.shell;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import bsh.EvalError;
import bsh.Interpreter;

public class ShellComponent extends JComponent {
	private static final long serialVersionUID = 1L;

	private final JTextArea output = new JTextArea(20, 60);
	private final JTextField input = new JTextField();
	private final List<String> history = new ArrayList<String>();
	private int historyIndex;

	public ShellComponent() {
		setLayout(new BorderLayout());
		Font font = new Font(Font.MONOSPACED, Font.PLAIN, 12);
		output.setEditable(false);
		output.setFont(font);
		input.setFont(font);
		add(new JScrollPane(output), BorderLayout.CENTER);
		add(input, BorderLayout.SOUTH);
		final Interpreter interpreter = AIBenchInterpreter.getInstance().getInterpreter();
		PrintStream out = new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				append(new String(b, off, len));
			}
		}, true);
		interpreter.setOut(out);
		interpreter.setErr(out);
		append("BeanShell; 'core' and 'workbench' are bound.\n");
		input.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String line = input.getText();
				input.setText("");
				if (line.trim().length() == 0) return;
				history.add(line);
				historyIndex = history.size();
				append("bsh % " + line + "\n");
				try {
					Object result = interpreter.eval(line);
					if (result != null) append(result + "\n");
				} catch (EvalError ex) {
					append("// Error: " + ex.getMessage() + "\n");
				}
			}
		});
		input.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (history.isEmpty()) return;
				if (e.getKeyCode() == KeyEvent.VK_UP) historyIndex = Math.max(0, historyIndex - 1);
				else if (e.getKeyCode() == KeyEvent.VK_DOWN) historyIndex = Math.min(history.size(), historyIndex + 1);
				else return;
				input.setText(historyIndex < history.size() ? history.get(historyIndex) : "");
			}
		});
	}

	private void append(final String text) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					append(text);
				}
			});
			return;
		}
		output.append(text);
		output.setCaretPosition(output.getDocument().getLength());
	}

	@Override
	public void requestFocus() {
		input.requestFocus();
	}
}
