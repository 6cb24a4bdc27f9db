/*
 * Part of the jmzReader stand-in (uk.ac.ebi.pride.tools.jmzreader.model): the Spectrum the mzML and
 * mzXML readers return, its peaks.
 */
package uk.ac.ebi.pride.tools.jmzreader.model;

import java.util.Map;

public class PeakListSpectrum implements Spectrum {

	private final Map<Double, Double> peakList;

	public PeakListSpectrum(Map<Double, Double> peakList) {
		this.peakList = peakList;
	}

	@Override
	public Map<Double, Double> getPeakList() {
		return peakList;
	}
}
