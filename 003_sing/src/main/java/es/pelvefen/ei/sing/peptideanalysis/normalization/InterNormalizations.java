/*
 * Selectable normalizations over experiment sets, each pairing a display label, returned by
 * toString, with an implementing class. Every call to normalize builds a new instance of that
 * class through its no-argument constructor and hands it the data, so no state survives between
 * calls. If instantiation fails, the stack trace is printed and the data stays unchanged.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

public enum InterNormalizations implements InterNormalization {
	None("None", NoNormalization.class),
	TIC("Total Ion Current", TICNormalization.class),
	Linear("Linear", GlobalLinearNormalization.class),
	MeanSD("Mean SD", GlobalMeanSDNormalization.class),
	MedianMAD("Median MAD", GlobalMedianMADNormalization.class),
	ZeroMAD("Zero MAD", GlobalZeroMADNormalization.class),
	ZeroMean("Zero Mean", GlobalZeroMeanNormalization.class),
	ZeroMedian("Zero Median", GlobalZeroMedianNormalization.class),
	ZeroSD("Zero SD", GlobalZeroSDNormalization.class),
	;
	
	private String name;
	private Class<? extends InterNormalization> clazz;
	
	private InterNormalizations(String name, Class<? extends InterNormalization> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	@Override
	public void normalize(ExperimentalData[] data) {
		try {
			InterNormalization normalization = this.clazz.newInstance();
			normalization.normalize(data);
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
