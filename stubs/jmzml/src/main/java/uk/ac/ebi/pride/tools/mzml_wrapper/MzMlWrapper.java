/*
 * Stand-in for jmzReader's MzMlWrapper (uk.ac.ebi.pride.tools.mzml_wrapper), which no registry here
 * serves: a JMzReader over an mzML file, read with the MzMLUnmarshaller stand-in. The peaks pair the
 * m/z array (MS:1000514) with the intensity array (MS:1000515); without those accessions the first
 * two arrays are taken in that order.
 */
package uk.ac.ebi.pride.tools.mzml_wrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.ac.ebi.jmzml.model.mzml.BinaryDataArray;
import uk.ac.ebi.jmzml.model.mzml.CVParam;
import uk.ac.ebi.jmzml.xml.io.MzMLUnmarshaller;
import uk.ac.ebi.jmzml.xml.io.MzMLUnmarshallerException;
import uk.ac.ebi.pride.tools.jmzreader.JMzReader;
import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.jmzreader.model.PeakListSpectrum;
import uk.ac.ebi.pride.tools.jmzreader.model.Spectrum;

public class MzMlWrapper implements JMzReader {

	public static final String MZ_ARRAY = "MS:1000514";
	public static final String INTENSITY_ARRAY = "MS:1000515";

	private final MzMLUnmarshaller unmarshaller;

	public MzMlWrapper(File file) throws JMzReaderException {
		try {
			this.unmarshaller = new MzMLUnmarshaller(file);
		} catch (IllegalArgumentException e) {
			throw new JMzReaderException(e.getMessage(), e);
		}
	}

	@Override
	public List<String> getSpectraIds() {
		return new ArrayList<String>(unmarshaller.getSpectrumIDs());
	}

	@Override
	public Spectrum getSpectrumById(String id) throws JMzReaderException {
		uk.ac.ebi.jmzml.model.mzml.Spectrum spectrum;
		try {
			spectrum = unmarshaller.getSpectrumById(id);
		} catch (MzMLUnmarshallerException e) {
			throw new JMzReaderException(e.getMessage(), e);
		}
		Map<Double, Double> peaks = new LinkedHashMap<Double, Double>();
		if (spectrum.getBinaryDataArrayList() != null) {
			List<BinaryDataArray> arrays = spectrum.getBinaryDataArrayList().getBinaryDataArray();
			BinaryDataArray mzArray = find(arrays, MZ_ARRAY, 0);
			BinaryDataArray intensityArray = find(arrays, INTENSITY_ARRAY, 1);
			if (mzArray != null && intensityArray != null) {
				Number[] mz = mzArray.getBinaryDataAsNumberArray();
				Number[] intensities = intensityArray.getBinaryDataAsNumberArray();
				if (mz.length != intensities.length) {
					throw new JMzReaderException("Spectrum " + id + " has " + mz.length + " m/z values and "
						+ intensities.length + " intensities");
				}
				for (int i = 0; i < mz.length; i++) {
					peaks.put(mz[i].doubleValue(), intensities[i].doubleValue());
				}
			}
		}
		return new PeakListSpectrum(peaks);
	}

	private static BinaryDataArray find(List<BinaryDataArray> arrays, String accession, int position) {
		for (BinaryDataArray array : arrays) {
			for (CVParam param : array.getCvParam()) {
				if (accession.equals(param.getAccession())) {
					return array;
				}
			}
		}
		return arrays.size() > position ? arrays.get(position) : null;
	}
}
