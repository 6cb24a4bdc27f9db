/*
 * Shows a ProfilingExperiment as four tabs: normal data, altered data, fingerprints and profiling,
 * opening on the last one. Each tab component is also kept in a map keyed by the data object it
 * shows. showData uses that map to bring the right tab forward for an item picked elsewhere,
 * whether it is the top-level object itself or something nested inside one of the matrix viewers.
 */
package es.pelvefen.ei.sing.bs.gui.profiling;

import es.pelvefen.ei.sing.bs.datatypes.profiling.ProfilingExperiment;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataSetViewer;
import es.pelvefen.ei.sing.peptideanalysis.gui.MatrixDataViewer;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ProfilingExperimentView extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	private final ProfilingExperiment profilingExperiment;
	private final Map<Object,JComponent> dataTabs;
	
	public ProfilingExperimentView(ProfilingExperiment profilingExperiment) {
		super();
		
		this.profilingExperiment = profilingExperiment;
		this.dataTabs = new Hashtable<Object,JComponent>();
		
		for (Fingerprint fp : this.profilingExperiment.getFingerprints().data) {
			// Switches the experiment's own fingerprint objects to percentage values before the
			// viewers are built, which the %.1f%% format on column 1 below matches; no copy is
			// made, so the change persists on the shared data.
			fp.setPercentageMatrix(true);
		}
		
		MatrixDataSetViewer normalDataComponent = new MatrixDataSetViewer(this.profilingExperiment.getNormalData());
		MatrixDataSetViewer alteredDataComponent = new MatrixDataSetViewer(this.profilingExperiment.getAlteredData());
		MatrixDataSetViewer fingerprintsComponent = new MatrixDataSetViewer(this.profilingExperiment.getFingerprints());
		ProfilingView profilingComponent = new ProfilingView(this.profilingExperiment.getProfiling());
		
		for (MatrixDataViewer mdv : fingerprintsComponent.getDataViewers()) {
			mdv.getTable().setFormat(1, "%.1f%%");
		}
		
		this.addTab(this.profilingExperiment.getNormalData().getName(), normalDataComponent);
		this.addTab(this.profilingExperiment.getAlteredData().getName(), alteredDataComponent);
		this.addTab(this.profilingExperiment.getFingerprints().getName(), fingerprintsComponent);
		this.addTab(this.profilingExperiment.getProfiling().getName(), profilingComponent);
		
		this.dataTabs.put(this.profilingExperiment.getNormalData(), normalDataComponent);
		this.dataTabs.put(this.profilingExperiment.getAlteredData(), alteredDataComponent);
		this.dataTabs.put(this.profilingExperiment.getFingerprints(), fingerprintsComponent);
		this.dataTabs.put(this.profilingExperiment.getProfiling(), profilingComponent);
		
		this.setSelectedIndex(this.getTabCount() - 1);
	}
	
	public boolean showData(Object data) {
		// Keys are matched by identity, not equals, and Hashtable key order is not defined, so the
		// nested viewers are not asked in tab order. The method returns false if no tab holds the
		// data.
		for (Object key : this.dataTabs.keySet()) {
			if (key == data) {
				this.setSelectedComponent(this.dataTabs.get(key));
				return true;
			} else if (this.dataTabs.get(key) instanceof MatrixDataSetViewer) {
				MatrixDataSetViewer component = (MatrixDataSetViewer) this.dataTabs.get(key);
				
				if (component.showData(data)) {
					this.setSelectedComponent(component);
					return true;
				}
			}
		}
		
		return false;
	}

}
