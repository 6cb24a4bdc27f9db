/*
 * Lists the selectable baseline correction options, each with the display label that toString
 * returns; the constructor keeps only that label.
 */
package es.pelvefen.ei.sing.rawms.baseline;

import es.pelvefen.ei.sing.rawms.NoPreprocessing;

public enum BaselineCorrection {

	None("None", NoPreprocessing.class),
	PROcess("PROcess baseline correction", PROcessBaselineCorrection.class);
	
	private String name;
	
	BaselineCorrection(String name, Class<? extends BaselineCorrector> clazz) {
		this.name = name;
	}

	
	@Override
	public String toString() {

		return this.name;
	}

}
