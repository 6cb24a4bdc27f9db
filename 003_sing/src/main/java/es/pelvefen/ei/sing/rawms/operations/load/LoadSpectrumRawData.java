package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadSpectrumData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

import uk.ac.ebi.pride.tools.jmzreader.JMzReader;
import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.jmzreader.model.Spectrum;
import uk.ac.ebi.pride.tools.mzml_wrapper.MzMlWrapper;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLFile;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

/**
 * This class offers several operations to load raw ms data formats
 */
@Operation(name = "Load Spectrum Raw Data", description = "Loads spectrum data " +
   "from a mzXML, mzML or csv file.")
public class LoadSpectrumRawData {
	
  
  /** The intensity parameter for the peak list*/
	protected float peakIntensity;
	
  /**
   * Set the intensity parameter used to load the peaks
   * @param noiseLevel Intensity thresshold
   */
 @Port(direction = Direction.INPUT, allowNull = false, name = "Peak Intensity", 
    description = "Peaks with an intensity lower than this percentage will be excluded."
                + "", defaultValue = "5.0", order = 1)
	public void setPeakIntensity(float noiseLevel ) {
	  // The port suggests 5.0, but the field stays 0 if this is never called. Only the CSV path
	  // below uses this value.
	  this.peakIntensity = noiseLevel;
	}
	

	
 /**
  * Loads The spectrum data
  * @param file Input File
  * @throws IOException In case any error occurs loading the file
  * @throws MzXMLParsingException In case there are any parsing errors in a 
  * mzMl or mzXML file.
  * @throws JMzReaderException  In case there is any problem reading a mzML file
  * @throws PAException If any problems occur processing the data of a csv file
  */
  @Port(direction = Direction.BOTH, allowNull = false, name = "Raw data file", 
    description = "Raw data file (mzML, mzXML or CSV) containing spectrum data.", order = 1000)    
	public SpectrumData loadSpectrumData(File file) throws IOException, MzXMLParsingException, JMzReaderException, PAException {
	    JMzReader reader = null;
	    
	    // The mzML and mzXML checks are case-sensitive and need no dot, so "run.MZML" falls
	    // through to the IOException.
	    if(isMzml(file)) {
			  reader = new MzMlWrapper(file);
			} else if(isMzxml(file)) {			  
			  reader = new MzXMLFile(file);
			} else if (isCsv(file)){
			  // CSV loading is handed to the peptide analysis loader with the intensity threshold.
			  // The mzML and mzXML branches keep every peak.
			  LoadSpectrumData loader = new LoadSpectrumData();
			  loader.setPeakIntensity(peakIntensity);
			  return loader.loadSpectrumData(file);
			}else {
				throw new IOException("Unsupported format" + file.getName());
			}
		
		// Only the first spectrum id is used. The loop leaves on its first pass, and x never
		// changes.
		List<String> spectrumIndexes = reader.getSpectraIds();
		
		int x=1;
		// Stays null when the file lists no spectra.
		String specID = null;
		for (String index : spectrumIndexes) {
		  if(x==1) {
		    specID = index;
		    break;
		  }
		}	
		
		SpectrumData toret = new SpectrumData("Spectrum", file.getName(), 0f);
		Spectrum spectrum = reader.getSpectrumById(specID);
		// The peaks are copied into a TreeMap so measurements are added in ascending m/z order.
		// For example, {500.2→10, 120.1→3} is added as 120.1 first, then 500.2.
		TreeMap<Double, Double> peaks = new TreeMap<>(spectrum.getPeakList());
		for (Double mz : peaks.keySet()) {
			Double intensity = peaks.get(mz);
			// Narrowing to float keeps about 7 significant digits, so 1234.56789012 becomes about
			// 1234.568.
			toret.addMeasurement(mz.floatValue(), intensity.floatValue());
		}
		return toret;
	}
	
  
  
  /**
   * Checks if the file is a mzML file
   * @param file File to check
   * @return true if the file name ends with the mzML extension
   */
  private boolean isMzml(File file) {
    return file.getName().endsWith("mzML");
  }
  
  private boolean isMzxml(File file) {
    return file.getName().endsWith("mzXML");
  }
  
  
  private boolean isCsv(File file) {
    // Lowercased first, so "DATA.CSV" is accepted even though the mzML and mzXML checks are
    // case-sensitive.
    return file.getName().toLowerCase().endsWith("csv");
  }
}
