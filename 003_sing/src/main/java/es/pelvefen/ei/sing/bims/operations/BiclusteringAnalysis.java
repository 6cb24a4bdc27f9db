/*
 * Collects the analysis settings through its input ports and, when biclustering() is called, hands
 * the data and settings to an ExportMergedLabeledDataSampleToBiBit exporter along with several
 * fixed export options. It then runs either BiMax or Bibit through their static main methods,
 * reading biclustering_input.arff from the output directory. A LoadBiClustering operation then
 * builds the result from that same directory. Every setter must run before biclustering(), which
 * reads the fields directly. A shared FiniteProgressBean reports two steps and receives stop
 * requests from cancel().
 */
package es.pelvefen.ei.sing.bims.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Cancel;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.IClusterizable;
import es.pelvefen.ei.sing.bi.data.interfaces.IUnlabeled;
import es.pelvefen.ei.sing.bi.data.interfaces.Identifiable;
import es.pelvefen.ei.sing.bibit.BibitBiclustering;
import es.pelvefen.ei.sing.bimax.BiMax;
import es.pelvefen.ei.sing.bims.datatypes.BiClustering;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit.BiClusterType;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit.BiclusteringAlgorithm;
import es.pelvefen.ei.sing.bims.operations.ExportMergedLabeledDataSampleToBiBit.BiclusteringRows;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.util.FiniteProgressBean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.NoSuchElementException;

/**
 * The <code>BiclusteringAnalysis</code> operation: exports the data and runs
 * the selected biclustering algorithm on it.
 */
@Operation(
		name = "BiClustering",
		description = "Performs biclustering using the selected algorithm."
		)
public class BiclusteringAnalysis
{
	/**
	 * Always holds labeled groups; an unlabeled input is wrapped into a single group by setData.
	 */
	protected LabeledData[] data;
	protected File outputDir;
	
	protected double minimumInterSamplePresence;
	protected double maximumInterSamplePresence;
	protected boolean useMissingValues;
	protected BiClusterType biclusterType;
	protected BiclusteringAlgorithm biclusteringAlgorithm;
	protected BiclusteringRows biclusteringRows;
	protected int minMasses;
	protected int minSamples;
	protected boolean classBiclusters;
	
	@SuppressWarnings("unchecked")
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Data",
			description = "Labeled Aligned Peak List Set or Unlabeled Aligned Peak List",
			order = 1
			)
	public void setData(IClusterizable clusterizableData)
	{
		
		// Any IUnlabeled input is cast to UnlabeledAlignedPeakList, so another IUnlabeled
		// implementation throws ClassCastException. Each sample gets the label "None", and all of
		// them go into one LabeledData carrying the list's id. For example, a list of 3 samples
		// becomes a data array of length 1 that holds 3 labeled entries.
		if (clusterizableData instanceof IUnlabeled)
		{
			UnlabeledAlignedPeakList uapl = (UnlabeledAlignedPeakList) clusterizableData;
			
			LabeledExperimentalData[] labeledData = 
				new LabeledExperimentalData[uapl.getExperimentalData().size()];
			
			int i = 0;
			for (ExperimentalData eData : uapl.getExperimentalData())
			{
				labeledData[i++] = new LabeledExperimentalData(eData, "None");
			}
			
			LabeledData[] d = new LabeledData[1];
			d[0] = new LabeledData(((Identifiable) uapl).getId(), "None", labeledData);
			this.data = d;
		}
		else
		{
			// Every other input is cast to LabeledAlignedPeakListSet, and its experimental data
			// collection is copied into an array of the same size.
			LabeledAlignedPeakListSet laplSet = (LabeledAlignedPeakListSet) clusterizableData;
			this.data = (LabeledData[])
				laplSet.getExperimentalData().toArray(
							new LabeledData[laplSet.getExperimentalData().size()]);
		}
	}
	
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Minimum inter-sample presence",
			defaultValue = "0.0",
			order = 2,
			description= "Masses must be present at least in this percentage of the total samples."
			)
	public void setMinimumMassInterSamplePresence(double minimumInterClassPresence)
	{
		// The argument is named for classes but is stored as the inter-sample minimum; the default
		// of 0.0 accepts every mass.
		this.minimumInterSamplePresence = minimumInterClassPresence;
	}
	
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Maximum inter-sample presence",
			defaultValue = "1.0",
			order = 3,
			description= "Masses must be present at maximum in this percentage of the total samples."
			)
	public void setMaximumMassInterSamplePresence(double maximumInterClassPresence)
	{
		// The default of 1.0 sets no upper limit on presence.
		this.maximumInterSamplePresence = maximumInterClassPresence;
	}
	
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Use Missing Values",
			defaultValue = "false",
			order = 4,
			description = "Check if you want to include missing values"
			)
	public void setUseMissingValues(boolean useMissingValues)
	{
		this.useMissingValues = useMissingValues;
	}
	
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Bicluster type",
			description = "Type of target biclusters.",
			order = 5
			)
	public void setBiclustertype(BiClusterType type)
	{
		this.biclusterType = type;
	}
	
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Biclustering algorithm",
			description = "Biclustering algorithm to use.",
			order = 6
			)
	public void setBiclusteringAlgorithm(BiclusteringAlgorithm algorithm)
	{
		this.biclusteringAlgorithm = algorithm;
	}
	
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Biclustering mode",
			description = "Specify whether samples or masses are passed in rows to the biclustering.",
			order = 7
			)
	public void setBiclusteringRows(BiclusteringRows bc)
	{
		this.biclusteringRows = bc;
	}
	
	// This will be passed as parameter (Int)
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Min. samples in bicluster",
			description = "Minimum number of samples in a bicluster.",
			order = 8,
			defaultValue = "2"
			)
	public void setMinSamples(int minSamp)
	{
		this.minSamples = minSamp;
	}
	
	// This will be passed as parameter (Int)
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Min. masses in bicluster",
			description = "Minimum number of masses in a bicluster.",
			order = 9,
			defaultValue = "2"
			)
	public void setMinMasses(int minSamp)
	{
		this.minMasses = minSamp;
	}
	
	// This will be passed as parameter (boolean)
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Class biclusters",
			description = "Check if you want to retrieve only class-biclusters",
			order = 10,
			defaultValue = "false"
			)
	public void setClassBiclusters(boolean classBC)
	{
		this.classBiclusters = classBC;
	}
	
	@Port(
			direction = Direction.INPUT,
			allowNull = false,
			name = "Output directory",
			order = 14,
			description = "Directory in which the biclusters files will be stored."
			)
	public void setOutputDirectory(File outputDir)
	{
		this.outputDir = outputDir;
	}
	
	@Port(direction = Direction.OUTPUT, order = 15)
	public BiClustering biclustering() throws Exception
	{
		// Step 1 covers configuring the export and step 2 covers running the algorithm.
		this.progress.handler.totalSteps(2);
		this.progress.handler.currentTask("Exporting dataset");
		ExportMergedLabeledDataSampleToBiBit export = new ExportMergedLabeledDataSampleToBiBit();
		
		export.setData(this.data);
		// The normalization, the 20 ppm mass tolerance, the zero thresholds and the absence of
		// names are fixed here and cannot be set through a port.
		export.setNormalization(IntraNormalizations.None);
		export.setMassPeptideToleranceType(MassPeptideToleranceType.PPM);
		export.setMassPeptideTolerance(Float.valueOf(20.0f));
		
		export.setIntraSamplePresence(Double.valueOf(0.00));
		export.setMinimumMassInterSamplePresence(this.minimumInterSamplePresence); // Default Value: 0.0
		export.setMaximumMassInterSamplePresence(this.maximumInterSamplePresence); // Default Value: 1.0
		export.setAbsenceThreshold(Float.valueOf(0.0f));
		export.setPresenceThreshold(Float.valueOf(0.0f));
		export.setAsPercentage(false);
		export.setUseMissingValues(this.useMissingValues);
		export.setAddNames(false);
		
		export.setBiclustertype(this.biclusterType);
		export.setBiclusteringAlgorithm(this.biclusteringAlgorithm);
		export.setBiclusteringRows(this.biclusteringRows);
		
		export.setExportDirectory(this.outputDir);
		
		this.progress.handler.finishedSteps(1);
		
		// FileWriter opens in append mode, so earlier lines in BiclusteringInfo.txt are kept. The
		// file is created even when only nothing is written to it.
		File bcInfo = new File(this.outputDir,"BiclusteringInfo.txt");
		PrintWriter out = 
				new PrintWriter(new BufferedWriter(new FileWriter(bcInfo, true)));
		
		// Setting class restrictions, if any
		if (classBiclusters)
		{
			out.println("classes=true");
		}
		
		out.close();
		
		// Paths are joined with "/" onto the absolute output directory, so every algorithm reads
		// and writes inside the directory given to the exporter.
		String dataSourceFile = this.outputDir.getAbsolutePath() + "/" + 
						"biclustering_input.arff";
		
		// The exporter reports the instance and attribute counts as strings, and they are passed
		// unchanged as command-line arguments.
		String numArffInstances = (String) export.getExportProperties().get("numinstances");
		String numArffAttributes = (String) export.getExportProperties().get("numattributes");
		
		String arffInstances = this.outputDir.getAbsolutePath() + "/" + 
								"biclustering_instances.txt";
		String arffAttributes = this.outputDir.getAbsolutePath() + "/" + 
								"biclustering_attributes.txt";
		
		String minMassesBicluster = String.valueOf(this.minMasses);
		String minSamplesBicluster = String.valueOf(this.minSamples);
		String outputFile = this.outputDir.getAbsolutePath() + "/" + "biclusters.txt";
		
		if (this.biclusteringAlgorithm.equals(BiclusteringAlgorithm.BiMax))
		{
			this.progress.handler.currentTask("Executing BiMax");
			
			// Performing Bimax biclustering
			BiMax bimaxbc = new BiMax();
			
			// BiMax takes its arguments in this order: input file, attribute count, instance
			// count, two minimum sizes, output file, "1", instances file, attributes file.
			String[] args = new String[9];
			args[0] = dataSourceFile;
			args[1] = numArffAttributes;
			args[2] = numArffInstances;
			// The order of the two minimums depends on what is placed in rows. With minMasses=3
			// and minSamples=2, Samples mode gives args[3]="3" and args[4]="2", while Masses mode
			// swaps them to "2" and "3".
			if (!this.biclusteringRows.equals(BiclusteringRows.Masses))
			{
				args[3] = minMassesBicluster;
				args[4] = minSamplesBicluster;
			}
			else
			{
				args[3] = minSamplesBicluster;
				args[4] = minMassesBicluster;
			}
			args[5] = outputFile;
			args[6] = "1";
			args[7] = arffInstances;
			args[8] = arffAttributes;
			
			BiMax.main(args);
			
			this.progress.handler.finishedSteps(2);

			// The result is read back from outputDir, where outputFile was written, so the loader
			// must point at the same directory.
			LoadBiClustering bcloader = new LoadBiClustering();
			bcloader.setDataDirectory(this.outputDir);
			return bcloader.getBiClustering();
		}
		else if (	// if Bibit
				this.biclusteringAlgorithm.equals(BiclusteringAlgorithm.Bibit)
			)
		{
			this.progress.handler.currentTask("Executing Bibit");
			
			// Performing Bibit biclustering
			BibitBiclustering bibitbc = new BibitBiclustering();
			
			// Bibit takes a different order from BiMax: it receives no counts, and it takes the
			// attributes file before the instances file.
			String[] args = new String[8];
			
			args[0] = dataSourceFile;
			args[1] = "1";
			if (!this.biclusteringRows.equals(BiclusteringRows.Masses))
			{
				args[2] = minMassesBicluster;
				args[3] = minSamplesBicluster;
			}
			else
			{
				args[2] = minSamplesBicluster;
				args[3] = minMassesBicluster;
			}
			args[4] = outputFile;
			args[5] = arffAttributes;
			args[6] = arffInstances;
			args[7] = "1";
			
			BibitBiclustering.main(args);
			this.progress.handler.finishedSteps(2);

			LoadBiClustering bcloader = new LoadBiClustering();
			bcloader.setDataDirectory(this.outputDir);
			return bcloader.getBiClustering();
		}
		
		// This is reached only when biclusteringAlgorithm is neither BiMax nor Bibit.
		throw new NoSuchElementException("No biclustering performed");
	}
	
	@Progress
	public FiniteProgressBean getProgress() {
		return this.progress;
	}
	
	@Cancel
	public void cancel() {
		// This only sets a stop request on the shared handler.
		this.progress.handler.requestStop();
	}
	
	/**
	 * The field is created with the object, so getProgress and cancel work before biclustering()
	 * runs.
	 */
	protected FiniteProgressBean progress = new FiniteProgressBean();
	
	public String getBCAlgorithm()
	{
		// Calling equals on the field means that an unset algorithm throws NullPointerException
		// instead of returning "unknown".
		if (this.biclusteringAlgorithm.equals(BiclusteringAlgorithm.Bibit))
			return "bibit";
		else if (this.biclusteringAlgorithm.equals(BiclusteringAlgorithm.BiMax))
			return "bimax";
		
		return "unknown";
	}
	
	public String getBCType()
	{
		// As with getBCAlgorithm, a null biclusterType throws rather than falling through to
		// "unknown".
		if (this.biclusterType.equals(BiClusterType.Presence))
			return "presence";
		else if (this.biclusterType.equals(BiClusterType.Absence))
			return "absence";
		else if (this.biclusterType.equals(BiClusterType.Presence_Absence))
			return "presence_absence";
		
		return "unknown";
	}
	
	public String getBCRowS()
	{
		// Only Masses and Samples are mapped; every other value yields "unknown".
		if (this.biclusteringRows.equals(BiclusteringRows.Masses))
			return "masses";
		else if (this.biclusteringRows.equals(BiclusteringRows.Samples))
			return "samples";
		
		return "unknown";
	}
}
