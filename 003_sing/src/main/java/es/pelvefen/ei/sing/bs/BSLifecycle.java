/*
 * Wires this plugin into the workbench when the plugin engine calls start(). It waits until the
 * main window exists, sets its icon, and adds a clear-clipboard button and about entries to the
 * tool bar and menu bar. It replaces the clipboard tree model with one that groups items by the
 * class order below, and swaps the stock tree mouse listener for the nested one so that single
 * clicks open data views. It also pairs operation identifiers with datatype classes in an
 * activator that then listens to the clipboard.
 */
package es.pelvefen.ei.sing.bs;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.MainWindow;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchJTreeManager;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchTreeMouseListener;
import es.pelvefen.ei.sing.bs.datatypes.profiling.AlteredExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.CommonPeptides;
import es.pelvefen.ei.sing.bs.datatypes.profiling.NormalExperimentalData;
import es.pelvefen.ei.sing.bs.datatypes.profiling.ProfilingExperiment;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixtureResults;
import es.pelvefen.ei.sing.bs.datatypes.searching.MixturedExperimentalData;
import es.pelvefen.ei.sing.bs.gui.profiling.ProfilingExperimentView;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.gui.AboutFrame;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataSetViewer;
import es.pelvefen.ei.sing.peptideanalysis.tad.Storeable;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClearClipboardAction;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardBasedOperationActivator;
import es.pelvefen.ei.sing.peptideanalysis.utils.CustomClipboardTreeModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.platonos.pluginengine.PluginLifecycle;

public class BSLifecycle extends PluginLifecycle {
	/**
	 * Group order for the clipboard tree; the static block attaches labels by index into this
	 * array, so any reordering or insertion here must be mirrored there.
	 */
	private final static Class<?>[] CLIPBOARD_ORDER = new Class<?>[] {
		NormalExperimentalData.class,
		AlteredExperimentalData.class,
		ProfilingExperiment.class,
		CommonPeptides.class,
		MixturedExperimentalData.class,
		MixtureResults.class
	};
	private final static Map<Class<?>, String> CLIPBOARD_MAPPING;
	
	static {
		// A capacity of length + 1 (7, rounded up by HashMap to 8) with load factor 1 keeps the
		// six entries below the resize threshold.
		CLIPBOARD_MAPPING = new HashMap<Class<?>, String>(CLIPBOARD_ORDER.length + 1, 1f);		
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[0], "Normal Experimental Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[1], "Altered Experimental Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[2], "Profiling Experiments");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[3], "Common Peptides");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[4], "Mixtured Experimental Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[5], "Biomarker Search");
	}
	
	@Override
	protected void start() {
		// The main frame may not exist yet when the plugin starts, so this thread yields and polls
		// until it does, with no timeout.
		JFrame mainFrame = Workbench.getInstance().getMainFrame();
		while (mainFrame == null) {
			Thread.yield();
			mainFrame = Workbench.getInstance().getMainFrame();
		}
		
		// getResource resolves the path relative to this class's package, so the icon is looked up
		// under es/pelvefen/ei/sing/bs/gui/images.
		mainFrame.setIconImage(new ImageIcon(BSLifecycle.class.getResource("gui/images/BSIcon.png")).getImage());
		
		Workbench.getInstance().getToolBar().addSeparator();
		Workbench.getInstance().getToolBar().add(new JButton(new ClearClipboardAction()));
		
		// Add the about frame to the tool bar and the menu bar.
		AboutFrame.getInstance().addToJToolbar(Workbench.getInstance().getToolBar());
		AboutFrame.getInstance().addToJMenubar(Workbench.getInstance().getMenuBar());
		
		final JTree tree = Workbench.getInstance().getTreeManager().getAIBenchClipboardTree();
		
		// Group order and group labels both come from the static tables above.
		final CustomClipboardTreeModel treeModel = new CustomClipboardTreeModel(CLIPBOARD_ORDER, CLIPBOARD_MAPPING);
		
		// ProfilingExperiment and MixtureResults are the two classes left out of this set.
		treeModel.addDontExpandOnNew(NormalExperimentalData.class);
		treeModel.addDontExpandOnNew(AlteredExperimentalData.class);
		treeModel.addDontExpandOnNew(CommonPeptides.class);
		treeModel.addDontExpandOnNew(MixturedExperimentalData.class);
		
		// Every listed class is registered for auto-show, whatever its expand setting.
		for (final Class<?> clazz : CLIPBOARD_ORDER)
			treeModel.addAutoShow(clazz);
		
		tree.setModel(treeModel);

		// Stock listeners are removed before the subclass below is added; adding it first would
		// get it removed too, since it is itself an AIBenchTreeMouseListener.
		for (final MouseListener listener : tree.getMouseListeners())
			if (listener instanceof AIBenchTreeMouseListener) {
				tree.removeMouseListener(listener);
			}
		
		tree.addMouseListener(new ClipboardTreeMouseListener());
		
		final ClipboardBasedOperationActivator activator = new ClipboardBasedOperationActivator();
		
		// One operation id can carry several classes, as here, with both experimental data types.
		activator.addRequirement("es.pelvefen.ei.sing.bs.operations.profiling.createprofilingexperiment", NormalExperimentalData.class);
		activator.addRequirement("es.pelvefen.ei.sing.bs.operations.profiling.createprofilingexperiment", AlteredExperimentalData.class);
		activator.addRequirement("es.pelvefen.ei.sing.bs.operations.searching.loadmixturedexperimentaldata", CommonPeptides.class);
		activator.addRequirement("es.pelvefen.ei.sing.bs.operations.searching.biomarkersearch", MixturedExperimentalData.class);
		activator.addRequirement("es.pelvefen.ei.sing.bs.operations.searching.biomarkersearch", CommonPeptides.class);
		// Storeable is matched as a type, so every clipboard class implementing it counts for the
		// CSV export.
		activator.addRequirement("es.pelvefen.ei.sing.peptideanalysis.operations.exporttocsv", Storeable.class);
		
		// Attached only after all requirements are registered.
		Core.getInstance().getClipboard().addClipboardListener(activator);
	}
	
	/**
	 * Decides what to show from the clicked path's depth: index 0 is the root, index 1 the class
	 * group node and index 2 a clipboard item.
	 */
	private final static class ClipboardTreeMouseListener extends AIBenchTreeMouseListener {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Only single, non-popup clicks are handled; double clicks and popup triggers get no
			// action from this override.
			if (e.getClickCount() == 1 && !e.isPopupTrigger()) {
				final Component comp = e.getComponent();
				if (comp instanceof JTree) {
					final JTree tree = (JTree) comp;
					// A click on empty space gives a null path, which also clears the selection
					// before the null check.
					final TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
					tree.setSelectionPath(selPath);
	                if (selPath != null) {
					    final DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
					    // Depth 3 (root, class group, item) shows that item directly.
					    if (selPath.getPath().length == 3) {
					    	Workbench.getInstance().showData((ClipboardItem)node.getUserObject());
					    } else if (selPath.getPath().length > 3) {
					    	final AIBenchJTreeManager.ClassTreeNode classNode = (AIBenchJTreeManager.ClassTreeNode)selPath.getPath()[1];
					    	// Inside a profiling experiment, the parent experiment is shown first,
					    	// then its views are asked in turn to show the child's data, stopping
					    	// at the first that accepts.
					    	if (ProfilingExperiment.class.isAssignableFrom(classNode.clazz)) {
					    		final Object parentValue = selPath.getPath()[2];
					    		if (parentValue instanceof DefaultMutableTreeNode) {
					    			final DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentValue;
					    			if (parentNode.getUserObject() instanceof ClipboardItem) {
				    					final ClipboardItem parentItem = (ClipboardItem) parentNode.getUserObject();
				    					// Exact class equality here, unlike the isAssignableFrom
				    					// test on the group, so subclasses of ProfilingExperiment
				    					// are not opened.
				    					if (parentItem.getRegisteredUserClass().equals(ProfilingExperiment.class)) {
				    						Workbench.getInstance().showData(parentItem);
						    				final MainWindow mainWindow = (MainWindow)Workbench.getInstance().getMainFrame();
					    					if (node.getUserObject() instanceof ClipboardItem) {
					    						final Object nodeData = ((ClipboardItem) node.getUserObject()).getUserData();
					    						final List<Component> views = mainWindow.getDataViews(parentItem);
					    						for (final Component view : views) {
					    							if (
					    								view instanceof ProfilingExperimentView && 
					    								((ProfilingExperimentView)view).showData(nodeData)
					    							) {
					    								break;
					    							}
					    						}
					    					}
				    					}
					    			}
					    		}
					    	} else	if (ExperimentalData.class.isAssignableFrom(classNode.clazz)) {
					    		final DefaultMutableTreeNode data = (DefaultMutableTreeNode) selPath.getPath()[2];
					    		final MainWindow mainWindow = (MainWindow)Workbench.getInstance().getMainFrame();
					    		final List<Component> views = mainWindow.getDataViews(((ClipboardItem) data.getUserObject()));
					    		for (final Component view : views) {
					    			if (
					    				view instanceof MatrixDataSetViewer && 
					    				((MatrixDataSetViewer)view).showData(((ClipboardItem) node.getUserObject()).getUserData())
					    			) {
					    				Workbench.getInstance().showData(((ClipboardItem) data.getUserObject()));
					    			}
					    		}
					    	}
					    } else if (node.getUserObject() instanceof ClipboardItem) {
					    	Workbench.getInstance().showData((ClipboardItem)node.getUserObject());
					    }
					 }
				}
			}
		}
	}
}
