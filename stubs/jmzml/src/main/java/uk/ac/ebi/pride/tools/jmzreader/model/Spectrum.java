/*
 * Stand-in for jmzReader's Spectrum (uk.ac.ebi.pride.tools.jmzreader.model), which no registry here
 * serves: one spectrum as its peaks.
 */
package uk.ac.ebi.pride.tools.jmzreader.model;

import java.util.Map;

/**
 * Peaks only, with no id or MS level.
 */
public interface Spectrum {

	/**
	 * m/z to intensity, in file order.
	 */
	public Map<Double, Double> getPeakList();
}
