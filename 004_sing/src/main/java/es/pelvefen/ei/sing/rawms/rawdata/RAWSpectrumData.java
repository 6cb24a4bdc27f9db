/*
 * Labels one SpectrumData with a class name and a sample name. All three are set in the
 * constructor, and only getters read them back.
 */
package es.pelvefen.ei.sing.rawms.rawdata;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

public class RAWSpectrumData {

	private SpectrumData data;
	
	private String className;
	
	private String sampleName;
	
	public RAWSpectrumData(String classN, String sampleN, SpectrumData spectrum) {
		this.data = spectrum;
		className = classN;
		sampleName = sampleN;
	}
	
	public SpectrumData getData() {
		return this.data;
	}
	
	public String getClassName() {
		return className;
	}
	
	public String getSampleName() {
		return sampleName;
	}
	
}
