/*
 * Loads one strain's raw files through the inherited loader and pairs the resulting experimental
 * data with a class name, so each load yields classified data.
 */
package es.pelvefen.ei.sing.rawms.rawdata;

import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.operations.load.LoadExperimentalRawData;

import java.io.File;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

/**
 * Loads the raw files of one strain and classifies it with the class set via setClassName.
 */
public class LoadClassifiedStrainRAWData extends LoadExperimentalRawData {
	/**
	 * Read at each load, not at construction; it stays null until setClassName is called, and a
	 * later call changes only the loads that follow it.
	 */
	private String className;

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public ClassifiedExperimentalData loadExperimentalData(File[] files) throws PAException, MzXMLParsingException, JMzReaderException {
		final ExperimentalData data = super.loadExperimentalData(files);
		return new ClassifiedExperimentalData(data, this.className);
	}
}
