/*
 * On start, this plugin lifecycle sets the default locale to English and, unless the aibench.nogui
 * property is set, customises the workbench on the Swing event thread. It sets the window icon,
 * adds toolbar and about entries, and installs a clipboard tree model that groups items by the
 * classes in CLIPBOARD_ORDER under the labels in CLIPBOARD_MAPPING. It also swaps the tree's mouse
 * listener and registers an activator that ties operation ids to the clipboard data types they
 * need. On a single click, the listener shows a clipboard item, or routes a click on a nested node
 * to the open viewer of its item.
 */
package es.pelvefen.ei.sing.dpd;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.MainWindow;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchJTreeManager;
import es.pelvefen.ei.aibench.workbench.tree.AIBenchTreeMouseListener;
import es.pelvefen.ei.sing.dpd.datatypes.IExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.IResult;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.DirectExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.InverseExperimentalData;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.LabelingExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationExperimentalData;
import es.pelvefen.ei.sing.dpd.gui.ExperimentViewer;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.gui.AboutFrame;
import es.pelvefen.ei.sing.peptideanalysis.gui.ExperimentalDataViewer;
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
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.platonos.pluginengine.PluginLifecycle;

/**
 * The main AIBench Lifecycle class. 
 */
public class DPDLifecycle extends PluginLifecycle {
	/**
	 * The order of the AIBench Clipboard Tree.
	 */
	private static final Class<?>[] CLIPBOARD_ORDER = new Class<?>[] {
		InSilicoData.class,
		DirectExperimentalData.class,
		InverseExperimentalData.class,
		QuantificationExperimentalData.class,
		LabelingExperiment.class,
		QuantificationExperiment.class		
	};
	/**
	 * The mapping for the AIBench Clipboard Tree.
	 */
	private static final Map<Class<?>, String> CLIPBOARD_MAPPING = new HashMap<Class<?>, String>(CLIPBOARD_ORDER.length + 1, 1f);
	static {
		// Labels are keyed by index into CLIPBOARD_ORDER, so reordering that array relabels the
		// groups unless these indexes change with it. The map's capacity of length + 1 with load
		// factor 1 holds all six entries without rehashing.
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[0], "In-Silico Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[1], "Direct Experimental Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[2], "Inverse Experimental Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[3], "Protein Quantification Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[4], "Labeling Experiments");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[5], "Protein Quantification Experiments");
	}
	
	@Override
	protected void start() {
		// Set before the nogui check, so headless runs get the English locale too.
		Locale.setDefault(Locale.ENGLISH);
		JComponent.setDefaultLocale(Locale.ENGLISH);
		
		if (System.getProperty("aibench.nogui") != null) return;
		
		// All UI changes run on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFrame mainFrame = Workbench.getInstance().getMainFrame();
				// Yields until the workbench has created its main frame, because every step below
				// needs it.
				while (mainFrame == null) {
					Thread.yield();
					mainFrame = Workbench.getInstance().getMainFrame();
				}
				if (mainFrame != null) {
					mainFrame.setIconImage(
						new ImageIcon(DPDLifecycle.class.getResource("gui/images/DPDIcon.png")).getImage()
					);
					
					Workbench.getInstance().getToolBar().addSeparator();
					Workbench.getInstance().getToolBar().add(new JButton(new ClearClipboardAction()));
					
					AboutFrame.getInstance().addToJToolbar(Workbench.getInstance().getToolBar());
					AboutFrame.getInstance().addToJMenubar(Workbench.getInstance().getMenuBar());
					
					JTree tree = Workbench.getInstance().getTreeManager().getAIBenchClipboardTree();
					CustomClipboardTreeModel treeModel = new CustomClipboardTreeModel(
						CLIPBOARD_ORDER,
						CLIPBOARD_MAPPING
					);
						// These three data types stay collapsed when added; every grouped class is
						// auto-shown.
						treeModel.addDontExpandOnNew(DirectExperimentalData.class);
						treeModel.addDontExpandOnNew(InverseExperimentalData.class);
						treeModel.addDontExpandOnNew(QuantificationExperimentalData.class);
						for (Class<?> clazz : CLIPBOARD_ORDER) {
							treeModel.addAutoShow(clazz);
						}
					tree.setModel(treeModel);
					// Drops the default tree listener so that clicks are handled only by the
					// custom one. The custom listener is added after this loop, so the loop does
					// not remove it.
					for (MouseListener listener : tree.getMouseListeners()) {
						if (listener instanceof AIBenchTreeMouseListener) {
							tree.removeMouseListener(listener);
						}
					}
					tree.addMouseListener(new ClipboardTreeMouseListener());
					
					// Each requirement pairs an operation id with a clipboard data type.
					// Registering the activator with the clipboard lets it respond as clipboard
					// contents change.
					ClipboardBasedOperationActivator activator = new ClipboardBasedOperationActivator();
						activator.addRequirement(
							"es.pelvefen.ei.sing.dpd.operations.labeling.createlabelingexperiment",
							InSilicoData.class
						);
						activator.addRequirement(
							"es.pelvefen.ei.sing.dpd.operations.labeling.createlabelingexperiment",
							DirectExperimentalData.class
						);
						activator.addRequirement(
							"es.pelvefen.ei.sing.dpd.operations.labeling.createlabelingexperiment",
							InverseExperimentalData.class
						);
						activator.addRequirement(
							"es.pelvefen.ei.sing.dpd.operations.quantification.createquantificationexperiment",
							InSilicoData.class
						);
						activator.addRequirement(
							"es.pelvefen.ei.sing.dpd.operations.quantification.createquantificationexperiment",
							QuantificationExperimentalData.class
						);
						activator.addRequirement(
							"es.pelvefen.ei.sing.dpd.operations.exportresult",
							IResult.class
						);
						activator.addRequirement(
							"es.pelvefen.ei.sing.peptideanalysis.operations.exporttocsv",
							Storeable.class
						);
					Core.getInstance().getClipboard().addClipboardListener(activator);
				}
			}
		});
	}
	
	/**
	 * A custom {@link AIBenchTreeMouseListener} to support DPD data visualization.
	 */
	private final static class ClipboardTreeMouseListener extends AIBenchTreeMouseListener {
		@Override
		public void mouseClicked(MouseEvent e) {
			// un clic en un objeto concreto
			if (e.getClickCount() == 1 && !e.isPopupTrigger()) {
				Component comp = e.getComponent();
				if (comp instanceof JTree) {
					JTree tree = (JTree) comp;
					// A click outside any node passes null, which clears the selection.
					TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
					tree.setSelectionPath(selPath);
					if (selPath != null) {
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
						// Path index 0 is the root, 1 the class group node, and 2 a clipboard
						// item, so a length of 3 is an item itself. Anything longer is content
						// nested under the item at index 2, and the group at index 1 decides which
						// viewer type handles it.
						if (selPath.getPath().length == 3) {
							Workbench.getInstance().showData((ClipboardItem) node.getUserObject());
						} else if (selPath.getPath().length > 3) {
							AIBenchJTreeManager.ClassTreeNode parent = (AIBenchJTreeManager.ClassTreeNode) selPath.getPath()[1];
							
							if (node.getUserObject() instanceof ClipboardItem) {
								// For experiment groups, each open ExperimentViewer of the item is
								// asked to show the clicked data as a tab. The item is brought
								// forward only when showTab returns true. If no view of the item
								// is open, nothing happens.
								if (IExperiment.class.isAssignableFrom(parent.clazz)) {
									DefaultMutableTreeNode experiment = (DefaultMutableTreeNode) selPath.getPath()[2];
									
									MainWindow mainWindow = (MainWindow) Workbench.getInstance().getMainFrame();
									final List<Component> views = mainWindow.getDataViews((ClipboardItem) experiment.getUserObject());
									
									for (Component view : views) {
										if (view instanceof ExperimentViewer) {
											ExperimentViewer expViewer = (ExperimentViewer) view;
											if (expViewer.showTab(((ClipboardItem)node.getUserObject()).getUserData()))
												Workbench.getInstance().showData((ClipboardItem)experiment.getUserObject());
										}
									}
								} else if (ExperimentalData.class.isAssignableFrom(parent.clazz)) {
									DefaultMutableTreeNode data = (DefaultMutableTreeNode) selPath.getPath()[2];
									
									MainWindow mainWindow = (MainWindow) Workbench.getInstance().getMainFrame();
									final List<Component> views = mainWindow.getDataViews((ClipboardItem) data.getUserObject());
									
									for (Component view : views) {
										if (view instanceof MatrixDataSetViewer) {
											MatrixDataSetViewer dataSetViewer = (MatrixDataSetViewer) view;
											if (dataSetViewer.showData(((ClipboardItem)node.getUserObject()).getUserData())) {
												Workbench.getInstance().showData((ClipboardItem)data.getUserObject());
											}
										} else if (view instanceof ExperimentalDataViewer) {
											ExperimentalDataViewer experimentalDataViewer = (ExperimentalDataViewer) view;
											if (experimentalDataViewer.showData(((ClipboardItem)node.getUserObject()).getUserData())) {
												Workbench.getInstance().showData((ClipboardItem)data.getUserObject());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
