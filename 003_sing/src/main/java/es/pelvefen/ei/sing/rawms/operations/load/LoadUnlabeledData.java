package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Operation for loading unalabeled data. This information can be any of
 * spectrum, peak and matched peak lists lists
 */
@Operation(name = "Load Unclassified Data", description = "Loads several strains data. Strains data must be in separated directories.")
public class LoadUnlabeledData {
	
	/**A dummy filefilter for loading only directories*/
    private static final FileFilter DIRECTORY_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {				
			// Only readable subdirectories count as samples. Plain files in the data directory are
			// skipped.
			if (pathname.isDirectory() && pathname.canRead()) {
				return true;
			} else {
				return false;
			}
		}
	};
	
    
    /**Extension of the csv files*/
	public static final String EXTENSION_CSV = "csv";
	
	/**Identifier for the unlabeled data*/
	protected String id;
	/**Threshold used for filtering peaks/spectra */
	protected float peakIntensity = 0f;
	/**Directory containing the data. One folder per sample.*/
	protected File dataDirectory;
	
	/**File extensions used by the File extensions filter*/
	protected String[] strainFileExtensions = {EXTENSION_CSV};
	/**Data is in percentage? Otherwise is decimal*/
	protected boolean isPercentage = false;
	/**File filter used by the data loading*/
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(strainFileExtensions);

	
	
	public LoadUnlabeledData() {}

	@Port(name="Identifier", description="Unclassified data id.", direction = Direction.INPUT, order = 1, allowNull = false, defaultValue = "Unlabeled data")
	public void setId(String id) {
		this.id = id;
	}

	
	@Port(name = "Peak Intensity", description = "Peaks with an intensity lower than this percentage will be excluded.", direction = Direction.INPUT, order = 3, allowNull = false, defaultValue = "0.0")
	public void setPeakIntensity(float noiseLevel) {
		this.peakIntensity = noiseLevel;
	}
	/**
	 * Set the list of valid extensions for the spectra files
	 * @param fileExtensions Comma separated list of extensions
	 */
	@Port(name = "Spectra File Extensions", description = "Valid extensions of the files containing the spectra data.", direction = Direction.INPUT, order = 4, allowNull = false, defaultValue = "csv")
	public void setStrainFileExtensions(String fileExtensions) {
		// Strips all whitespace before splitting. For example, " csv, txt " gives {"csv","txt"}. A
		// trailing comma ("csv,") adds no empty entry.
		fileExtensions= fileExtensions.replaceAll("\\s", "");
		this.strainFileExtensions = fileExtensions.split(",");
		// The filter was built from the original array, so reassigning the field alone would not
		// reach it. The filter has to be updated explicitly.
		this.extensionsFilter.setFileExtensions(strainFileExtensions);
	}

	/**
	 * Sets the directory containing the peak list data
	 * @param dataDirectory  Data Directory
	 */
    @Port(name = "Data Directory", description = "<html>Directory that contains the data.<br/>This folder must contain one folder per sample.<br/>The sample folders contain the peak list files.</html>", direction = Direction.INPUT, order = 5, allowNull = false)
	public void setDataDirectory(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}
	
	/**
	 * Data is in percentage?
	 * @param isPercentage 
	 */
	@Port(name = "Is percentage?", description = "Data is in percentage or decimal.", direction = Direction.INPUT, order = 6, allowNull = false)
	public void setPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

    @Port(direction = Direction.OUTPUT, order = 1000)
	public UnlabeledData load() throws PAException {
		// Rejects a missing, non-directory or unreadable path before any loading starts.
		if (!dataDirectory.isDirectory() || !dataDirectory.canRead()){
			throw new IllegalArgumentException("Invalid data directory");
		}
		List<ExperimentalData> data = new ArrayList<>();
		// A single loader is shared by all samples. Its id is reset per directory before each
		// load.
		LoadExperimentalData loadStrain = new LoadExperimentalData();
		loadStrain.setNoiseLevel(peakIntensity);
		
		File[] listFiles = dataDirectory.listFiles(DIRECTORY_FILTER);
		// Sorted so samples come out in name order, not in whatever order the file system lists
		// them.
		Arrays.sort(listFiles);
		for (File directory : listFiles){
			File[] spectraFiles = directory.listFiles(extensionsFilter );
			// Spectrum files are sorted too, so each sample's spectra load in file name order.
			Arrays.sort(spectraFiles);
			loadStrain.setId(directory.getName());
			ExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);			
			
			// Converts percentages to fractions after loading. For example, an intensity of 45
			// becomes 0.45.
			if (isPercentage ){
				for (SpectrumData sData : strainData.data){
                    for(IPeak peak : sData){
						peak.setIntensity(peak.getIntensity()/100F);
					}
				}
			}
			
			// Samples with no data are dropped, so the result can hold fewer samples than there
			// are subdirectories.
			if(strainData.size()>0){
				data.add(strainData);
			}
		}
		// Also thrown when the data directory has no readable subdirectories at all.
		if (data.isEmpty()){
			throw new PAException("No spectra found");
		}
		return new UnlabeledData(id, data);
	}

}
