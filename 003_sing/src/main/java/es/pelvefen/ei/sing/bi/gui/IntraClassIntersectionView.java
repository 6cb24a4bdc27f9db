/*
 * Three-tab view of an intra-class intersection showing the analysis, the per-sample fingerprints
 * and the cross-sample fingerprints. Clipboard requests go to the first of the intersection
 * itself, the fingerprint viewer and the sample viewer that accepts them. Unlike the inter-class
 * view, it adds no summary tab and no class colouring.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.peptideanalysis.gui.IntraClassAnalysisView;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import javax.swing.JTabbedPane;

public class IntraClassIntersectionView extends JTabbedPane implements ClipboardItemView {
	private static final long serialVersionUID = 1L;

	private final IntraClassIntersection intersection;

	private final IntraClassAnalysisView analysisView;
	private final PeptideFingerprintsViewer fingerprintsViewer;
	private final SamplesFingerprintViewer strainFingerprintsViewer;

	public IntraClassIntersectionView(IntraClassIntersection intersection) {
		super();

		this.intersection = intersection;

		this.analysisView = new IntraClassAnalysisView(this.intersection);
		this.fingerprintsViewer = new PeptideFingerprintsViewer(this.intersection);
		this.strainFingerprintsViewer = new SamplesFingerprintViewer(this.intersection);

		this.addTab("Analysis", this.analysisView);
		this.addTab("Intra-sample Alignment", this.fingerprintsViewer);
		this.addTab("Inter-sample Alignment", this.strainFingerprintsViewer);
	}

	/**
	 * True for the intersection object itself or for any item either fingerprint viewer accepts.
	 */
	public boolean canShowClipboardItem(Object clipboardItem) {
		return   
			this.intersection == clipboardItem ||
			this.fingerprintsViewer.canShowClipboardItem(clipboardItem) ||
			this.strainFingerprintsViewer.canShowClipboardItem(clipboardItem);
	}

	/**
	 * The intersection selects the analysis tab; otherwise each viewer is asked in turn to show
	 * the item, and the first that does is selected.
	 */
	public boolean showClipboardItem(Object clipboardItem) {
		if (this.intersection == clipboardItem) {
			this.setSelectedComponent(this.analysisView);
			return true;
		} else if (this.fingerprintsViewer.showClipboardItem(clipboardItem)) {
			this.setSelectedComponent(this.fingerprintsViewer);
			return true;
		} else if (this.strainFingerprintsViewer.showClipboardItem(clipboardItem)) {
			this.setSelectedComponent(this.strainFingerprintsViewer);
			return true;
		} else {
			return false;
		}
	}
}
