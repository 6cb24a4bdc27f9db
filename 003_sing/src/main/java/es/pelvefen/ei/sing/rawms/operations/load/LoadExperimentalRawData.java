package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;
import java.io.IOException;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

/**
 * Loads the raw files of one sample (mzML, mzXML or CSV, one spectrum each) as one experimental
 * data, the raw counterpart of LoadExperimentalData: every point of every file is kept. A file that
 * can not be read gives a PAException.
 */
public class LoadExperimentalRawData {
	/**Identifier of the loaded sample*/
	protected String id;

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Loads one spectrum per file, named "Spectrum 1", "Spectrum 2"... in the order given.
	 */
	public ExperimentalData loadExperimentalData(File[] files) throws PAException, MzXMLParsingException, JMzReaderException {
		ExperimentalData data = new ExperimentalData(this.id, 0f, files.length);
		LoadSpectrumRawData loadSpectrum = new LoadSpectrumRawData();
		loadSpectrum.setPeakIntensity(0f);

		for (int i = 0; i < files.length; i++) {
			try {
				data.data[i] = loadSpectrum.loadSpectrumData(files[i]);
			} catch (IOException e) {
				// Read errors become a PAException naming the file. Parser exceptions pass through
				// unchanged.
				throw new PAException("Error reading the file '" + files[i].getAbsolutePath() + "': " + e.getMessage(), e);
			}
			// Names follow the array position, starting at 1: files[0] is "Spectrum 1". The
			// caller's file order decides the numbering.
			data.data[i].setName("Spectrum " + (i + 1));
		}

		return data;
	}
}
