/*
 * Stand-in for the workbench host framework: the small dialog shown while an operation runs from the
 * window. It polls the operation's @Progress bean through its getters (a number getProgress, with
 * getTotal when there is one, fills the bar; texts are shown) and its Cancel button calls @Cancel.
 */
package es.pelvefen.ei.aibench.workbench;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import es.pelvefen.ei.aibench.core.Core;

class ProgressDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final Map<Core.Execution, Timer> TIMERS = new ConcurrentHashMap<Core.Execution, Timer>();

	private final Core.Execution execution;
	private final JProgressBar bar = new JProgressBar(0, 1000);
	private final JLabel status = new JLabel(" ");

	/** Shows the dialog if the operation still runs after a moment. */
	static void started(final JFrame owner, final Core.Execution execution) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final Timer timer = new Timer(300, null);
				timer.addActionListener(new ActionListener() {
					ProgressDialog dialog;

					public void actionPerformed(ActionEvent e) {
						if (!TIMERS.containsKey(execution)) {
							timer.stop();
							if (dialog != null) dialog.dispose();
							return;
						}
						if (dialog == null) {
							dialog = new ProgressDialog(owner, execution);
							dialog.setVisible(true);
						}
						dialog.poll();
					}
				});
				TIMERS.put(execution, timer);
				timer.start();
			}
		});
	}

	static void finished(final Core.Execution execution) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TIMERS.remove(execution);
			}
		});
	}

	private ProgressDialog(JFrame owner, final Core.Execution execution) {
		super(owner, execution.getOperation().getName(), false);
		this.execution = execution;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(new JLabel("Running " + execution.getOperation().getName()), BorderLayout.NORTH);
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(status, BorderLayout.CENTER);
		if (execution.isCancellable()) {
			final JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancel.setEnabled(false);
					status.setText("Cancelling...");
					new Thread(new Runnable() {
						public void run() {
							execution.cancel();
						}
					}, "cancel").start();
				}
			});
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(cancel);
			south.add(buttons, BorderLayout.EAST);
		}
		panel.add(south, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(360, 140);
		setLocationRelativeTo(owner);
	}

	private void poll() {
		Object bean = execution.getProgressBean();
		if (bean == null || execution.isCancelled()) return;
		Double progress = null, total = null;
		StringBuilder text = new StringBuilder();
		for (Method m : bean.getClass().getMethods()) {
			if (m.getParameterTypes().length != 0 || m.getDeclaringClass() == Object.class
				|| !(m.getName().startsWith("get") || m.getName().startsWith("is"))) {
				continue;
			}
			Object value;
			try {
				value = m.invoke(bean);
			} catch (Exception e) {
				continue;
			}
			if (value instanceof Number) {
				if (m.getName().equals("getProgress")) progress = ((Number) value).doubleValue();
				else if (m.getName().equals("getTotal")) total = ((Number) value).doubleValue();
			} else if (value instanceof String && ((String) value).length() > 0) {
				if (text.length() > 0) text.append(" - ");
				text.append(value);
			}
		}
		if (progress != null && total != null && total > 0) {
			setBar(progress / total);
		} else if (progress != null && progress >= 0 && progress <= 1) {
			setBar(progress);
		} else if (progress != null && progress > 1 && progress <= 100) {
			setBar(progress / 100);
		}
		if (text.length() > 0) status.setText(text.toString());
	}

	private void setBar(double fraction) {
		bar.setIndeterminate(false);
		bar.setValue((int) Math.round(Math.max(0, Math.min(1, fraction)) * 1000));
	}
}
