/*
 * Runs biclustering over data that has no classes by first wrapping it as a single class. Each
 * experimental entry becomes a ClassifiedExperimentalData under the class name "None", and all of
 * them go into one ClassifiedData. From there the steps match the classified case: configure the
 * exporter, which writes its files under outputDir, run BiMax or Bibit on those files, and load
 * the result from the same directory. All ports must be set before the output port is read, and
 * progress covers two steps.
 */
package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.bibit.BibitBiclustering;
import es.pelvefen.ei.sing.bimax.BiMax;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.bims.operations.LoadBiClustering;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedData;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;

import java.io.File;
import java.util.NoSuchElementException;

@Operation(name = "BiClustering Unclassified Data", description = "Performs biclustering using the selected algorithm.")
public class BiclusteringUnclassifiedOperation {

	/**
	 * Kept as given; it is turned into one-class classified data only when biclustering() runs.
	 */
	private UnclassifiedData data;
	private File outputDir;
	private double minimumInterSamplePresence;
	private double maximumInterSamplePresence;
	private boolean useMissingValues;
	private ExportMergedClassifiedDataSampleToBiBit.BiClusterType biclusterType;
	private ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm biclusteringAlgorithm;
	private ExportMergedClassifiedDataSampleToBiBit.BiclusteringRows biclusteringRows;
	private int minMasses;
	private int minSamples;

	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental data.", order = 1)
	public void setData(UnclassifiedData data) {
		this.data = data;
	}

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

	@Port(direction = Direction.INPUT, allowNull = false, name = "Bicluster type", order = 5)
	public void setBiclustertype(ExportMergedClassifiedDataSampleToBiBit.BiClusterType b) {
		this.biclusterType = b;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Biclustering algorithm", order = 6)
	public void setBiclusteringAlgorithm(ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm a) {
		this.biclusteringAlgorithm = a;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Biclustering mode", order = 7)
	public void setBiclusteringRows(ExportMergedClassifiedDataSampleToBiBit.BiclusteringRows bc) {
		this.biclusteringRows = bc;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Min. samples in bicluster", order = 8, defaultValue="2")
	public void setMinSamples(int minSamp) {
		this.minSamples = minSamp;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Min. masses in bicluster", order = 9, defaultValue="2")
	public void setMinMasses(int minSamp) {
		this.minMasses = minSamp;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Output directory", order = 14)
	public void setOutputDirectory(File outputDir) {
		this.outputDir = outputDir;
	}

	@Port(direction = Direction.OUTPUT, order = 15)
	public BiClustering biclustering() throws Exception {
		
		// The array has one slot per experimental entry, and i fills it in the list's iteration
		// order.
		ClassifiedExperimentalData[] classifiedData = new ClassifiedExperimentalData[data.getExperimentalData().size()];
		int i = 0;
		for (ExperimentalData eData : data.getExperimentalData() ) {
			// Writes each entry's name and id to standard output, separated by dashes, before the
			// entry is wrapped.
			System.out.println("-------");
			System.out.println(eData.getName());
			System.out.println(eData.getId());
			// Every entry gets the same class "None", so the exporter sees a single class with all
			// samples in it.
			classifiedData[i++] = new ClassifiedExperimentalData(eData, "None");
		}
		
		ClassifiedData[] d = new ClassifiedData[1];
		// The wrapper reuses the unclassified data's id, so the one class is keyed like the input.
		d[0] = new ClassifiedData(data.getId(), "None", classifiedData);

		// first, classified aligned data has to be exported into the format required by biclustering
		progress.handler.totalSteps(2);
		progress.handler.currentTask("Exporting dataset");
		ExportMergedClassifiedDataSampleToBiBit export = new ExportMergedClassifiedDataSampleToBiBit();
		/* configuration of the export operation */
		export.setData(d);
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
		// names are added
		export.setAddNames(true);
		export.setBiclustertype(this.biclusterType);
		export.setBiclusteringAlgorithm(this.biclusteringAlgorithm);
		export.setBiclusteringRows(this.biclusteringRows);
		// Step 1 of 2 is counted as finished once configuration ends, before the algorithm starts.
		export.setExportDirectory(this.outputDir);
		progress.handler.finishedSteps(1);
		 
		// then, arguments for biclustering algorithm are set
		String dataSourceFile = outputDir.getAbsolutePath() + "/" + "biclustering_input.arff";
		// Cast to String because the algorithm entry points take string arguments only; a
		// non-string property throws ClassCastException.
		String numArffInstances = (String) export.getExportProperties().get("numinstances");
		String numArffAttributes = (String) export.getExportProperties().get("numattributes");
		String arffInstances = outputDir.getAbsolutePath() + "/" + "biclustering_instances.txt";
		String arffAttributes = outputDir.getAbsolutePath() + "/" + "biclustering_attributes.txt";
		String minMassesBicluster = String.valueOf(minMasses);
		String minSamplesBicluster = String.valueOf(minSamples);
		String outputFile = outputDir.getAbsolutePath() + "/" + "biclusters.txt";
				
		// A null algorithm fails here with a NullPointerException. A value other than BiMax or
		// Bibit goes to the final else.
		if(this.biclusteringAlgorithm.equals(ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm.BiMax)){
			//BiMax execution
			progress.handler.currentTask("Executing BiMax");
			BiMax bimax = new BiMax();
			//orientation of input matrix is different depending on whether biclustering is mass- or sample-wise
			String[] args = new String[9];
			args[0]=dataSourceFile; 
			args[1]=numArffAttributes;    
			args[2]=numArffInstances; 
			// Example: minMasses 4, minSamples 2, rows Masses gives args[3]="2" and args[4]="4";
			// with samples as rows it gives "4" then "2".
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
			// outputFile in args[5] is inside outputDir, so the loader below reads from the
			// directory the run was pointed at.
			BiMax.main(args);
			progress.handler.finishedSteps(2);
			LoadBiClustering bcloader = new LoadBiClustering();
			bcloader.setDataDirectory(this.outputDir);
			// Returns what LoadBiClustering reads from outputDir, not a value from BiMax.main.
			return bcloader.getBiClustering();
		}else if(this.biclusteringAlgorithm.equals(ExportMergedClassifiedDataSampleToBiBit.BiclusteringAlgorithm.Bibit)){
			//Bibit execution
			progress.handler.currentTask("Executing Bibit");
			BibitBiclustering bibit = new BibitBiclustering();
			//orientation of input matrix is different depending on whether biclustering is mass- or sample-wise
			String[] args = new String[8];
			// Bibit's order differs from BiMax: minimums at 2 and 3, output at 4, then attributes
			// before instances.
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
						
		} else {
			// Thrown after the export has already run, so the export files stay in outputDir.
			throw new NoSuchElementException("No biclustering performed");
		}

	}

	@Progress
	public FiniteProgressBean getProgress() {
		return progress;
	}

	@Cancel
	public void cancel() {
		// Only sets a stop request on the handler; biclustering() does not poll it.
		progress.handler.requestStop();
	}

	private FiniteProgressBean progress = new FiniteProgressBean();

}
