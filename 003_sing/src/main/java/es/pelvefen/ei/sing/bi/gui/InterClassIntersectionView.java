/*
 * Four-tab view of an inter-class intersection: class analysis, per-sample fingerprints,
 * cross-sample fingerprints and a quality summary. The constructor gives each sample its class
 * colour from the analysis view, applied to its fingerprint tab, to that fingerprint table's
 * header and to its column header in the cross-sample table. Clipboard requests go to the first of
 * the intersection itself, the fingerprint viewer and the sample viewer that accepts them.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.utils.BackgroundColorTableHeaderRenderer;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.awt.Color;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class InterClassIntersectionView extends JTabbedPane implements ClipboardItemView {
	private static final long serialVersionUID = 1L;

	private final InterClassIntersection intersection;

	private final MultiClassDifferentialAnalysis analysisView;
	private final PeptideFingerprintsViewer fingerprintsViewer;
	private final SamplesFingerprintViewer strainFingerprintsViewer;

	public InterClassIntersectionView(InterClassIntersection intersection) {
		super();

		this.intersection = intersection;

		this.analysisView = new MultiClassDifferentialAnalysis(this.intersection);
		this.fingerprintsViewer = new PeptideFingerprintsViewer(this.intersection);
		this.strainFingerprintsViewer = new SamplesFingerprintViewer(this.intersection);

		Map<String,Color> classColors = this.analysisView.getClassColors();
		final CSVTable table = this.strainFingerprintsViewer.getTable();
		final Fingerprint[] fingerprints = this.intersection.getFingerprints().data;
		final Map<Fingerprint,CSVTable> fingerprintTables = this.fingerprintsViewer.getTables();
		LabeledData[] classifiedData = this.intersection.getClassifiedData();

		// i counts samples across all classes in getClassifiedData order and indexes the
		// fingerprint tabs, the fingerprints array and the sample columns together. This relies on
		// all three sharing that order. With classes of 2 and 3 samples, the first class colours
		// tabs 0–1 and columns 1–2.
		int i = 0;

		for (LabeledData data : classifiedData) {
			final Color color = classColors.get(data.getClassName());
			// One header renderer per class, shared by all of that class's tables and columns.
			final BackgroundColorTableHeaderRenderer headerRenderer = new BackgroundColorTableHeaderRenderer(color);

			for (int idx_sample = 0; idx_sample < data.countExperimentalData(); idx_sample++) {
				this.fingerprintsViewer.setBackgroundAt(i, color);
				fingerprintTables.get(fingerprints[i]).getTableHeader().setDefaultRenderer(headerRenderer);

				// The sample columns start at 1, so sample i is column i+1.
				table.getColumnExt(i + 1).setHeaderRenderer(headerRenderer);

				i++;
			}
		}

		this.addTab("Analysis", this.analysisView);
		this.addTab("Intra-strain Alignment", this.fingerprintsViewer);
		this.addTab("Inter-strain Alignment", this.strainFingerprintsViewer);
		this.addTab("Summary", new JScrollPane(new QualityControlTable(intersection)));
	}

	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		// Accepts the intersection itself or anything either fingerprint viewer can show.
		return   
			this.intersection == clipboardItem ||
			this.fingerprintsViewer.canShowClipboardItem(clipboardItem) ||
			this.strainFingerprintsViewer.canShowClipboardItem(clipboardItem);
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		// Checks in the same order as canShowClipboardItem and selects the tab of the first view
		// that handles the item.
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
