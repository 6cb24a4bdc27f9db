package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.utils.ExtensionsFilter;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledRawData;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;
import es.pelvefen.ei.sing.rawms.util.ProgressBean;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

/**
 * Operation for loading unlabeled raw data. The raw files of each sample
 * are loaded from their own directory
 */
@Operation(name = "Load Unlabeled Raw Data", description = "Loads Unlabeled Raw Data. Strains data must be in separated directories.")
public class LoadUnlabeledRawData {
	
	/**A dummy filefilter for loading only directories*/
    private static final FileFilter DIRECTORY_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {				
			// Only readable subdirectories are treated as samples.
			if (pathname.isDirectory() && pathname.canRead()) {
				return true;
			} else {
				return false;
			}
		}
	};
	
    
    /**A extension for loading only mzML files*/
	public static final String EXTENSION_mzML = "mzML";
	/**A extension for loading only mzXML files*/
	public static final String EXTENSION_mzXML = "mzXML";
	/**A extension for loading only csv files*/
	public static final String EXTENSION_CSV = "csv";
	
	/**Identifier for raw data*/
	protected String id;
	/**Directory containing the data. One folder per sample.*/
	protected File dataDirectory;
	
	/**File extensions used by the File extensions filter*/
	protected String[] strainFileExtensions = {EXTENSION_mzML, EXTENSION_mzXML, EXTENSION_CSV};
	/**File filter used by the data loading*/
	protected final ExtensionsFilter extensionsFilter = new ExtensionsFilter(strainFileExtensions);
	
	
	/**
	 * The progress bean must exist before load() runs, since load() reports every step through it.
	 */
	public LoadUnlabeledRawData() {
	  progress = new FiniteProgressBean();
	}

	@Port(name="Identifier", description="Unclassified data id.", direction = Direction.INPUT, order = 1, allowNull = false, defaultValue = "Unlabeled Raw Data")
	public void setId(String id) {
		this.id = id;
	}

	
	/**
	 * Sets the directory containing the raw data
	 * @param dataDirectory  Data Directory
	 */
    @Port(name = "Raw Data Directory", description = "<html>Directory that contains the data.<br/>" +
    		"This folder must contain one folder per sample.<br/>" +
    		"Finally, the sample folders contain the raw files.<br/>" +
    		"Supported formats for raw files are mzML, mzXML and CSV.</html>", 
    		direction = Direction.INPUT, order = 2, allowNull = false)
	public void setDataDirectory(File dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

    @Port(direction = Direction.OUTPUT, order = 1000)
	public UnlabeledRawData load() throws IOException, PAException, MzXMLParsingException, JMzReaderException {
		// Rejects a missing, non-directory or unreadable path before any progress is reported.
		if (!dataDirectory.isDirectory() || !dataDirectory.canRead()){
			throw new IllegalArgumentException("Invalid data directory");
		}
		List<ExperimentalData> data = new ArrayList<>();
		LoadExperimentalRawData loadStrain = new LoadExperimentalRawData();

        // one progress step for each sample directory
		File[] listFiles = dataDirectory.listFiles(DIRECTORY_FILTER);
		// Name order keeps the samples and the progress steps in a repeatable sequence.
		Arrays.sort(listFiles);
				  
		// The total is the number of sample directories, counted before any of them are read.
		progress.handler.totalSteps(listFiles.length);
		
		for (File directory : listFiles){
		  progress.handler.currentTask(taskName(directory));
		  
		  File[] spectraFiles = directory.listFiles(extensionsFilter );
		  // Files inside a sample load in name order.
		  Arrays.sort(spectraFiles);
		  // The shared loader gets each directory's name as the sample id.
		  loadStrain.setId(directory.getName());
          ExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
			
		  // Directories that yield no data are left out of the result.
		  if(strainData.size()>0){
		    data.add(strainData);
		  }
		  // Advances even for a sample that yields no data, so the count reaches the total set
		  // above.
		  progress.handler.finishedSteps(progress.handler.getCurrentStep() + 1);
		}
		// finished() is reached only when at least one sample produced data.
		if (data.isEmpty()){
			throw new PAException("No spectra found");
		}
		progress.handler.finished();
		return new UnlabeledRawData(id, data);
	}
	
  /**
   * For a directory named "S1" this gives: Loading directory "S1".
   */
  private String taskName(File directory) {
    return "Loading directory \"" + directory.getName() + "\"";
  }
	 
  /**
   * Exposes the progress bean so the running operation's progress can be followed.
   */
  @Progress
      public ProgressBean getProgress() {
      return progress;
  }

  protected ProgressBean progress;
}
