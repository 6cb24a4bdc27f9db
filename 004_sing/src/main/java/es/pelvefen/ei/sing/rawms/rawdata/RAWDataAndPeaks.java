/*
 * Pairs a RAWData with a separate SpectrumData of peaks. Its table data comes from the raw
 * spectrum, not from the peaks.
 */
package es.pelvefen.ei.sing.rawms.rawdata;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

public class RAWDataAndPeaks {

	private RAWData data;
	
	private SpectrumData peaks;
	
	public RAWDataAndPeaks(RAWData data, SpectrumData peaks) {
		this.data = data;
		this.peaks = peaks;
	}
	
	public SpectrumData getPeaks() {
		return this.peaks;
	}
	
	public Object[][] getData() {
		return data.getData();
	}
	
	public RAWData getRaw() {
		return this.data;
	}
}
