/*
 * Stand-in for jmzReader's JMzReader (uk.ac.ebi.pride.tools.jmzreader), which no registry here
 * serves: a reader of the spectra of one mass spectrometry file.
 */
package uk.ac.ebi.pride.tools.jmzreader;

import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.model.Spectrum;

/**
 * Only two of jmzReader's methods.
 */
public interface JMzReader {

	/**
	 * The ids of the file's spectra, in file order.
	 */
	public List<String> getSpectraIds();

	public Spectrum getSpectrumById(String id) throws JMzReaderException;
}
