/*
 * Runs biclustering over classified aligned data as a workbench operation. The input ports fill
 * the fields. biclustering() then exports the data into fixed files under outputDir, runs BiMax or
 * Bibit on those files through their main methods, and loads the result back from the same
 * directory. The exporter, the argument arrays and the loader all depend on outputDir and the file
 * names built from it, so every input port must be set before the output port is read. One
 * FiniteProgressBean reports two steps and takes stop requests.
 */
package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bibit.BibitBiclustering;
import es.pelvefen.ei.sing.bimax.BiMax;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.bims.operations.LoadBiClustering;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedAlignedDataSet;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.NoSuchElementException;

@Operation(name = "BiClustering", description = "Performs biclustering using the selected algorithm.")
public class BiclusteringOperation {

	/**
	 * Filled once by setData from the data set's experimental entries and handed whole to the
	 * exporter.
	 */
	private ClassifiedData[] data;
	private File outputDir;
	private double minimumInterSamplePresence;
	private double maximumInterSamplePresence;
	private boolean useMissingValues;
	private ExportMergedClassifiedDataSampleToBiBit.BiClusterType biclusterType;
	private ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm biclusteringAlgorithm;
	private ExportMergedClassifiedDataSampleToBiBit.BiclusteringRows biclusteringRows;
	private int minMasses;
	private int minSamples;
	private boolean classBiclusters;

	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Aligned Data", description = "Classified aligned data.", order = 1)
	public void setData(ClassifiedAlignedDataSet data) {
		// The array is sized from the list, so toArray fills it in place with one slot per
		// experimental entry.
		this.data = data.getExperimentalData()
				.toArray(new ClassifiedData[data.getExperimentalData().size()]);
	}

	/**
	 * Passed unchanged to the exporter as the lower presence bound; the maximum at order 3 is the
	 * upper bound.
	 */
	@Port(direction = Direction.INPUT, allowNull = false, name = "Minimum inter-sample presence", defaultValue = "0.0", order = 2, description = "Masses must be present at least in this percentage of the total samples.")
	public void setMinimumMassInterSamplePresence(double minimumInterClassPresence) {
		this.minimumInterSamplePresence = minimumInterClassPresence;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Maximum inter-sample presence", defaultValue = "1.0", order = 3, description = "Masses must be present at maximum in this percentage of the total samples.")
	public void setMaximumMassInterSamplePresence(double maximumInterClassPresence) {
		this.maximumInterSamplePresence = maximumInterClassPresence;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Use Missing Values", defaultValue = "false", order = 4)
	public void setUseMissingValues(boolean useMissingValues) {
		this.useMissingValues = useMissingValues;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Bicluster type", description = "Type of target biclusters.", order = 5)
	public void setBiclustertype(ExportMergedClassifiedDataSampleToBiBit.BiClusterType b) {
		this.biclusterType = b;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Biclustering algorithm", description="Biclustering algorithm to use.", order = 6)
	public void setBiclusteringAlgorithm(ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm a) {
		this.biclusteringAlgorithm = a;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Biclustering mode", description ="Specify wheter samples or masses are passed in rows to the biclustering.", order = 7)
	public void setBiclusteringRows(ExportMergedClassifiedDataSampleToBiBit.BiclusteringRows bc) {
		this.biclusteringRows = bc;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Min. samples in bicluster", description= "Minimum number of samples in a bicluster.", order = 8, defaultValue="2")
	public void setMinSamples(int minSamp) {
		this.minSamples = minSamp;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Min. masses in bicluster",description="Minimum number of masses in a bicluster.", order = 9, defaultValue="2")
	public void setMinMasses(int minSamp) {
		this.minMasses = minSamp;
	}
	
	@Port(direction = Direction.INPUT, allowNull = false, name = "Class biclusters", order = 10, defaultValue="false")
	public void setClassBiclusters(boolean classBC){
		this.classBiclusters=classBC;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Output directory", order = 14)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
	}

	/**
	 * Every port must be set first: a null outputDir fails when the info file is built, and a null
	 * algorithm or row mode fails with a NullPointerException on its equals call.
	 */
	@Port(direction = Direction.OUTPUT, order = 15)
	public BiClustering biclustering() throws Exception {
		// first, classified aligned data has to be exported into the format required by biclustering
		progress.handler.totalSteps(2);
		progress.handler.currentTask("Exporting dataset");
		// Apart from what the ports set, the exporter gets fixed values: no intra normalization, a
		// 20 ppm mass tolerance, zero intra-sample presence, zero presence and absence thresholds,
		// and values that are not percentages.
		ExportMergedClassifiedDataSampleToBiBit export = new ExportMergedClassifiedDataSampleToBiBit();
		/* configuration of the export operation */
		export.setData(data);
		export.setNormalization(IntraNormalizations.None);
		export.setMassPeptideToleranceType(MassPeptideToleranceType.PPM);
		export.setMassPeptideTolerance(20f);
		export.setIntraSamplePresence(0.0);
		export.setMinimumMassInterSamplePresence(minimumInterSamplePresence);
		export.setMaximumMassInterSamplePresence(maximumInterSamplePresence);
		export.setAbsenceThreshold(0f);
		export.setPresenceThreshold(0f);
		export.setAsPercentage(false);
		// should missing values be used?
		export.setUseMissingValues(useMissingValues);
		// no class names
		export.setAddNames(false);
		export.setBiclustertype(this.biclusterType);
		export.setBiclusteringAlgorithm(this.biclusteringAlgorithm);
		export.setBiclusteringRows(this.biclusteringRows);
		export.setExportDirectory(this.outputDir);
		// Step 1 of 2 is marked done once the exporter is configured, before the info file and the
		// algorithm run.
		progress.handler.finishedSteps(1);
		
		//Print into a file the classes option
		File bcInfo = new File(outputDir,"BiclusteringInfo.txt");
		// The FileWriter is opened in append mode, so each run adds to BiclusteringInfo.txt rather
		// than replacing it. The file is created even when classBiclusters is false and nothing is
		// written.
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(bcInfo,true)));
		if(classBiclusters==true){out.println("classes=true");}
		out.close();
		
		// then, arguments for biclustering algorithm are set
		String dataSourceFile = outputDir.getAbsolutePath() + "/" + "biclustering_input.arff";
		// Both counts come from the exporter's properties as objects and are cast to String,
		// because the algorithm entry points take only string arguments; a value of another type
		// throws ClassCastException here.
		String numArffInstances = (String) export.getExportProperties().get("numinstances");
		String numArffAttributes = (String) export.getExportProperties().get("numattributes");
		String arffInstances = outputDir.getAbsolutePath() + "/" + "biclustering_instances.txt";
		String arffAttributes = outputDir.getAbsolutePath() + "/" + "biclustering_attributes.txt";
		String minMassesBicluster = String.valueOf(minMasses);
		String minSamplesBicluster = String.valueOf(minSamples);
		String outputFile = outputDir.getAbsolutePath() + "/" + "biclusters.txt";
				
		// Only BiMax and Bibit are handled; any other algorithm reaches the NoSuchElementException
		// at the end, and nothing is loaded.
		if(this.biclusteringAlgorithm.equals(ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm.BiMax)){
			// BiMax execution
			progress.handler.currentTask("Executing BiMax");
			BiMax bimax = new BiMax();
			// orientation of input matrix is different depending on whether biclustering is mass- or sample-wise
			String[] args = new String[9];
			args[0]=dataSourceFile; 
			args[1]=numArffAttributes;    
			args[2]=numArffInstances; 
			// Example: with minMasses 3, minSamples 5 and rows set to Masses, args[3] is "5" and
			// args[4] is "3"; with any other row mode the order flips to "3" then "5".
			if(!biclusteringRows.equals(ExportMergedClassifiedDataSampleToBiBit.BiclusteringRows.Masses)){
				args[3]=minMassesBicluster; 
				args[4]=minSamplesBicluster;
			}else{
				args[3]=minSamplesBicluster;
				args[4]=minMassesBicluster;
			}
			args[5]=outputFile;
			args[6]="1";
			args[7]=arffInstances;
			args[8]=arffAttributes; 
			// Runs in the calling thread. outputFile in args[5] sits inside outputDir, the same
			// directory the loader reads below.
			BiMax.main(args);
			progress.handler.finishedSteps(2);
			LoadBiClustering bcloader = new LoadBiClustering();
			bcloader.setDataDirectory(this.outputDir);
			// The returned object is what LoadBiClustering reads from outputDir after the run, not
			// anything handed back by BiMax.main.
			return bcloader.getBiClustering();
		} else if(this.biclusteringAlgorithm.equals(ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm.Bibit)) {
			// Bibit execution
			progress.handler.currentTask("Executing Bibit");
			BibitBiclustering bibit = new BibitBiclustering();
			// orientation of input matrix is different depending on whether biclustering is mass- or sample-wise
			String[] args = new String[8];
			args[0]=dataSourceFile;
			args[1]="1";
			if(!biclusteringRows.equals(ExportMergedClassifiedDataSampleToBiBit.BiclusteringRows.Masses)){
				args[2]=minMassesBicluster; 
				args[3]=minSamplesBicluster;
			}else{
				args[2]=minSamplesBicluster;
				args[3]=minMassesBicluster;
			}
			args[4]=outputFile; 
			args[5]=arffAttributes; 
			args[6]=arffInstances; 
			args[7]="1"; 
			BibitBiclustering.main(args);
			progress.handler.finishedSteps(2);
			LoadBiClustering bcloader = new LoadBiClustering();
			bcloader.setDataDirectory(this.outputDir);
			return bcloader.getBiClustering();
						
		}  else {
			// Reached for any algorithm other than the two above; step 2 is never marked finished.
			throw new NoSuchElementException("No biclustering performed");
		}

	}

	@Progress
	public FiniteProgressBean getProgress() {
		return progress;
	}

	@Cancel
	public void cancel() {
		// Only places a stop request on the progress handler; biclustering() itself does not check
		// it between steps.
		progress.handler.requestStop();
	}

	/**
	 * Created with each operation instance, so getProgress, cancel and biclustering() all share
	 * one handler.
	 */
	private FiniteProgressBean progress = new FiniteProgressBean();

}
