/*
 * Turns labelled strain data into Weka instances and measures distances between them at three
 * levels: single spectra, samples and classes. The setters are the operation's input ports and
 * must be called before analysis(). analysis() converts the data, zeroes peaks that are rare
 * within a sample, and drops empty attributes. It then builds one instance-level matrix, one
 * sample-level matrix and three class-level matrices. Every stage assumes the instances are laid
 * out consecutively in the same order as data and its experimental data, and each stage resets the
 * shared progress bean.
 */
package es.pelvefen.ei.sing.bi.operations;

import static es.pelvefen.ei.aibench.core.operation.annotation.Direction.INPUT;
import static es.pelvefen.ei.aibench.core.operation.annotation.Direction.OUTPUT;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.SpectraDistanceAnalysisResult.SpectraDistanceResult;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunction;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance.ConversionValues;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.ProgressBean;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

@Operation(name = "Spectra Distance Analysis", description = "Performs spectra distance analysis.")
public class SpectraDistanceAnalysis {
	private final ProgressBean progressBean = new ProgressBean();
	private LabeledData[] data;
	private DiscriminantPeptideList peptideList;
	private MassPeptideToleranceType peptideToleranceType = MassPeptideToleranceType.PPM;
	private float peptideTolerance = 150.0f;
	private DistanceStrategy distanceStrategy = DistanceStrategy.AVG;
	/**
	 * Supplies both the distance function and, through isBiggerNearer and getMaxDistance, how its
	 * values are read when picking nearest or farthest.
	 */
	private DistanceFunctionType distance = DistanceFunctionType.HAMMING;
	private ConversionValues conversionValues = ConversionValues.PRESENCE;
	/**
	 * Ratio of spectra in a sample that must show a peak for it to be kept; removeMinimumPresence
	 * compares it as a truncated whole percent.
	 */
	private float minimumPresence = 1.0f;
	
	@Port(name = "Data", description = "Strains data to analyze", allowNull = false, direction = INPUT, order = 1)
	public void setData(LabeledData[] data) {
		this.data = data;
	}
	
	@Port(name = "Peptide List", description = "If provided, only these peptides will be analyzed.", allowNull = true, direction = INPUT, order = 2)
	public void setPeptideList(DiscriminantPeptideList peptideList) {
		this.peptideList = peptideList;
	}
	
	@Port(name = "Peptide Mass Tolerance Type", description = "Type of peptide mass tolerace used: absolute, relative or ppm.", allowNull = true, direction = INPUT, defaultValue = "PPM", order = 3)
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
		this.peptideToleranceType = peptideToleranceType;
	}
	
	@Port(name = "Peptide Mass Tolerance", description = "Acceptable difference between two measurements of the same mass.", allowNull = true, direction = INPUT, defaultValue = "150", order = 4)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}
	
	@Port(name = "DistanceFunctionType Reference", description = "Which value use when comparing two clusters.", direction = Direction.INPUT, allowNull = false, defaultValue = "Average", order = 5)
	public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
		this.distanceStrategy = distanceStrategy;
	}
	 
	@Port(name = "DistanceFunctionType Function", description = "Function used to measure the distance between to clusters.", direction = Direction.INPUT, allowNull = false, defaultValue = "Jaccard", order = 6)
	public void setDistance(DistanceFunctionType distance) {
		this.distance = distance;
	}
	
	@Port(name = "Conversion Values", description = "", direction = INPUT, allowNull = false, defaultValue = "Presence", order = 7)
	public void setConversionValues(ConversionValues conversionValues) {
		this.conversionValues = conversionValues;
	}
	
	@Port(name = "Minimum Presence", description = "", direction = INPUT, allowNull = false, defaultValue = "1", order = 8)
	public void setMinimumPresence(float minimumPresence) {
		this.minimumPresence = minimumPresence;
	}
	
	// Zeroes, per sample, the attributes present in fewer spectra than the minimum presence ratio.
	private void removeMinimumPresence(Instances instances) {
		// Truncates to a whole percent, e.g. 0.333 becomes 33 and the default 1.0 becomes 100, so
		// that default demands presence in every spectrum.
		final int minPresence = (int) (minimumPresence * 100);
		// Index of the first instance of the current sample; instances are expected in the same
		// order as data and its experimental data.
		int offset = 0;
		for (LabeledData cData : data) {
			for (LabeledExperimentalData ceData : cData.getExperimentalData())  {
				for (int i = 0; i < instances.numAttributes(); i++) {
					final Attribute attr = instances.attribute(i);
					// Only numeric attributes are tested, so nominal ones such as a class
					// attribute are left untouched.
					if (attr.isNumeric()) {
						final DescriptiveStatistics ds = new DescriptiveStatistics();
						for (int j = 0; j < ceData.data.length; j++) {
							final Instance instance = instances.get(offset + j);
							// Binarizes each value (1 if above zero), so the mean is the fraction
							// of the sample's spectra where the peak appears.
							ds.addValue(instance.value(attr) > 0.0 ? 1.0 : 0.0);
						}
						// Example: 4 spectra, peak in 1, minimum 0.5 gives mean 0.25, so 25 < 50
						// and the peak is zeroed in all 4 spectra of this sample only.
						if ((int) (ds.getMean() * 100.0) < minPresence) {
							for (int j = 0; j < ceData.data.length; j++) {
								final Instance instance = instances.get(offset + j);
								instance.setValue(attr, 0.0);
							}
						}
					}
				}
				// Skips past this sample's rows so the next experimental data starts at its own
				// first instance.
				offset += ceData.size();
			}
		}
		for (int i = 0; i < data.length; i++) {
			final LabeledData cd = data[i];
			
			for (int j = 0; j < cd.countExperimentalData(); j++) {
			}
		}
	}
	
	@Port(direction = OUTPUT, order = 1000)
	public SpectraDistanceAnalysisResult analysis() throws Exception {
		// The function object is shared by all three distance stages below.
		final DistanceFunction dFunction = this.distance.getFunction();

		this.progressBean.setProgress(0.0f);
		this.progressBean.setAction("Generating instances...");
		final Instances instances = ExperimentalDataToInstance.deepConvertClassifiedData(
				this.data, 
				this.peptideList, 
				this.peptideToleranceType,
				this.peptideTolerance, 
				this.progressBean,
				this.conversionValues
		);
		// The presence filter runs before removeZeroAttributes, so that call sees the values just
		// zeroed.
		removeMinimumPresence(instances);
		ExperimentalDataToInstance.removeZeroAttributes(instances);
		final List<LabeledData> independentCD = ExperimentalDataToInstance.toIndependentClassifiedData(data);
		
		// independentDistances runs first and is the only stage that passes the instance set to
		// the function through setInstances; the sample and class stages reuse the function
		// afterwards.
		final SpectraDistanceResult spectraResult = independentDistances(dFunction, instances, independentCD);
		final SpectraDistanceResult sampleResult = sampleDistances(dFunction, instances);
		// Results come back in the order mixed, different-sample, same-sample, and are passed on
		// in that order.
		final SpectraDistanceResult[] classResult = classDistances(distance, dFunction, instances, independentCD);
		
		return new SpectraDistanceAnalysisResult(
			spectraResult, 
			sampleResult,
			classResult[0],
			classResult[1],
			classResult[2]
		);
	}

	private SpectraDistanceResult independentDistances(
		DistanceFunction dFunction, Instances instances, List<LabeledData> independentCD
	) {
		this.progressBean.setProgress(0.0f);
		this.progressBean.setAction("Calculating instances distance...");
		
		// One extra row and column hold the labels, so n instances give an (n+1) by (n+1) grid
		// with the numbers starting at [1][1].
		final Object[][] formattedDistanceMatrix = new Object[instances.size() + 1][instances.size() + 1];
		final double[][] distanceMatrix = new double[instances.size()][instances.size()];
		
		dFunction.setInstances(instances);
		for (int i = 0; i < instances.numInstances(); i++) {
			final Instance iInstance = instances.instance(i);
			for (int j = 0; j < instances.numInstances(); j++) {
				final double distance = dFunction.distance(iInstance, instances.instance(j));
				// The full square is computed, including the diagonal and both (i, j) and (j, i),
				// with no symmetry shortcut.
				formattedDistanceMatrix[i + 1][j + 1] = distanceMatrix[i][j] = distance;
				
				this.progressBean.setProgress(
					i * instances.numInstances() + j / (instances.numInstances() * 2)
				);
			}
		}
		{
			// Labels start at index 1; each experimental data entry of independentCD labels the
			// next row and column, in the same order as the instances.
			int i = 1;
			for (LabeledData cData :  independentCD) {
				for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
					formattedDistanceMatrix[i][0] = formattedDistanceMatrix[0][i] = ceData.getId();
					i++;
				}
			}
		}
		
		return new SpectraDistanceResult(distanceMatrix, formattedDistanceMatrix);
	}
	
	private SpectraDistanceResult sampleDistances(final DistanceFunction dFunction, final Instances instances) {
		this.progressBean.setProgress(0.0f);
		this.progressBean.setAction("Calculating classes distance...");
		
		// A TreeMap, so samples appear sorted by id in the output; entries that share an id are
		// merged into one set.
		final Map<String, Set<Instance>> instancesBySample = new TreeMap<>();
		{
			int index = 0;
			for (LabeledData cData : data) {
				for (LabeledExperimentalData ced : cData.getExperimentalData()) {
					final String sampleName = ced.getId();
					
					// Each experimental data owns ced.size() consecutive instances, taken in order
					// by the running index.
					for (int i = 0; i < ced.size(); i++) {
						if (!instancesBySample.containsKey(sampleName)) {
							instancesBySample.put(sampleName, new HashSet<>());
						}
						instancesBySample.get(sampleName).add(instances.get(index++));
					}
				}
			}
		}
		final DescriptiveStatistics[][] avgDistance = new DescriptiveStatistics[instancesBySample.size()][instancesBySample.size()];
		{
			int i = 0;
			for (Set<Instance> sampleInstances1 : instancesBySample.values()) {
				int j = 0;
				for (Set<Instance> sampleInstances2 : instancesBySample.values()) {
					final DescriptiveStatistics ds = new DescriptiveStatistics();
					for (Instance i1 : sampleInstances1) {
						for (Instance i2 : sampleInstances2) {
							// Reference inequality skips an instance's distance to itself; a
							// one-spectrum sample therefore has no diagonal values, and its
							// statistics are empty.
							if (i1 != i2) {
								ds.addValue(dFunction.distance(i1, i2));
							}
						}
					}
					avgDistance[i][j] = ds;
					j++;
				}
				i++;
			}
		}
		final String[] sampleNames = instancesBySample.keySet().toArray(new String[instancesBySample.size()]);
		
		final Object[][] formatedAvgDistance = new Object[avgDistance.length + 1][avgDistance.length + 1];
		final double[][] distanceMatrix = new double[avgDistance.length][avgDistance.length];
		for (int j = 0; j < sampleNames.length; j++) {
			formatedAvgDistance[j + 1][0] = formatedAvgDistance[0][j + 1] = sampleNames[j];
			
			// Only the upper triangle (k starting at j) is computed and then mirrored, because the
			// pair statistics are reused in both directions.
			for (int k = j; k < sampleNames.length; k++) {
				switch(this.distanceStrategy) {
					case AVG:
						// On empty statistics getMean yields NaN, which is kept as is here.
						formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] = distanceMatrix[j][k] = distanceMatrix[k][j] = avgDistance[j][k].getMean();
						break;
					case NEAREST:
						// For functions where a larger value means closer, the nearest pair is the
						// maximum; otherwise it is the minimum.
						formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] = distanceMatrix[j][k] = distanceMatrix[k][j] = this.distance.isBiggerNearer() ? avgDistance[j][k].getMax() : avgDistance[j][k].getMin();
						break;
					case FARTHEST:
						// Farthest is the opposite choice of NEAREST: the minimum when larger
						// means closer, otherwise the maximum.
						formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] = distanceMatrix[j][k] = distanceMatrix[k][j] = this.distance.isBiggerNearer() ? avgDistance[j][k].getMin() : avgDistance[j][k].getMax();
						break;
				}
			}
		}
		
		return new SpectraDistanceResult(distanceMatrix, formatedAvgDistance);
	}
	
	private SpectraDistanceResult[] classDistances(
		DistanceFunctionType dFunctionType, DistanceFunction dFunction, Instances instances, List<LabeledData> independentCD
	) {
		this.progressBean.setProgress(0.0f);
		this.progressBean.setAction("Calculating classes distance...");
		
		/* Different class != Same class != Same strain same class */
		// Mixed
		final Map<String, Set<Instance>> instancesByClass = new TreeMap<>();
		// Pairs the i-th entry of independentCD with the i-th instance, so both lists must follow
		// the same order.
		for (int i = 0; i < independentCD.size(); i++) {
			final String className = independentCD.get(i).getClassName();
			if (!instancesByClass.containsKey(className)) {
				instancesByClass.put(className, new HashSet<>());
			}
			instancesByClass.get(className).add(instances.get(i));
		}
		// Mixed statistics pool every pair of distinct instances between two classes, whatever
		// sample they come from.
		final DescriptiveStatistics[][] mixedDistance = new DescriptiveStatistics[instancesByClass.size()][instancesByClass.size()];
		{
			int i = 0;
			for (Set<Instance> classInstances1 : instancesByClass.values()) {
				int j = 0;
				for (Set<Instance> classInstances2 : instancesByClass.values()) {
					final DescriptiveStatistics ds = new DescriptiveStatistics();
					for (Instance i1 : classInstances1) {
						for (Instance i2 : classInstances2) {
							if (i1 != i2) {
								ds.addValue(dFunction.distance(i1, i2));
							}
						}
					}
					mixedDistance[i][j] = ds;
					j++;
				}
				i++;
			}
		}
		// Same/Diff
		final Map<String, Map<String, Set<Instance>>> instancesByClassAndSample = new TreeMap<>();
		{
			int index = 0;
			for (LabeledData cData : data) {
				final String className = cData.getClassName();
				if (!instancesByClassAndSample.containsKey(className)) {
					instancesByClassAndSample.put(className, new TreeMap<>());
				}
				
				final Map<String, Set<Instance>> instancesBySample = instancesByClassAndSample.get(className);
				for (LabeledExperimentalData ced : cData.getExperimentalData()) {
					final String sampleName = ced.getId();
					
					for (int i = 0; i < ced.size(); i++) {
						if (!instancesBySample.containsKey(sampleName)) {
							instancesBySample.put(sampleName, new HashSet<>());
						}
						instancesBySample.get(sampleName).add(instances.get(index++));
					}
				}
			}
		}
		final int size = instancesByClassAndSample.size();
		// Both grids are indexed by class, not by sample; each cell gathers distances from all
		// sample pairs of the two classes.
		final DescriptiveStatistics[][] sameDistance = new DescriptiveStatistics[size][size];
		final DescriptiveStatistics[][] diffDistance = new DescriptiveStatistics[size][size];
		{
			int i = 0;
			for (Map<String, Set<Instance>> classSamples1 : instancesByClassAndSample.values()) {
				for (Entry<String, Set<Instance>> cs1 : classSamples1.entrySet()) {
					final String sampleName1 = cs1.getKey();
					final Set<Instance> classInstances1 = cs1.getValue();
					
					int j = 0;
					for (Map<String, Set<Instance>> classSamples2 : instancesByClassAndSample.values()) {
						// Created lazily because cell (i, j) is revisited once for every sample of
						// class i and must keep collecting across them.
						if (sameDistance[i][j] == null) {
							sameDistance[i][j] = new DescriptiveStatistics();
						}
						if (diffDistance[i][j] == null) {
							diffDistance[i][j] = new DescriptiveStatistics();
						}
						
						final DescriptiveStatistics sameDS = sameDistance[i][j];
						final DescriptiveStatistics diffDS = diffDistance[i][j];
						for (Entry<String, Set<Instance>> cs2 : classSamples2.entrySet()) {
							final String sampleName2 = cs2.getKey();
							final Set<Instance> classInstances2 = cs2.getValue();
							
							// A pair of samples with the same id feeds the same-sample statistics
							// and any other pair feeds the different-sample ones; this holds
							// across classes too, not just within one.
							final DescriptiveStatistics ds = (sampleName1.equals(sampleName2) ? sameDS : diffDS);
							for (Instance i1 : classInstances1) {
								for (Instance i2 : classInstances2) {
									if (i1 != i2) {
										ds.addValue(dFunction.distance(i1, i2));
									}
								}
							}
							
						}
						j++;
					}
				}
				// i advances once per class, after all of that class's samples have been
				// processed.
				i++;
			}
		}
		
		// Labels come from the class keys of instancesByClass; because it is a TreeMap they are in
		// sorted order.
		final String[] classNames = instancesByClass.keySet().toArray(new String[instancesByClass.size()]);
		final int length = classNames.length;
		final Object[][] mixedAvgDistance = new Object[length + 1][length + 1];
		final Object[][] diffFAvgDistance = new Object[length + 1][length + 1];
		final Object[][] sameFAvgDistance = new Object[length + 1][length + 1];
		final double[][] mixedMatrix = new double[length][length];
		final double[][] diffMatrix = new double[length][length];
		final double[][] sameMatrix = new double[length][length];
		// The corner cell names the kind of comparison, unlike the instance and sample grids,
		// where it is left null.
		mixedAvgDistance[0][0] = "Mixed";
		diffFAvgDistance[0][0] = "Different";
		sameFAvgDistance[0][0] = "Same";

		for (int j = 0; j < length; j++) {
			final int column = j + 1;
			mixedAvgDistance[column][0] = mixedAvgDistance[0][column] = classNames[j];
			diffFAvgDistance[column][0] = diffFAvgDistance[0][column] = classNames[j];
			sameFAvgDistance[column][0] = sameFAvgDistance[0][column] = classNames[j];
			
			for (int k = j; k < length; k++) {
				final int row = k + 1;
				
				final double mixedDist, diffDist, sameDist;
				switch(this.distanceStrategy) {
					case AVG:
						mixedDist = mixedDistance[j][k].getMean();
						diffDist = diffDistance[j][k].getMean();
						sameDist = sameDistance[j][k].getMean();
						break;
					case NEAREST:
						mixedDist = dFunctionType.isBiggerNearer() ? mixedDistance[j][k].getMax() : mixedDistance[j][k].getMin();
						diffDist = dFunctionType.isBiggerNearer() ? diffDistance[j][k].getMax() : diffDistance[j][k].getMin();
						sameDist = dFunctionType.isBiggerNearer() ? sameDistance[j][k].getMax() : sameDistance[j][k].getMin();
						break;
					case FARTHEST:
						mixedDist = dFunctionType.isBiggerNearer() ? mixedDistance[j][k].getMin() : mixedDistance[j][k].getMax();
						diffDist = dFunctionType.isBiggerNearer() ? diffDistance[j][k].getMin() : diffDistance[j][k].getMax();
						sameDist = dFunctionType.isBiggerNearer() ? sameDistance[j][k].getMin() : sameDistance[j][k].getMax();
						break;
					// Reached only if a new strategy is added without a case here.
					default:
						throw new IllegalStateException();
				}
				
				// NaN means no pairs were recorded, e.g. a class with one instance on the
				// diagonal; the function's maximum distance is written in its place.
				mixedAvgDistance[column][row] = mixedAvgDistance[row][column] = mixedMatrix[j][k] = mixedMatrix[k][j] = Double.isNaN(mixedDist) ? dFunctionType.getMaxDistance() : mixedDist;
				diffFAvgDistance[column][row] = diffFAvgDistance[row][column] = diffMatrix[j][k] = diffMatrix[k][j] = Double.isNaN(diffDist) ? dFunctionType.getMaxDistance() : diffDist;
				sameFAvgDistance[column][row] = sameFAvgDistance[row][column] = sameMatrix[j][k] = sameMatrix[k][j] = Double.isNaN(sameDist) ? dFunctionType.getMaxDistance() : sameDist;
			}
		}
		
		return new SpectraDistanceResult[] { 
			new SpectraDistanceResult(mixedMatrix, mixedAvgDistance), 
			new SpectraDistanceResult(diffMatrix, diffFAvgDistance), 
			new SpectraDistanceResult(sameMatrix, sameFAvgDistance) 
		};
	}
	
	@Progress
	public ProgressBean getProgressBean() {
		return this.progressBean;
	}
	
	public LabeledData[] getData() {
		return data;
	}
	
	public DiscriminantPeptideList getPeptideList() {
		return peptideList;
	}
	
	public MassPeptideToleranceType getPeptideToleranceType() {
		return peptideToleranceType;
	}
	
	public float getPeptideTolerance() {
		return peptideTolerance;
	}
	
	public DistanceStrategy getDistanceStrategy() {
		return distanceStrategy;
	}
	
	public DistanceFunctionType getDistance() {
		return distance;
	}
	
	public float getMinimumPresence() {
		return minimumPresence;
	}
	
	public ConversionValues getConversionValues() {
		return conversionValues;
	}
	
}
