/*
 * Stand-in for the workbench's shell plug-in: its life cycle adds a "Shell" tool bar button that
 * opens the shell in a window.
 */
package es.pelvefen.ei.sing.aibench.shell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.platonos.pluginengine.PluginLifecycle;

import es.pelvefen.ei.aibench.workbench.Workbench;

public class ShellLifecycle extends PluginLifecycle {
	private JFrame frame;

	@Override
	protected void start() {
		if (System.getProperty("aibench.nogui") != null) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JButton button = new JButton("Shell");
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (frame == null) {
							frame = new JFrame("Shell");
							frame.add(new ShellComponent());
							frame.pack();
							frame.setLocationRelativeTo(Workbench.getInstance().getMainFrame());
						}
						frame.setVisible(true);
					}
				});
				Workbench.getInstance().getToolBar().add(button);
			}
		});
	}
}
