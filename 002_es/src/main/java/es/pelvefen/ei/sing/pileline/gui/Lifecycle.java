/*
 * Plugin start-up hook that hooks this plugin into the workbench: a clipboard listener, a
 * workbench listener, a Clear Clipboard toolbar button and the About entries. The clipboard
 * listener keeps several operations enabled or disabled by how many items of given data classes
 * the clipboard holds, re-reading the counts on each addition and removal. It also opens newly
 * added genome, pileup and GP data in the workbench.
 */
package es.pelvefen.ei.sing.pileline.gui;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardListener;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.aibench.workbench.interfaces.WorkbenchListener;
import es.pelvefen.ei.sing.pileline.gui.genome.Genome;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPData;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPDataInterface;
import es.pelvefen.ei.sing.pileline.gui.gpdata.PileupData;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.platonos.pluginengine.PluginLifecycle;

public class Lifecycle extends PluginLifecycle {
	
	/**
	 * Called once by the plugin engine; both listeners are registered here, so clipboard changes
	 * made before start are not seen by them.
	 */
	public void start() {
		Core.getInstance().getClipboard().addClipboardListener(new BringViewListener());
		Workbench.getInstance().addWorkbenchListener(new MyWorkBenchListener());
		Workbench.getInstance().getToolBar().add(new JButton(new ClearClipboardAction()));
		AboutFrame.getInstance().addToJToolbar(Workbench.getInstance().getToolBar());
		AboutFrame.getInstance().addToJMenubar(Workbench.getInstance().getMenuBar());
	}

	/**
	 * Registered only to satisfy the workbench listener interface; every callback is empty, so
	 * workbench events cause no action here.
	 */
	private class MyWorkBenchListener implements WorkbenchListener {

		public void dataClosed(ClipboardItem item) {
			
		}

		public void dataHidded(ClipboardItem item) {
		
		}

		public void dataShowed(ClipboardItem item) {
	
		}

		public void componentAdded(String componentId, String title, String labelId, JComponent component) {
		
		}

		public void componentRemoved(String componentId, JComponent component) {
	
		}
	}
	
	private class BringViewListener implements ClipboardListener{

		/**
		 * Shows the added item for each of three data classes it belongs to, then enables
		 * operations whose required item counts are now met.
		 */
		public void elementAdded(ClipboardItem item) {
			@SuppressWarnings("unchecked")
			Class autoOpen=Genome.class;
			// isAssignableFrom also matches subclasses; an item whose user data is an instance of
			// more than one of these classes gets showData once per match.
			if (autoOpen.isAssignableFrom(item.getUserData().getClass())){
				Workbench.getInstance().showData(item);
			}
			autoOpen=PileupData.class;
			if (autoOpen.isAssignableFrom(item.getUserData().getClass())){
				Workbench.getInstance().showData(item);
			}
			autoOpen=GPData.class;
			if (autoOpen.isAssignableFrom(item.getUserData().getClass())){
				Workbench.getInstance().showData(item);
			}
			// Thresholds on GPDataInterface items: at least 1 enables the two rfilter operations,
			// at least 2 the join and nsmc operations, at least 4 the 2smc operation. With 3 such
			// items, the first two groups are enabled and 2smc is not.
			if (Core.getInstance().getClipboard().getItemsByClass(GPDataInterface.class).size()>0){ // all files we use
				Core.getInstance().enableOperation("rfilter.rfilterpluginoperationidII");
				Core.getInstance().enableOperation("rfilter.rfilterpluginoperationidIII");
			}
			if (Core.getInstance().getClipboard().getItemsByClass(GPDataInterface.class).size()>=2){
				Core.getInstance().enableOperation("join.advancedfastjoinuid");
				Core.getInstance().enableOperation("smc.analysisnsmcuid");
			}
			if (Core.getInstance().getClipboard().getItemsByClass(GPDataInterface.class).size()>=4){
				Core.getInstance().enableOperation("smc.analysis2smcuid");
			}
			if (Core.getInstance().getClipboard().getItemsByClass(PileupData.class).size()>0){
				Core.getInstance().enableOperation("export.Export");
			}
		}

		/**
		 * Mirrors the thresholds of elementAdded with the opposite tests, so each group is
		 * disabled as soon as its count drops below what enabling needed. Going from 2 items to 1
		 * disables join and nsmc but leaves the rfilter operations enabled.
		 */
		public void elementRemoved(ClipboardItem item) {
			if (Core.getInstance().getClipboard().getItemsByClass(GPDataInterface.class).size()==0){ // all files we use
				Core.getInstance().disableOperation("rfilter.rfilterpluginoperationidII");
				Core.getInstance().disableOperation("rfilter.rfilterpluginoperationidIII");
			}
			if (Core.getInstance().getClipboard().getItemsByClass(GPDataInterface.class).size()<2){
				Core.getInstance().disableOperation("join.advancedfastjoinuid");
				Core.getInstance().disableOperation("smc.analysisnsmcuid");
			}
			
			if (Core.getInstance().getClipboard().getItemsByClass(PileupData.class).size()==0){
				Core.getInstance().disableOperation("export.Export");
			}
			if (Core.getInstance().getClipboard().getItemsByClass(GPDataInterface.class).size()<4){
				Core.getInstance().disableOperation("smc.analysis2smcuid");
			}
		}
		
	}
}
