package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.sing.bi.data.ClassesFlyweight;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

/**
 * Loads the raw files of one sample and labels it with the class set via setClassName.
 */
public class LoadLabeledStrainRawData extends LoadExperimentalRawData {
	/**Class to which the loaded sample belongs*/
	protected String className;

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public LabeledExperimentalData loadExperimentalData(File[] files) throws PAException, MzXMLParsingException, JMzReaderException {
		final ExperimentalData data = super.loadExperimentalData(files);
		// Set the class before loading. Each call passes the current className to
		// ClassesFlyweight.addClass and labels the sample with what it returns.
		return new LabeledExperimentalData(data, ClassesFlyweight.addClass(this.className));
	}
}
