/*
 * Validates an mzML file against a schema loaded from the classpath, then reads spectra from it
 * through the jmzML unmarshaller. The constructor validates once and keeps an unmarshaller only if
 * validation passes. readFile and readSpectrum turn one spectrum's first two binary arrays, taken
 * as m/z then intensity, into a SpectrumData, and exportToCSV writes the same pairs to a CSV file.
 * testFile and testXPath print diagnostics, and getSpectrumIDs gives the IDs that readSpectrum
 * accepts. Unmarshalling and validation errors are printed rather than thrown, and the reading
 * methods then return an empty SpectrumData.
 */
package es.pelvefen.ei.sing.rawms.rawdata;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

import uk.ac.ebi.jmzml.model.mzml.BinaryDataArray;
import uk.ac.ebi.jmzml.model.mzml.CV;
import uk.ac.ebi.jmzml.model.mzml.CVList;
import uk.ac.ebi.jmzml.model.mzml.CVParam;
import uk.ac.ebi.jmzml.model.mzml.FileDescription;
import uk.ac.ebi.jmzml.model.mzml.ParamGroup;
import uk.ac.ebi.jmzml.model.mzml.Precursor;
import uk.ac.ebi.jmzml.model.mzml.Software;
import uk.ac.ebi.jmzml.model.mzml.SoftwareList;
import uk.ac.ebi.jmzml.model.mzml.Spectrum;
import uk.ac.ebi.jmzml.xml.Constants;
import uk.ac.ebi.jmzml.xml.io.MzMLUnmarshaller;
import uk.ac.ebi.jmzml.xml.io.MzMLUnmarshallerException;

public class MzMLParser {
	/**
	 * Kept so that readFile can put the file's absolute path on its result.
	 */
	private File file;
	/**
	 * Set once in the constructor and never replaced afterwards.
	 */
	private MzMLUnmarshaller mzMLUnmarshaller;

	public MzMLParser(File mzFile) {
		file = mzFile;
		// Validation runs first, so an invalid file leaves mzMLUnmarshaller null; testFile, readFile
		// and readSpectrum check for that, and the other methods throw NullPointerException on it.
		String errors = validateMzMLFile(file);
		if (errors != null) {
			System.out.println("|------------------------------------|");
			System.out
					.println("jmzML validation failed. Please check your mzML file. Error messages returned by validation:");
			System.out.println(errors);
			this.mzMLUnmarshaller = null;
		} else {
			this.mzMLUnmarshaller = new MzMLUnmarshaller(mzFile);
		}
	}

	/**
	 * Read the first spectrum and export to CSV
	 * 
	 */
	public void exportToCSV(String specID) {
		// The export uses only the first ID in the set's iteration order, because x equals 1 only
		// on the first pass of the loop.
		final Set<String> spectrumIndexes = this.mzMLUnmarshaller
				.getSpectrumIDs();
		int x = 1;
		specID = null;
		for (String index : spectrumIndexes) {
			if (x == 1)
				specID = index;
			x++;
		}

		try {
			// load the Spectrum with the given ID from the mzML file
			final Spectrum spectrum = this.mzMLUnmarshaller
					.getSpectrumById(specID);

			List<BinaryDataArray> bdal;
			if (spectrum.getBinaryDataArrayList() != null) {
				bdal = spectrum.getBinaryDataArrayList().getBinaryDataArray();
				// The first binary array is read as m/z and the second as intensity, so a spectrum
				// with fewer than two arrays throws IndexOutOfBoundsException.
				BinaryDataArray mzBinaryDataArray = bdal.get(0);
				Number[] mzNumbers = mzBinaryDataArray
						.getBinaryDataAsNumberArray();
				// An empty m/z array ends the export before any file is created.
				if (mzNumbers.length < 1) {
					System.out.println("No binary data in spectra BinaryDataArray"
							+ spectrum.getId() + " ");
					return;
				}
				double[] mz = new double[mzNumbers.length];
				for (int i = 0; i < mzNumbers.length; i++) {
					mz[i] = mzNumbers[i].doubleValue();
				}
				System.out.println("There are " + mz.length + " masses");

				BinaryDataArray intBinaryDataArray = bdal.get(1);
				Number[] intNumbers = intBinaryDataArray
						.getBinaryDataAsNumberArray();
				double[] intensities = new double[intNumbers.length];
				double max = 0;
				for (int i = 0; i < intNumbers.length; i++) {
					intensities[i] = intNumbers[i].doubleValue();
					if (intensities[i] > max)
						max = intensities[i];
				}
				
				// The file is named after the spectrum ID and created in the working directory,
				// and FileWriter replaces any file of that name.
				File output = new File(specID + ".csv");
				FileWriter writer = new FileWriter(output);
				writer.write("M/z,intensity" + System.getProperty("line.separator"));
				// Rows pair values by index up to the intensity count. For example, m/z [100.5,
				// 200.25] with intensities [10, 20] writes the rows 100.5,10.0 and 200.25,20.0.
				for (int i = 0; i < intensities.length; i++) {
					writer.write(mz[i] + "," + intensities[i]
							+ System.getProperty("line.separator"));
				}
				writer.close();
				System.out.println("Finished!");
			} else {
				System.out.println("No binary spectra data (peak list) could be found for spectra '"
							+ spectrum.getId() + " ");

			}

		} catch (MzMLUnmarshallerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SpectrumData readFile() {
		// The result carries the file's absolute path. It comes back empty on every path below
		// that does not reach the fill loop.
		SpectrumData toret = new SpectrumData("Spectrum", file.getAbsolutePath(), 0);
		if (mzMLUnmarshaller == null) {
			System.out.println("Invalid file");
			return toret;
		}
		final Set<String> spectrumIndexes = this.mzMLUnmarshaller
				.getSpectrumIDs();
		int x = 1;
		String specID = null;
		// The loop breaks on its first pass, so x never changes and specID is the first ID in
		// iteration order.
		for (String index : spectrumIndexes) {
			if (x == 1) {
				specID = index;
				break;
			}

		}

		try {
			// load the Spectrum with the given ID from the mzML file
			final Spectrum spectrum = this.mzMLUnmarshaller
					.getSpectrumById(specID);

			List<BinaryDataArray> bdal;
			if (spectrum.getBinaryDataArrayList() != null) {
				bdal = spectrum.getBinaryDataArrayList().getBinaryDataArray();
				BinaryDataArray mzBinaryDataArray = bdal.get(0);
				Number[] mzNumbers = mzBinaryDataArray
						.getBinaryDataAsNumberArray();
				// Unlike exportToCSV, an empty m/z array does not return early. The loops run zero
				// times and an empty spectrum is returned.
				if (mzNumbers.length < 1) {
					System.out.println("No binary data in spectra BinaryDataArray"
							+ spectrum.getId() + " ");
				}
				double[] mz = new double[mzNumbers.length];
				for (int i = 0; i < mzNumbers.length; i++) {
					mz[i] = mzNumbers[i].doubleValue();
				}
				BinaryDataArray intBinaryDataArray = bdal.get(1);
				Number[] intNumbers = intBinaryDataArray
						.getBinaryDataAsNumberArray();
				double[] intensities = new double[intNumbers.length];
				for (int i = 0; i < intNumbers.length; i++) {
					intensities[i] = intNumbers[i].doubleValue();
				}
				
				// Pairs are added by m/z index and narrowed to float, so the intensity array must
				// be at least as long as the m/z array. For example, m/z [100.5, 200.25] with
				// intensities [10, 20] adds (100.5f, 10f) and (200.25f, 20f).
				for(int i = 0; i < mz.length; i++)
					toret.addMeasurement((float) mz[i], (float) intensities[i]);
				
				return toret;
				
			} else {
				System.out.println("No binary spectra data (peak list) could be found for spectra '"
							+ spectrum.getId() + " ");
			}

		} catch (MzMLUnmarshallerException e) {
			// The exception is only printed, and control falls through to return the empty
			// spectrum.
			e.printStackTrace();
		}

		return toret;
	}
	
	public SpectrumData readSpectrum(String specID) {
		// Performs the same conversion as readFile, but for an ID the caller chooses, and the
		// result gets an empty name and path.
		SpectrumData toret = new SpectrumData("", "", 0);
		if (mzMLUnmarshaller == null) {
			System.out.println("Invalid file");
			return toret;
		}
		
		try {
			// load the Spectrum with the given ID from the mzML file
			final Spectrum spectrum = this.mzMLUnmarshaller
					.getSpectrumById(specID);

			List<BinaryDataArray> bdal;
			if (spectrum.getBinaryDataArrayList() != null) {
				bdal = spectrum.getBinaryDataArrayList().getBinaryDataArray();
				BinaryDataArray mzBinaryDataArray = bdal.get(0);
				Number[] mzNumbers = mzBinaryDataArray
						.getBinaryDataAsNumberArray();
				if (mzNumbers.length < 1) {
					System.out.println("No binary data in spectra BinaryDataArray"
							+ spectrum.getId() + " ");
				}
				double[] mz = new double[mzNumbers.length];
				for (int i = 0; i < mzNumbers.length; i++) {
					mz[i] = mzNumbers[i].doubleValue();
				}
				BinaryDataArray intBinaryDataArray = bdal.get(1);
				Number[] intNumbers = intBinaryDataArray
						.getBinaryDataAsNumberArray();
				double[] intensities = new double[intNumbers.length];
				for (int i = 0; i < intNumbers.length; i++) {
					intensities[i] = intNumbers[i].doubleValue();
				}
				
				for(int i = 0; i < mz.length; i++)
					toret.addMeasurement((float) mz[i], (float) intensities[i]);
				
				return toret;
				
			} else {
				System.out.println("No binary spectra data (peak list) could be found for spectra '"
							+ spectrum.getId() + " ");
			}

		} catch (MzMLUnmarshallerException e) {
			e.printStackTrace();
		}
		
		return toret;
		
	}

	public void testFile() {
		if (mzMLUnmarshaller == null) {
			System.out.println("Invalid file");
			return;
		}

		// count the spectra in the file
		int spectrumsSize = this.mzMLUnmarshaller.getSpectrumIndexes().size();
		// Two counts are printed: the size of the unmarshaller's spectrum index, and then an
		// element count found by XPath.
		System.out.println("There are " + spectrumsSize + " spectrums. ");

		// count the number of <spectrum> elements for this document by XPATH
		System.out
				.println("Number of spectrum elements: "
						+ this.mzMLUnmarshaller
								.getObjectCountForXpath("/run/spectrumList/spectrum")
						+ System.getProperty("line.separator"));

		final Set<String> spectrumIndexes = this.mzMLUnmarshaller
				.getSpectrumIDs();
		// The first ID in iteration order is chosen, the same way exportToCSV chooses it.
		int x = 1;
		String specID = null;
		for (String index : spectrumIndexes) {
			if (x == 1)
				specID = index;
			x++;
		}
		try {
			// load the Spectrum with the given ID from the mzML file
			final Spectrum spectrum = this.mzMLUnmarshaller
					.getSpectrumById(specID);

			System.out.println("Processing spectrum " + spectrum.getId());
			System.out.println("Spectrum:");
			for (CVParam param : spectrum.getCvParam()) {
				System.out.println("	param.getName(): " + param.getName()
						+ " ; " + "param.getValue(): " + param.getValue());
			}
			System.out.println();

			List<BinaryDataArray> bdal;
			if (spectrum.getBinaryDataArrayList() != null) {
				bdal = spectrum.getBinaryDataArrayList().getBinaryDataArray();
				BinaryDataArray mzBinaryDataArray = bdal.get(0);
				Number[] mzNumbers = mzBinaryDataArray
						.getBinaryDataAsNumberArray();
				if (mzNumbers.length < 1) {
					System.out.println("No binary data in spectra BinaryDataArray"
							+ spectrum.getId() + " ");
					// Returning here also skips the blank line printed at the end of the method.
					return;
				}
				double[] mz = new double[mzNumbers.length];
				for (int i = 0; i < mzNumbers.length; i++) {
					mz[i] = mzNumbers[i].doubleValue();
				}
				System.out.println("There are " + mz.length + " masses");

				BinaryDataArray intBinaryDataArray = bdal.get(1);
				Number[] intNumbers = intBinaryDataArray
						.getBinaryDataAsNumberArray();
				double[] intensities = new double[intNumbers.length];
				// max starts at 0, so an empty array or an array of all non-positive intensities
				// reports a highest intensity of 0.
				double max = 0;
				for (int i = 0; i < intNumbers.length; i++) {
					intensities[i] = intNumbers[i].doubleValue();
					if (intensities[i] > max)
						max = intensities[i];
				}
								
				System.out.println("Highest intensity " + max);
				double precursorMz = 0d;
				String precursorCharge = "?";
				// Precursor data is read only when there is exactly one precursor that has a
				// selected-ion list, and only from its first selected ion. Otherwise precursorMz
				// stays 0 and precursorCharge stays "?".
				if (spectrum.getPrecursorList() != null) {
					// get precursor information if available
					List<Precursor> plist = spectrum.getPrecursorList()
							.getPrecursor();
					if (plist != null && plist.size() == 1
							&& plist.get(0).getSelectedIonList() != null) {
						List<ParamGroup> sIonList = plist.get(0)
								.getSelectedIonList().getSelectedIon();
						if (sIonList != null) {
							List<CVParam> cvParams = sIonList.get(0).getCvParam();
							// A selected-ion m/z value that does not parse as a number throws
							// NumberFormatException, which the catch below does not handle.
							for (CVParam lCVParam : cvParams) {
								if (lCVParam.getAccession().equals("MS:1000744")) { // selected
																					// ion
																					// m/z
									precursorMz = Double
											.parseDouble(lCVParam
													.getValue().trim());
									System.out
											.println(precursorMz);
								}
								if (lCVParam.getAccession()
										.equals("MS:1000041")) { // charge state
									precursorCharge = lCVParam
											.getValue();
								}
							}
						}

					}
				}

				// check MS level
				int msLevel = -1;
				boolean isCentroid = false;
				List<CVParam> specParams = spectrum.getCvParam();
				// Scans the spectrum-level params for the MS level and the centroid flag. msLevel
				// stays -1 when no level param is present, and a non-integer level throws
				// NumberFormatException.
				for (CVParam lCVParam : specParams) {
					if (lCVParam.getAccession().equals("MS:1000511")) { // ms
																		// level
						msLevel = Integer.parseInt(lCVParam
								.getValue().trim());
					}
					if (lCVParam.getAccession().equals("MS:1000127")) { // centroid
																		// spectrum
						isCentroid = true;
					}
				}
				int i = 80;
			} else {
				System.out.println("No binary spectra data (peak list) could be found for spectra '"
							+ spectrum.getId() + " ");
			}

		} catch (MzMLUnmarshallerException e) {
			e.printStackTrace();
		}
		System.out.println();
	}

	/**
	 * Prints the XPaths that jmzML indexes. It then unmarshals the cvList, fileDescription and
	 * softwareList subtrees one by one and prints their contents.
	 */
	public void testXPath() {

		/*
		 * UNMARSHALLING SUB-TREES ACCORDING TO XPATH
		 */
		System.out.println("Supported XPath:");
		for (String constant : Constants.XML_INDEXED_XPATHS) {
			System.out.println("	" + constant);
		}
		System.out.println();

		// 1. Read in cvList from mzML (fully automatic unmarshalling)
		// this unmarshalls the whole cvList subtree at once
		CVList cvList = (CVList) this.mzMLUnmarshaller.unmarshalFromXpath(
				"/cvList", CVList.class);
		System.out.println("Number of defined CVs in this mzML: "
				+ cvList.getCount());
		System.out.println("Listing CVs:");
		List<CV> cvListElements = cvList.getCv();
		for (CV element : cvListElements) {
			System.out.println("	FullName: " + element.getFullName());
		}
		System.out.println();

		// 2. Read in FileDescription from mzML (fully automatic unmarshalling)
		// this unmarshalls the whole fileDescription subtree at once
		FileDescription fd = (FileDescription) this.mzMLUnmarshaller
				.unmarshalFromXpath("/fileDescription",
						FileDescription.class);
		// This count assumes the file description has a source-file list; a missing list gives
		// NullPointerException.
		System.out.println("Number of source files: "
				+ fd.getSourceFileList().getCount());
		System.out.println();

		// 3. Read in SoftwareList from mzML (fully automatic unmarshalling)
		// this unmarshalls the whole softwareList subtree at once
		SoftwareList sL = (SoftwareList) this.mzMLUnmarshaller
				.unmarshalFromXpath("/softwareList", SoftwareList.class);
		System.out.println("Number of software elements: "
				+ sL.getSoftware().size());
		System.out.println("Listing software elements:");
		for (Software software : sL.getSoftware()) {
			// process each software element
			System.out.println("	id: " + software.getId());
			System.out.println("	Listing params:");
			for (CVParam param : software.getCvParam()) {
				System.out.print("		param.getName(): " + param.getName()
						+ " ; " + "param.getValue(): " + param.getValue());
			}
		}
	}

	/**
	 * This function will validate the supplied mzML file against their XSD
	 * schemata
	 * 
	 * @param mzML
	 *            The file to validate
	 * @return null if the file is valid, error message otherwise
	 */
	private String validateMzMLFile(File mzML) {

		// This schema-language URI selects W3C XML Schema validation.
		SchemaFactory factory = SchemaFactory
				.newInstance("http://www.w3.org/2001/XMLSchema");

		// The schema is looked up at the classpath root and compiled again every time a parser is
		// constructed.
		final URL schemaLocation = getClass().getClassLoader().getResource("mzML1.1.1-idx.xsd");
		if(schemaLocation==null) {
			return "Schema (mzML1.1.1-idx.xsd) not found!";
		}
		
		Schema schema;
		try {
			schema = factory.newSchema(schemaLocation);
		} catch (SAXException e) {
			e.printStackTrace();
			return "Could not compile Schema for file:\n" + schemaLocation;
		}

		// create a Validator instance, which can be used to validate an
		// instance document
		Validator validator = schema.newValidator();
		// validate the file
		Source source = new StreamSource(mzML);
		String errorMsg = null;

		try {
			// do not resolve external DTDs or entities of the validated document
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			// No error handler is set, so validation stops at the first schema error, and errorMsg
			// carries only that one message.
			validator.validate(source);
		} catch (SAXException ex) {
			System.out.println(mzML.getName() + " is not valid because ");
			System.out.println(ex.getMessage());
			errorMsg = ex.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			errorMsg = "Could not validate file because of "
					+ "file read problems for source:\n" + mzML.getAbsolutePath();
		}

		// A null return means the file is valid. Any other value is printed by the constructor,
		// which then leaves the unmarshaller unset.
		return errorMsg;

	}

	/**
	 * The set comes straight from the unmarshaller, and its iteration order is the order in which
	 * the other methods pick their "first" spectrum.
	 */
	public Set<String> getSpectrumIDs() {
		return mzMLUnmarshaller.getSpectrumIDs();
	}
}
