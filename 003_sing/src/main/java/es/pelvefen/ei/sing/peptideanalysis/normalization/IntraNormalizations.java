/*
 * Selectable normalizations for a single peak list, matching the experiment-set choices except
 * Total Ion Current, whose class works only on experiment sets. Each normalize call creates the
 * chosen class afresh and delegates to it. Instantiation failures are printed and leave the peaks
 * untouched, and toString gives the display label.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

public enum IntraNormalizations implements IntraNormalization {
	None("None", NoNormalization.class),
	Linear("Linear", GlobalLinearNormalization.class),
	MeanSD("Mean SD", GlobalMeanSDNormalization.class),
	MedianMAD("Median MAD", GlobalMedianMADNormalization.class),
	ZeroMAD("Zero MAD", GlobalZeroMADNormalization.class),
	ZeroMean("Zero Mean", GlobalZeroMeanNormalization.class),
	ZeroMedian("Zero Median", GlobalZeroMedianNormalization.class),
	ZeroSD("Zero SD", GlobalZeroSDNormalization.class),
	;
	
	private String name;
	private Class<? extends IntraNormalization> clazz;
	
	private IntraNormalizations(String name, Class<? extends IntraNormalization> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	@Override
	public void normalize(List<IPeak> peaks) {
		try {
			IntraNormalization normalization = this.clazz.newInstance();
			normalization.normalize(peaks);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
