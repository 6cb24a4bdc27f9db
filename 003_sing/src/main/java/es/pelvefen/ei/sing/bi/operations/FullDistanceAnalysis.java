/*
 * Builds a list of peptide masses when none is given, turns every replicate into a Weka instance
 * over those peptides, and returns a replicate-by-replicate distance matrix labelled with
 * replicate ids. With one class, the list comes from intersecting that class's replicates; with
 * several classes, it comes from intersecting all of them together. It also collects, for each
 * pair of classes, the distances between their replicates and reduces them by the chosen strategy,
 * but that class-level matrix is only printed. The setters fill the fields that analysis() reads,
 * so data has to be set before analysis() runs. Progress is shared through progressBean, which is
 * also passed to the conversion step.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunction;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.peptideanalysis.utils.ProgressBean;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.log4j.Logger;

import weka.core.Instance;
import weka.core.Instances;

/**
 * This operation builds a peptide matrix based on the set of experimental data received, and then generates the
 * corresponding distance matrix between the strains represented in the peptide matrix.
 */
@Operation(description = "Performs distance analysis.", name = "Distance Analysis")
public class FullDistanceAnalysis {

	private static final Logger logger = Logger.getLogger(FullDistanceAnalysis.class);
	private final ProgressBean progressBean = new ProgressBean();

	/**
	 * Classes of replicates in a fixed order; the instance rows, the id labels and the per-class
	 * offsets all follow this order.
	 */
	private LabeledData[] data;
	/**
	 * When null, analysis() derives a peptide list from the data; the derived list is held in a
	 * local and never stored here.
	 */
	private DiscriminantPeptideList peptideList;
	/**
	 * Defaults apply until the matching port sets a value; the same type and tolerance drive both
	 * the intersection and the conversion to instances.
	 */
	private MassPeptideToleranceType peptideToleranceType = MassPeptideToleranceType.PPM;
	private float peptideTolerance = 150f;
	private DistanceStrategy distanceStrategy = DistanceStrategy.AVG;
	private DistanceFunctionType distance = DistanceFunctionType.HAMMING;
	private ExperimentalDataToInstance.ConversionValues conversionValues = ExperimentalDataToInstance.ConversionValues.POP;
	/**
	 * Passed unchanged to the conversion step along with conversionValues.
	 */
	private float minimumPresence = 1;

	@Port(name = "Data", description = "Strains data to analyze", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setData(LabeledData[] data) {
		this.data = data;
	}

	@Port(name = "Peptide List", description = "If provided, only these peptides will be analyzed.", allowNull = true, direction = Direction.INPUT, order = 2)

	public void setPeptideList(final DiscriminantPeptideList peptideList) {
		this.peptideList = peptideList;
	}

	@Port(name = "Peptide Mass Tolerance Type",
			description = "Type of peptide mass tolerace used: absolute, relative or ppm.", allowNull = true,
			direction = Direction.INPUT, defaultValue = "PPM", order = 3)
	public void setPeptideToleranceType(final MassPeptideToleranceType peptideToleranceType) {
		this.peptideToleranceType = peptideToleranceType;
	}


	@Port(name = "Peptide Mass Tolerance", description = "Acceptable difference between two measurements of the same mass.", allowNull = true, direction = Direction.INPUT, defaultValue = "150", order = 4)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}

	
	@Port(direction=Direction.INPUT,name="DistanceFunctionType Reference",description="Which value use when comparing two clusters.",allowNull=false,order=5,defaultValue="Average")
	public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
		this.distanceStrategy = distanceStrategy;
	}
	
	
	@Port(direction=Direction.INPUT,name="DistanceFunctionType Function",description="Function used to measure the distance between to clusters.",allowNull=false,order=6,defaultValue="Manhattan")
	public void setDistance(DistanceFunctionType distance) {
		this.distance = distance;
	}
	
	@Port(direction=Direction.INPUT,name="Conversion Values",description="",allowNull=false,order=7,defaultValue="POP")
	public void setConversionValues(ExperimentalDataToInstance.ConversionValues conversionValues) {
		this.conversionValues = conversionValues;
	}
	
	@Port(direction=Direction.INPUT,name="Minimum Presence",description="",allowNull=false,order=8,defaultValue="1")
	public void setMinimumPresence(float minimumPresence) {
		this.minimumPresence = minimumPresence;
	}
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public Object[][] analysis() throws Exception{

		DiscriminantPeptideList peptideList;
		// A supplied list skips the intersection step entirely.
		if (this.peptideList == null) { //generate peptide list, since none was provided
			logger.info("Generating peptide list...");
			progressBean.setAction("Generating peptide list...");
			progressBean.setProgress(0);
			// An empty array is rejected, since neither kind of intersection has anything to work
			// on.
			if (data.length == 0) {
				throw new IllegalArgumentException("data is empty");
			} else if (data.length == 1) { //Intra-class intersection
				// The intersection setter takes an array, so the class's replicate list is copied
				// into one in list order.
				final List<LabeledExperimentalData> eData = data[0].getExperimentalData();
				final ExperimentalData[] eDataArray = new ExperimentalData[eData.size()];
				int i = 0;
				for (LabeledExperimentalData ceData : eData)
					eDataArray[i++] = ceData;

				IntraClassIntersecStrain intersection = new IntraClassIntersecStrain();
				intersection.setClassName(data[0].getClassName());
				intersection.setExperimentalData(eDataArray);
				intersection.setMassPeptideToleraceType(peptideToleranceType);
				intersection.setMassPeptideTolerance(peptideTolerance);
				// Peaks are unified with the AVG reference, and the resulting reference masses
				// become the peptide list.
				intersection.setReferenceType(PeakUnification.ReferenceType.AVG);
				IntraClassIntersection result = intersection.intersecStrains();

				peptideList = new DiscriminantPeptideList(data[0].getClassName(), result.getReferenceMasses());

			} else { //inter class intersection
				InterClassIntersecStrain intersection = new InterClassIntersecStrain();
				intersection.setData(data);
				intersection.setMassPeptideToleraceType(peptideToleranceType);
				intersection.setMassPeptideTolerance(peptideTolerance);
				intersection.setReferenceType(PeakUnification.ReferenceType.AVG);
				InterClassIntersection result = intersection.intersecStrains();
				// All classes share one list, labelled "ALL".
				peptideList = new DiscriminantPeptideList("ALL", result.getReferenceMasses());
			}
			progressBean.setProgress(1);
			logger.info("Peptide list generated. Peptides: " + peptideList.size());
		} else {
			peptideList = this.peptideList;
		}




		// One instance per replicate; the labels and offsets below assume the instances come back
		// class by class, in each class's replicate order.
		Instances instances = ExperimentalDataToInstance.convertClassifiedData(data, peptideList, 
				peptideToleranceType, peptideTolerance, progressBean, minimumPresence, conversionValues);

		System.out.println(instances);
		
		// One extra row and column hold the ids, and cell [0][0] stays null. Example: 3 instances
		// give a 4x4 matrix with distances in [1..3][1..3].
		Object[][] distanceMatrix = new Object[instances.size()+1][instances.size()+1];

		DistanceFunction dFunction = distance.getFunction();
		// The function receives the whole instance set before any distance is asked of it.
		dFunction.setInstances(instances);

		for(int i=0;i<instances.numInstances();i++) {
			Instance iInstance = instances.instance(i);
			for(int j=0;j<instances.numInstances();j++)  {
				// The diagonal is set to 0 without calling the function; (i,j) and (j,i) are each
				// computed separately.
				double distance = (i == j) ? 0 :  dFunction.distance(iInstance,instances.instance(j));	
				distanceMatrix[i+1][j+1] = distance;
			}
		}

		// Starts at 1 because index 0 is the header row and column, so replicate number n of the
		// flattened order labels row and column n+1.
		int i = 1;
		for (LabeledData cData : data)
			for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
				distanceMatrix[i][0] = distanceMatrix[0][i] = ceData.getId();
				i++;
			} 


		System.out.println(Arrays.deepToString(distanceMatrix).replaceAll("], \\[", "\n"));

		// Only cells with k >= j are filled; the class-level matrix is mirrored when it is
		// formatted.
		DescriptiveStatistics[][] avgDistance = new DescriptiveStatistics[data.length][data.length];
		// cDataCount is the index of the first instance of class j. Example: classes of 2 and 3
		// replicates occupy instances 0–1 and 2–4, so the offsets are 0 and 2.
		for (int j = 0, cDataCount = 0 ; j < data.length; j++) {
			final LabeledData cData = data[j];
			// cData2Count starts at class j's own offset and is advanced past each class k in
			// turn.
			for (int k = j, cData2Count = cDataCount ; k < data.length; k++ ) {
				DescriptiveStatistics stats = new DescriptiveStatistics();
				final LabeledData cData2 = data[k];
				int ceDataCount = cDataCount;
				for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
					Instance instance = instances.instance(ceDataCount++);
					int ceData2Count = cData2Count;
					for (LabeledExperimentalData ceData2 : cData2.getExperimentalData()) {
						Instance instance2 = instances.instance(ceData2Count++);
						// Comparing references skips only a replicate paired with itself, which
						// can happen only when j == k. With replicates a and b in one class, both
						// d(a,b) and d(b,a) are added.
						if (ceData != ceData2)
							stats.addValue(dFunction.distance(instance, instance2));
					}
				}
				cData2Count += cData2.getExperimentalData().size();
				avgDistance[j][k] = stats;
			}
			cDataCount += cData.countExperimentalData();
		}

		// Classes instead of replicates, with class ids in row 0 and column 0.
		Object[][] formatedAvgDistance = new Object[avgDistance.length + 1][avgDistance.length + 1];

		for (int j = 0 ; j < data.length ; j++) {
			formatedAvgDistance[j+1][0] = formatedAvgDistance[0][j+1] = data[j].getId();
			for (int k = j ; k < data.length ; k++) {
				// Mean, farthest or nearest of the collected distances; a class with one replicate
				// gives no values on its diagonal, so the statistic is NaN there.
				switch (distanceStrategy) {
				case AVG:
					// Each statistic is written to both [j+1][k+1] and [k+1][j+1], which fills the
					// lower triangle.
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] = avgDistance[j][k].getMean();
					break;
				case FARTHEST:
					// When a larger value of the function means nearer, the farthest pair is the
					// minimum rather than the maximum; NEAREST applies the same inversion.
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] = distance.isBiggerNearer() ? avgDistance[j][k].getMin() : avgDistance[j][k].getMax();
					break;
				case NEAREST:
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] = distance.isBiggerNearer() ? avgDistance[j][k].getMax() : avgDistance[j][k].getMin();
				}
			}
		}

		System.out.println("\n\n");
		System.out.println(Arrays.deepToString(formatedAvgDistance).replaceAll("], \\[", "\n"));

		// Only the replicate-level matrix is returned; the class-level one goes to standard
		// output.
		return distanceMatrix;

	}

	/**
	 * The same bean is updated during peptide-list generation and passed to the conversion.
	 */
	@Progress
	public ProgressBean getProgressBean() {
		return progressBean;
	}
	
}
