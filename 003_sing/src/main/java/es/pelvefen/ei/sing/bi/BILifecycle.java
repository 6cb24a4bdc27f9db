/*
 * At plugin start this sets English as the default locale and, unless the aibench.nogui system
 * property is present, queues a task on the Swing event thread that customizes the workbench. That
 * task waits for the main frame, then sets the window icon and adds a separator, a clear-clipboard
 * button and the About entry to the toolbar. It then replaces the clipboard tree model with one
 * built from CLIPBOARD_ORDER and CLIPBOARD_MAPPING. Last, it registers a clipboard listener that
 * holds a data-type requirement for each operation id.
 */
package es.pelvefen.ei.sing.bi;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.TrainedClassifier;
import es.pelvefen.ei.sing.peptideanalysis.gui.AboutFrame;
import es.pelvefen.ei.sing.peptideanalysis.tad.Storeable;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClearClipboardAction;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardBasedOperationActivator;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardViewsMouseListener;
import es.pelvefen.ei.sing.peptideanalysis.utils.CustomClipboardTreeModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.platonos.pluginengine.PluginLifecycle;

/**
 * Implementation of the {@link PluginLifecycle} of the Biomarker
 * Identification plugin.
 * 
 */
public class BILifecycle extends PluginLifecycle {
	/**
	 * Display order of the clipboard categories; the static block reads these entries by index, so
	 * reordering this array changes which label each class gets.
	 */
	private final static Class<?>[] CLIPBOARD_ORDER = new Class<?>[] {
		LabeledData.class,
		IntraClassIntersection.class,
		InterClassIntersection.class,
		Clustering.class,
		TrainedClassifier.class};
	/**
	 * Sized to the array length plus one with load factor 1.0, so the five labels fit without the
	 * map having to resize.
	 */
	private final static Map<Class<?>, String> CLIPBOARD_MAPPING =
		new HashMap<Class<?>, String>(BILifecycle.CLIPBOARD_ORDER.length + 1, 1.0f);
	
	static {
		// Each index here must match the class at the same position in CLIPBOARD_ORDER: index 0 is
		// LabeledData, which is shown as "Classified Data".
		BILifecycle.CLIPBOARD_MAPPING.put(
			BILifecycle.CLIPBOARD_ORDER[0], "Classified Data");
		BILifecycle.CLIPBOARD_MAPPING.put(
			BILifecycle.CLIPBOARD_ORDER[1], "Intra-class Intersection");
		BILifecycle.CLIPBOARD_MAPPING.put(
			BILifecycle.CLIPBOARD_ORDER[2], "Inter-class Intersection");
		BILifecycle.CLIPBOARD_MAPPING.put(
			BILifecycle.CLIPBOARD_ORDER[3], "Cluster Analysis");
		BILifecycle.CLIPBOARD_MAPPING.put(
			BILifecycle.CLIPBOARD_ORDER[4], "Classifier");
	}
	
	/* (non-Javadoc)
	 * @see org.platonos.pluginengine.PluginLifecycle#start()
	 */
	@Override
	public void start() {
		// Done before the headless check, so the English locale also applies when no GUI is built.
		Locale.setDefault(Locale.ENGLISH);
		JComponent.setDefaultLocale(Locale.ENGLISH);
		
		// Any value of the property, even an empty one, skips all of the GUI setup below.
		if (System.getProperty("aibench.nogui") != null) {
			return;
		}
		
		// Deferred to the event dispatch thread because everything below touches Swing components.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {		
				// Wait until the workbench main frame is available
				JFrame frame = Workbench.getInstance().getMainFrame();
				// Spins with yield until the workbench has created its frame; this runs on the
				// event thread, so that thread is busy until the frame exists.
				while (frame == null) {
					Thread.yield();
					frame = Workbench.getInstance().getMainFrame();
				}
				
				// The icon path is resolved relative to this class's package.
				frame.
					setIconImage(new ImageIcon(
						BILifecycle.class.
							getResource("gui/images/BIIcon.png")).getImage());

				Workbench.getInstance().getToolBar().addSeparator();
				Workbench.getInstance().getToolBar()
					.add(new JButton(new ClearClipboardAction()));
				AboutFrame.getInstance().addToJToolbar(
					Workbench.getInstance().getToolBar());
				
				final JTree tree = Workbench.getInstance().
					getTreeManager().getAIBenchClipboardTree();
				// The tree model receives both the order array and the label map, so both must
				// stay aligned.
				final CustomClipboardTreeModel treeModel =
					new CustomClipboardTreeModel(CLIPBOARD_ORDER,
						CLIPBOARD_MAPPING);
				treeModel.addDontExpandOnNew(DiscriminantPeptideList.class);
				// Every category is auto-shown, and then LabeledData is taken back out, which
				// leaves only the other four.
				for (Class<?> clazz : CLIPBOARD_ORDER) {
					treeModel.addAutoShow(clazz);
				}
				treeModel.removeAutoShow(LabeledData.class);
				// The model is installed only after all of its settings are in place.
				tree.setModel(treeModel);
				
				ClipboardViewsMouseListener.setAsDefaultClipboardTreeListener();
				
				final ClipboardBasedOperationActivator activator =
					new ClipboardBasedOperationActivator();
				// Each requirement pairs an operation id string with a clipboard data class and,
				// in some calls, a count of 2; the trainclassifier id is registered twice, once
				// with LabeledData and once with DiscriminantPeptideList.
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations." +
					"multipleintraclassintersecstrain",
					LabeledData.class);
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations." +
					"multipleinterclassintersecstrain",
					LabeledData.class, 2);
				activator.addRequirement(
					"es.pelvefen.ei.sing.peptideanalysis.operations." +
					"exporttocsv",
					Storeable.class);
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations." +
					"clusteringanalysis",
					LabeledData.class);
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations.trainclassifier",
					LabeledData.class, 2);
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations.trainclassifier",
					DiscriminantPeptideList.class);
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations.data." +
					"intersecdiscriminantpeptidelists",
					DiscriminantPeptideList.class, 2);
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations.data." +
					"mergediscriminantpeptidelists",
					DiscriminantPeptideList.class, 2);
				activator.addRequirement(
					"es.pelvefen.ei.sing.bi.operations.data." +
					"subtractdiscriminantpeptidelists",
					DiscriminantPeptideList.class, 2);
				// The activator is attached only after all of its requirements are added.
				Core.getInstance().getClipboard().addClipboardListener(activator);
			}
		});
	}
}
