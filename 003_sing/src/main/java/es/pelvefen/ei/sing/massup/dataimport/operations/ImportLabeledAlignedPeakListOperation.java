package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

/**
 * Imports the aligned peak lists of the samples of one class: they are read as its peak lists and
 * kept as a labeled aligned peak list with the same id, class and samples.
 */
public class ImportLabeledAlignedPeakListOperation extends ImportLabeledPeakListOperation {

	/**
	 * Reads the files as peak lists through the inherited importData, then keeps the same id,
	 * class name and experimental data as an aligned peak list.
	 */
	public LabeledAlignedPeakList importLabeledAlignedPeakList() throws PAException, MzXMLParsingException, JMzReaderException {
		final LabeledPeakList data = this.importData();
		return new LabeledAlignedPeakList(data.getId(), data.getClassName(), data.getExperimentalData());
	}

}
