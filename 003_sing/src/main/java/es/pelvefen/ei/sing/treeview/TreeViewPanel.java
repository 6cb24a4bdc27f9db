package es.pelvefen.ei.sing.treeview;

import edu.stanford.genetics.treeview.FileSet;
import edu.stanford.genetics.treeview.LinkedViewFrame;
import edu.stanford.genetics.treeview.LoadException;
import edu.stanford.genetics.treeview.MainPanel;
import edu.stanford.genetics.treeview.app.LinkedViewApp;
import edu.stanford.genetics.treeview.core.PluginManager;
import edu.stanford.genetics.treeview.plugin.dendroview.DendroView;
import edu.stanford.genetics.treeview.plugin.dendroview.DendrogramFactory;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;

public class TreeViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static LinkedViewApp APP;
	
	/**
	 * Every panel shares one lazily created app; creation is unsynchronized, so first use should
	 * come from a single thread.
	 */
	private static final LinkedViewApp getApp() {
		if (APP == null) {
			APP = new LinkedViewApp();
		}
		
		return APP;
	}
	
	public static final DendroView createDendroView(File cdt) throws LoadException {
        FileSet fileSet = new FileSet(cdt.getName(), cdt.getParent() + File.separator);

        DendrogramFactory dFactory = new DendrogramFactory();
        PluginManager.registerPlugin(dFactory);
        LinkedViewFrame vFrame = (LinkedViewFrame) getApp().openNew();
        // Loading is started here and completes later, so the view is not available yet when this
        // call returns.
        vFrame.loadFileSetNW(fileSet);

        // The loop has no timeout and swallows interrupts; it ends when the panels are there.
        boolean loaded = false;
        DendroView view = null;
        
        // The file set loads asynchronously: poll until the dendrogram panel appears
        while(!loaded) {
        	final MainPanel[] panels = vFrame.getMainPanels();
        	for (MainPanel mp : panels) {
        		// A panel qualifies only if its name matches the plugin name and it is a
        		// DendroView, so the cast below cannot fail.
        		if (mp.getName().equals(dFactory.getPluginName()) && mp instanceof DendroView) {
        			view = (DendroView)mp;
        			loaded = true;
        			
        			break;
        		}
        	}
        	// Loading has ended when the panels are there, so none of them being the dendrogram
        	// ends the wait too.
        	if (!loaded && panels.length > 0) {
        		throw new LoadException("No dendrogram view for " + cdt);
        	}
        	
        	try {
        		Thread.sleep(500);
        	} catch (InterruptedException e) {
        	}
        }
        
        return view;
	}
	
	private DendroView view;

	/**
	 * Blocks until the dendrogram has loaded, which makes this constructor slow to return.
	 */
	public TreeViewPanel(File cdt) throws Exception {
		super(new BorderLayout());
		
		this.view = createDendroView(cdt);
		
		this.add(view, BorderLayout.CENTER);
	}
	
	public DendroView getDendroView() {
		return view;
	}
}
