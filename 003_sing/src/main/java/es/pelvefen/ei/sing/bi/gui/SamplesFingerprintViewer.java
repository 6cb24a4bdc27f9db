/*
 * Shows a scrolling table with one row per reference mass from the strain result's mass
 * correspondence: the mass in column 0, followed by one value per strain. The clipboard checks
 * accept the strain-name collection itself or one of its elements, compared by identity. They only
 * answer and never change the view.
 */
package es.pelvefen.ei.sing.bi.gui;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ConstantStringDatatype;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.gui.CSVTable;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardItemView;

import java.util.Map;
import java.util.TreeMap;

import javax.swing.JScrollPane;

public class SamplesFingerprintViewer extends JScrollPane implements ClipboardItemView {
	private static final long serialVersionUID = 1L;

	private final IntersectedStrainResult strains;
	private final CSVTable table;

	public SamplesFingerprintViewer(IntersectedStrainResult intersectedStrains) {
		this.strains = intersectedStrains;
		// Copying into a TreeMap puts the rows in ascending reference-mass order.
		Map<Float, Float[]> referenceMasses = new TreeMap<Float, Float[]>(this.strains.getMassCorrespondence());
		Object[][] data = new Object[referenceMasses.size()][this.strains.countStrains()
				+ 1];

		int i = 0;
		for (Float key : referenceMasses.keySet()) {
			data[i][0] = key;
			// Copies countStrains values into each row, so every correspondence array must hold at
			// least that many.
			System.arraycopy(referenceMasses.get(key), 0, data[i], 1,
					data[i].length - 1);
			i++;
		}

		String[] headers = this.strains.getSimpleFieldNames();
		this.table = new CSVTable(data, headers);
		table.setHorizontalScrollEnabled(true);
		setViewportView(table);
	}

	public CSVTable getTable() {
		return table;
	}

	@Override
	@Deprecated
	public boolean showData(Object data) {
		// Identity comparison against the collection and then against each of its elements; equal
		// but distinct objects are rejected.
		if (data == this.strains.getStrainNames()) {
			return true;
		} else if (data instanceof ConstantStringDatatype) {
			for (ConstantStringDatatype strain : this.strains.getStrainNames()) {
				if (strain == data) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}

	}

	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		if (clipboardItem == this.strains.getStrainNames()) {
			return true;
		} else if (clipboardItem instanceof ConstantStringDatatype) {
			for (ConstantStringDatatype strain : this.strains.getStrainNames()) {
				if (strain == clipboardItem) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		if (clipboardItem == this.strains.getStrainNames()) {
			return true;
		} else if (clipboardItem instanceof ConstantStringDatatype) {
			for (ConstantStringDatatype strain : this.strains.getStrainNames()) {
				if (strain == clipboardItem) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}
}
