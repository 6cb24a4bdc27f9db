/*
 * Holds one loaded spectrum together with its source file, display name and a list of
 * preprocessing labels. It is registered as a list-structured, viewable, removable datatype whose
 * name is read through getName. Data is exposed as separate mass and intensity arrays built by
 * walking the peaks, as the SpectrumData itself, and as the matrix and column names that
 * SpectrumData supplies.
 */
package es.pelvefen.ei.sing.rawms.rawdata;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Datatype(structure = Structure.LIST, viewable = true, namingMethod = "getName",
          setNameMethod = "setName", removable = true)
public class RAWData {
	
	private File dataFile;
	
	private SpectrumData spectra;
	
	/**
	 * A shared counter, used only by the array constructor to number its names; the other
	 * constructors leave instance at 0.
	 */
	private static int INSTANCE_NUMBER = 0;
	
	private int instance;
	
	private String name;
	
	private List<String> preprocessings;
	
	public RAWData(File dataFile, SpectrumData spectrum) {
		this.dataFile = dataFile;
		this.spectra = spectrum;
		this.name = dataFile.getName();
		this.preprocessings = new ArrayList<String>();
	}
	
	public RAWData(File dataFile, SpectrumData spectrum, String name) {
		this.dataFile = dataFile;
		this.spectra = spectrum;
		this.name = name;
		this.preprocessings = new ArrayList<String>();
	}
	
	public RAWData(File dataFile, SpectrumData spectrum, String name, List<String> preprocessings) {
		this.dataFile = dataFile;
		this.spectra = spectrum;
		this.name = name;
		// This constructor stores the caller's list itself, so later changes to that list show
		// through getPreprocessings.
		this.preprocessings = preprocessings;
	}
	
	/**
	 * Leaves dataFile null and starts with an empty preprocessings list.
	 */
	public RAWData(double[] mz, double[] intensities) {
		this.instance = RAWData.INSTANCE_NUMBER++;
		this.spectra = new SpectrumData(new String("RAWData_"+instance), new String("RAWData_"+instance), 0);
		
		for(int i = 0; i < mz.length; i++) {
			// Each value passes through its decimal string, so the float is the one nearest that
			// text; for example, 100.1 becomes 100.1f. The intensities array must be at least as
			// long as mz.
			this.spectra.addMeasurement(Float.parseFloat(Double.toString(mz[i])), Float.parseFloat(Double.toString(intensities[i])));
		}
		
		this.name = new String("RAW-Data-" + instance);
		this.preprocessings = new ArrayList<String>();
	}
	
	public double[] getIntensities() {
		
		double[] intensities = new double[this.spectra.size()];
		
		int i = 0;
		// Values follow the spectrum's iteration order and widen from float, so a stored 100.1f
		// reads back as about 100.09999847 rather than 100.1.
		for(IPeak peak : this.spectra)
			intensities[i++] = (double) peak.getIntensity();
		
		return intensities;
	}
	
	public double[] getMasses() {
		
		double[] mz = new double[this.spectra.size()];
		
		int i = 0;
		for(IPeak peak : this.spectra)
			mz[i++] = (double) peak.getMass();
		
		return mz;
	}
	
	public Object[][] getData() {
		return this.spectra.getMatrixData();
	}
	
	public Object[] getColNames() {
		return this.spectra.getFieldNames();
	}
	
	public void setName(String s) {
	}
	
	public String getName() {
		return this.name;
	}
	
	public SpectrumData getSpectrum() {
		return this.spectra;
	}
	
	public File getFile() {
		return this.dataFile;
	}
	
	@ListElements(modifiable = false)
	public List<String> getPreprocessings() {
		// Returns a copy, so callers cannot change the stored list through it.
		return new ArrayList<String>(this.preprocessings);
	}
}
