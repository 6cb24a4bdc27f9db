/*
 * Enum of named smoothing choices whose toString gives the display name. It has one constant,
 * None.
 */
package es.pelvefen.ei.sing.rawms.smoothing;

import es.pelvefen.ei.sing.rawms.NoPreprocessing;

public enum Smoothing {
	None("None", NoPreprocessing.class),
	;
	private String name;

	Smoothing(String name, Class<? extends Smoother> clazz) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
