/*
 * Lists selectable peak detection methods. Each is paired with the label that toString returns
 * instead of the constant name, so PROcess displays as "PROcess peak detection".
 */
package es.pelvefen.ei.sing.rawms.peackdetection;

import es.pelvefen.ei.sing.rawms.NoPreprocessing;

public enum PeakDetection {
	None("None",NoPreprocessing.class) ,
	PROcess("PROcess peak detection", PROcessPeakDetection.class),
	MassSpecWavelet("MassSpecWavelet peak detection",MassSpecWaveletPeakDetection.class);

	private String name;
		
	
	private PeakDetection(String name, Class<? extends PeakDetector> clazz) {
		this.name  = name;
	
	}

	@Override
	public String toString() {
		
		return this.name;
	}
}
