/*
 * Configures the application when this plugin starts. It sets English as the default locale,
 * maximizes the main window and sets its icon, and ties each operation id to the clipboard data
 * type it needs. It adds a clear-clipboard menu item and installs a clipboard tree model that
 * groups items by type in a fixed order. Last, it seeds the clipboard with named default
 * preprocessing objects (no-op, baseline, smoothing, normalization, transform) that operations can
 * pick up.
 */
package es.pelvefen.ei.sing.rawms;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.Clustering;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardBasedOperationActivator;
import es.pelvefen.ei.sing.peptideanalysis.utils.CustomClipboardTreeModel;
import es.pelvefen.ei.sing.rawms.baseline.MaldiQuantBaselineCorrection;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedAlignedDataSet;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedRawData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedRawData;
import es.pelvefen.ei.sing.rawms.normalization.MaldiQuantNormalization;
import es.pelvefen.ei.sing.rawms.smoothing.MaldiQuantSmoothing;
import es.pelvefen.ei.sing.rawms.transform.MaldiQuantTransforming;
import es.pelvefen.ei.sing.rawms.util.ClearClipboardAction;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.platonos.pluginengine.PluginLifecycle;

public class Lifecycle extends PluginLifecycle {

    /**
     * Order of the type groups in the clipboard tree; the static block labels classes by their
     * index here, so inserting or reordering entries changes which label each class receives.
     */
    private static final Class<?>[] CLIPBOARD_ORDER =
	new Class<?>[] {
		        ClassifiedRawData.class,
		        UnclassifiedRawData.class,
		        ClassifiedPreprocessedData.class,
		        UnclassifiedPreprocessedData.class,
		        ClassifiedAlignedDataSet.class,
		        BiClustering.class,
		        Clustering.class
    };

    /**
     * Capacity of length + 1 (8) with load factor 1 holds the seven labels without rehashing.
     */
    private static final Map<Class<?>, String> CLIPBOARD_MAPPING =
	new HashMap<Class<?>, String>(CLIPBOARD_ORDER.length + 1, 1);

    static {
	// Labels are keyed by array position, so each line must stay in step with CLIPBOARD_ORDER.
	CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[0], "Classified Raw Data");
	CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[1], "Unclassified Raw Data");
	CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[2], "Classified Preprocessed Data");
	CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[3], "Unclassified Preprocessed Data");
	CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[4], "Classified Aligned Data");
	CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[5], "BiClustering");
	CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[6], "Clustering");
    }

    @Override
    public void start() {
        // Set before any later component is built, so those components and formatting use English
        // rather than the host locale.
        Locale.setDefault(Locale.ENGLISH);
        JComponent.setDefaultLocale(Locale.ENGLISH);

        // Maximized main window
        Workbench.getInstance().getMainFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
        // The icon is loaded from the classpath root; getResource returns null if /icons/icon.png
        // is absent.
        Workbench.getInstance().getMainFrame().setIconImage(new ImageIcon(getClass().getResource("/icons/icon.png")).getImage());
        
        /* Enables each operation only when the clipboard holds its required data type */
        ClipboardBasedOperationActivator activator = new ClipboardBasedOperationActivator();
        // Keys are operation ids; each value is the clipboard data class the activator checks for
        // before enabling that operation.
        activator.addRequirement("bims.clustering", ClassifiedPreprocessedData.class);
        activator.addRequirement("bims.ucclustering", UnclassifiedPreprocessedData.class);
        
        activator.addRequirement("rawms.preprocessseveralcdata", ClassifiedData.class);
        activator.addRequirement("rawms.alignment.intersample-maldiquant", ClassifiedPreprocessedData.class);

        activator.addRequirement("rawms.preprocessunclassifieddata", UnclassifiedRawData.class);
        activator.addRequirement("rawms.alignment.intersample-unclassified-maldiquant", UnclassifiedPreprocessedData.class);
        
        // Classified bi-clustering needs aligned data, while the unclassified variant below takes
        // preprocessed data directly, with no alignment step.
        activator.addRequirement("bims.biclustering", ClassifiedAlignedDataSet.class);
        activator.addRequirement("bims.ucbiclustering", UnclassifiedPreprocessedData.class);

        // The item goes into the first menu (index 0) of the menu bar.
        Workbench.getInstance().getMenuBar().getMenu(0).add(new JMenuItem(new ClearClipboardAction()));
        
        Core.getInstance().getClipboard().addClipboardListener(activator);
        // One manual call with null, just after registration, makes the activator evaluate its
        // requirements once before any real clipboard event arrives.
        activator.elementAdded(null);

	JTree tree = Workbench.getInstance().getTreeManager().getAIBenchClipboardTree();
	CustomClipboardTreeModel customModel =
	    new CustomClipboardTreeModel(CLIPBOARD_ORDER, CLIPBOARD_MAPPING, true, false);
	// Every grouped type is registered so its node stays collapsed when a new item of that type
	// arrives.
	for (Class<?> clazz : CLIPBOARD_ORDER)
	    customModel.addDontExpandOnNew(clazz);

	// The custom model replaces the tree's model on the event thread, after the models that the
	// life cycles started before this one install there (bi's), so this one stands; the default
	// items put below reach it through its clipboard listener and appear under the grouped view.
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		// Runs on the Swing event thread, as Swing requires for changes to a live component.
		tree.setModel(customModel);
	    }
	});

	// NoPreprocessing Object

	Object npp = new NoPreprocessing();
	// putItem returns a list of clipboard items; the first is the entry for this object, and it is
	// named so the tree shows this label.
	ClipboardItem cpp_result = Core.getInstance().getClipboard()
		.putItem(npp, "None").get(0);
	cpp_result.setName("None");
	
	// Baseline Correction Object
	
        Object bc = new MaldiQuantBaselineCorrection(new HashMap<String, String>());
        ClipboardItem bc_result = Core.getInstance().getClipboard()
        	.putItem(bc, "Automatic").get(0);
	bc_result.setName("Automatic");
	
	// Each variant gets its own map, so no two correctors share a parameter map even if the
	// constructor keeps the reference.
	HashMap<String, String> bc_map2 = new HashMap<String, String>();
	bc_map2.put("method", "SNIP");
	bc = new MaldiQuantBaselineCorrection(bc_map2);
	bc_result = Core.getInstance().getClipboard()
		.putItem(bc, "Snip").get(0);
	bc_result.setName("Snip");
	
	HashMap<String, String> bc_map3 = new HashMap<String, String>();
	bc_map3.put("method", "ConvexHull");
	bc = new MaldiQuantBaselineCorrection(bc_map3);
	bc_result = Core.getInstance().getClipboard()
		.putItem(bc, "Convex Hull").get(0);
	bc_result.setName("Convex Hull");
	
	HashMap<String, String> bc_map4 = new HashMap<String, String>();
	bc_map4.put("method", "Median");
	bc = new MaldiQuantBaselineCorrection(bc_map4);
	bc_result = Core.getInstance().getClipboard()
		.putItem(bc, "Median").get(0);
	bc_result.setName("Median");
	
	// Smoothing Object
	
	HashMap<String, String> sm = new HashMap<String, String>();
	// Only the method is set, so any other smoothing parameter is left to MaldiQuantSmoothing.
	sm.put("method", "movingavg");
	Object sm_Obj = new MaldiQuantSmoothing(sm);
	ClipboardItem sm_result = Core.getInstance().getClipboard()
		.putItem(sm_Obj, "Moving Avg.").get(0);
	sm_result.setName("Moving Avg.");
	
	// Normalization Object
	
	HashMap<String, String> nom = new HashMap<String, String>();
	// An empty map is passed; this entry is labelled "Total Ion Current".
	Object no_Obj = new MaldiQuantNormalization(nom);
	ClipboardItem no_result = Core.getInstance().getClipboard()
		.putItem(no_Obj, "Total Ion Current").get(0);
	no_result.setName("Total Ion Current");
	
	// Transforming Object
	
	HashMap<String, String> tfm_map = new HashMap<String, String>();
	// The three transforms below differ only in method: "log", "log10" and "sqrt".
	tfm_map.put("method", "log");
	Object tfm_Obj = new MaldiQuantTransforming(tfm_map);
	ClipboardItem tfm_result = Core.getInstance().getClipboard()
		.putItem(tfm_Obj, "Log").get(0);
	tfm_result.setName("Log");
	
	HashMap<String, String> tfm_map2 = new HashMap<String, String>();
	tfm_map2.put("method", "log10");
	tfm_Obj = new MaldiQuantTransforming(tfm_map2);
	tfm_result = Core.getInstance().getClipboard()
		.putItem(tfm_Obj, "Log 10").get(0);
	tfm_result.setName("Log 10");
	
	HashMap<String, String> tfm_map3 = new HashMap<String, String>();
	tfm_map3.put("method", "sqrt");
	tfm_Obj = new MaldiQuantTransforming(tfm_map3);
	tfm_result = Core.getInstance().getClipboard()
		.putItem(tfm_Obj, "Square root").get(0);
	tfm_result.setName("Square root");
    }
    
    /********************************************************************
     * Debugging method.
     * @return The URLs of this class loader and its parents, one per line.
     *******************************************************************/

    public String getClasspathString() {
	// Collects one file path per URL, each followed by CRLF, from this class's loader and then
	// each of its parents in turn.
	StringBuffer classpath = new StringBuffer();
	ClassLoader applicationClassLoader = getClass().getClassLoader();
	// A null loader is the bootstrap loader, so the walk starts from the system loader instead.
	if (applicationClassLoader == null) {
	    applicationClassLoader = ClassLoader.getSystemClassLoader();
	}
	while (applicationClassLoader != null) {
	    // Every loader in the chain must be a URLClassLoader, or this cast throws
	    // ClassCastException.
	    URL[] urls = ((URLClassLoader) applicationClassLoader).getURLs();
	    for (int i = 0; i < urls.length; i++)
		classpath.append(urls[i].getFile()).append("\r\n");
	    // The loop ends once getParent returns null, at the top of the hierarchy.
	    applicationClassLoader = applicationClassLoader.getParent();
	}
	return classpath.toString();
    }
}
