/*
 * Plugin start hook that, unless the aibench.nogui property is set, adds a "Create..." submenu to
 * the workbench's existing Weka menu. The submenu holds three actions. Each opens a Weka generic
 * object editor for a classifier, an attribute evaluator or a search method, then puts the chosen
 * object on the core clipboard under its simple class name. The classifier is wrapped in
 * ClassifierAdapter first. Any exception from an action goes to the workbench error display.
 */
package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.platonos.pluginengine.PluginLifecycle;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.classifiers.Classifier;

public class WekaBridgeLifecycle extends PluginLifecycle {

	protected void start() {
		// Any value of this property, even an empty one, means a headless run, so no menu work is
		// done.
		if (System.getProperty("aibench.nogui") != null) {
			return;
		}
		// Menu changes are made on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Spins until the workbench main frame exists before reading the menu bar; this
				// loop itself runs on the event thread.
				while (Workbench.getInstance().getMainFrame() == null) {
					Thread.yield();
				}
				
				final JMenuBar menuBar = Workbench.getInstance().getMenuBar();
				if (menuBar != null) {
					for (int i=0; i<menuBar.getMenuCount(); i++) {
						final JMenu menu = menuBar.getMenu(i);
						// The submenu goes only under the first menu titled exactly "Weka"; if
						// there is none, or no menu bar, nothing is added.
						if (menu.getText().equals("Weka")) {
							final JMenu subMenu = new JMenu("Create...");
							subMenu.add(new CreateClassifierAction());
							subMenu.add(new CreateEvaluationAction());
							subMenu.add(new CreateSearchAction());

							menu.addSeparator();
							menu.add(subMenu);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Lets the user configure any Weka Classifier and stores it, wrapped in ClassifierAdapter, on
	 * the clipboard.
	 */
	private final class CreateClassifierAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public CreateClassifierAction() {
			super("Classifier");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				final Classifier classifier = WekaUtils.showGenericObjectEditor(Classifier.class, Workbench.getInstance().getMainFrame());
				final ClassifierAdapter adapter = new ClassifierAdapter(classifier);
				
				// The clipboard entry is labelled with the classifier's simple class name, not the
				// adapter's.
				Core.getInstance().getClipboard().putItem(adapter, classifier.getClass().getSimpleName());
			} catch (Exception e1) {
				Workbench.getInstance().error(e1);
			}
		}
	}

	/**
	 * Lets the user configure an attribute-selection evaluator and stores the raw Weka object on
	 * the clipboard.
	 */
	private final class CreateEvaluationAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public CreateEvaluationAction() {
			super("Evaluation");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				final ASEvaluation evaluation = WekaUtils.showGenericObjectEditor(ASEvaluation.class, Workbench.getInstance().getMainFrame());
				Core.getInstance().getClipboard().putItem(evaluation, evaluation.getClass().getSimpleName());
			} catch (Exception e1) {
				Workbench.getInstance().error(e1);
			}
		}
	}

	/**
	 * Lets the user configure an attribute search method and stores the raw Weka object on the
	 * clipboard.
	 */
	private final class CreateSearchAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public CreateSearchAction() {
			super("Search");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				final ASSearch search = WekaUtils.showGenericObjectEditor(ASSearch.class, Workbench.getInstance().getMainFrame());
				Core.getInstance().getClipboard().putItem(search, search.getClass().getSimpleName());
			} catch (Exception e1) {
				Workbench.getInstance().error(e1);
			}
		}
	}
}
