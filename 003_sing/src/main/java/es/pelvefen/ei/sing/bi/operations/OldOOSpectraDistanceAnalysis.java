/*
 * Computes distances between mass-spectrum rows grouped three ways and writes each result to a new
 * spreadsheet document. analysis() turns the labelled strain data into a Weka Instances table,
 * zeroes peptides seen too rarely within a sample, and drops empty attributes. It then builds a
 * row-by-row matrix, a sample-by-sample matrix and three class-by-class matrices (mixed,
 * different-sample, same-sample). Every grouping step walks the data in the same nested order as
 * the table rows, so row order is the shared state all methods depend on. The same
 * DistanceFunction instance is reused, and only independentDistances gives it the table.
 */
package es.pelvefen.ei.sing.bi.operations;

import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.table.XCell;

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
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

@Operation(name = "OO Spectra Distance Analysis", description = "Performs spectra distance analysis.")
@Deprecated
public class OldOOSpectraDistanceAnalysis {
	private final ProgressBean progressBean = new ProgressBean();
	
	private LabeledData[] data;
	/**
	 * May stay null, in which case it is handed to the conversion as null.
	 */
	private DiscriminantPeptideList peptideList;
	private MassPeptideToleranceType peptideToleranceType = MassPeptideToleranceType.PPM;
	private float peptideTolerance = 150f;
	private DistanceStrategy distanceStrategy = DistanceStrategy.AVG;
	private DistanceFunctionType distance = DistanceFunctionType.HAMMING;
	private ConversionValues conversionValues = ConversionValues.PRESENCE;
	/**
	 * Fraction between 0 and 1 of a sample's rows in which a peptide must be non-zero for it to be
	 * kept in that sample; the default of 1 requires presence in every row.
	 */
	private float minimumPresence = 1f;
	
	@Port(name="Data", description="Strains data to analyze", allowNull=false, direction=Direction.INPUT, order=1)
	public void setData(LabeledData[] data) {
		this.data = data;
	}

	@Port(name = "Peptide List", description = "If provided, only these peptides will be analyzed.", allowNull = true, direction = Direction.INPUT, order = 2)
	public void setPeptideList(DiscriminantPeptideList peptideList) {
		this.peptideList = peptideList;
	}
	
	@Port(name = "Peptide Mass Tolerance Type", description = "Type of peptide mass tolerace used: absolute, relative or ppm.",
			allowNull = true, direction = Direction.INPUT, defaultValue = "PPM", order = 3)
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
		this.peptideToleranceType = peptideToleranceType;
	}

	@Port(name = "Peptide Mass Tolerance", description = "Acceptable difference between two measurements of the same mass.",
			allowNull = true, direction = Direction.INPUT, defaultValue = "150", order = 4)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}
	
	@Port(name="DistanceFunctionType Reference", description="Which value use when comparing two clusters.", direction=Direction.INPUT, allowNull=false, defaultValue="Average", order=5)
	public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
		this.distanceStrategy = distanceStrategy;
	}

	@Port(name="DistanceFunctionType Function", description="Function used to measure the distance between to clusters.", direction=Direction.INPUT, allowNull=false, defaultValue="Jaccard", order=6)
	public void setDistance(DistanceFunctionType distance) {
		this.distance = distance;
	}
	
	@Port(name="Conversion Values", description="", direction=Direction.INPUT, allowNull=false, defaultValue="PRESENCE", order=7)
	public void setConversionValues(ConversionValues conversionValues) {
		this.conversionValues = conversionValues;
	}

	@Port(name="Minimum Presence", description="", direction=Direction.INPUT, allowNull=false, defaultValue="1", order=8)
	public void setMinimumPresence(float minimumPresence) {
		this.minimumPresence = minimumPresence;
	}

	/**
	 * Filters per sample rather than globally: for each experimental-data block and each numeric
	 * attribute, it takes the share of the block's rows with a value above zero, and if that share
	 * is below the threshold, it sets the attribute to 0 in just those rows.
	 */
	private void removeMinimumPresence(Instances instances) {
		// The threshold and the observed share are both scaled by 100 and truncated, so the
		// comparison is between whole percentages.
		int minPresence = (int) (this.minimumPresence * 100);
		// Rows of each block are taken to sit contiguously in the table, in the same order as
		// this.data and its experimental data; offset marks where the current block begins.
		int offset = 0;
		for (LabeledData cData : this.data) {
			for (LabeledExperimentalData ceData : cData.getExperimentalData()){
				for (int i = 0; i < instances.numAttributes(); i++) {
					Attribute attr = instances.attribute(i);
					
					if (attr.isNumeric()) {
						DescriptiveStatistics ds = new DescriptiveStatistics();
						
						for (int j = 0; j < ceData.data.length; j++) {
							Instance instance = instances.get(offset + j);
							// Each row adds 1 or 0, so the mean is the presence share. Example: 3
							// of 4 rows positive gives 0.75, that is 75, which is below 100 (the
							// default) and the attribute is zeroed for the block, but it is kept
							// if minimumPresence is 0.5.
							ds.addValue(instance.value(attr) > 0 ? 1 : 0);
						}
						
						if (((int) (ds.getMean() * 100)) < minPresence) {
							for (int j = 0; j < ceData.data.length; j++) {
								Instance instance = instances.get(offset + j);
								instance.setValue(attr, 0);	
							}
						}
					}
				}
				offset += ceData.size();
			}
		}
		
		for (int i = 0; i < this.data.length; i++) {
			LabeledData cd = this.data[i];
			
			for (int j = 0; j < cd.countExperimentalData(); j++) {
			}
		}
	}
	
	@Port(direction=Direction.OUTPUT, order=1000)
	public SpectraDistanceAnalysisResult analysis() throws Exception {
		// Resolved before any work so the same function object is used by all three distance
		// computations.
		DistanceFunction dFunction = this.distance.getFunction();
		
		progressBean.setProgress(0f);
		progressBean.setAction("Generating instances...");
		Instances instances = ExperimentalDataToInstance.deepConvertClassifiedData(this.data, this.peptideList,
				this.peptideToleranceType, this.peptideTolerance, progressBean, this.conversionValues);
		System.out.println(instances);
		
		// The presence filter runs before the zero-attribute removal, so the removal sees the
		// zeros the filter wrote.
		this.removeMinimumPresence(instances);
		ExperimentalDataToInstance.removeZeroAttributes(instances);
		List<LabeledData> independentCD = ExperimentalDataToInstance.toIndependentClassifiedData(this.data);
		System.out.println(instances);
		
		// Must run first: it is the only call that passes the table to the distance function, and
		// the sample and class computations then call distance on the same object.
		SpectraDistanceResult spectraResult = independentDistances(dFunction, instances, independentCD);
		SpectraDistanceResult sampleResult = sampleDistances(dFunction, instances);
		SpectraDistanceResult[] classResult = classDistances(dFunction, instances, independentCD);
		
		progressBean.setProgress(0f);
		progressBean.setAction("Printing...");
		
		XSpreadsheetDocument xCalcDocument = OOUNOUtils.newSpreadsheetDocument();
		XSpreadsheet xSpreadsheet = OOUNOUtils.newSpreadsheet(xCalcDocument, "Spectrum Distances");
		
		// The formatted matrix carries labels in row 0 and column 0 and boxed Doubles elsewhere,
		// so header cells get text via setFormula and the rest get numbers. Here j is used as the
		// column and k as the row.
		Object[][] distanceMatrix = spectraResult.getFormattedDistances();
		for (int j = 0; j < distanceMatrix.length; j++) {
			for (int k = 0; k < distanceMatrix[j].length; k++) {
				XCell xCell = xSpreadsheet.getCellByPosition(j, k);
				if (j == 0 || k == 0)	xCell.setFormula((String) distanceMatrix[j][k]);
				else					xCell.setValue((Double) distanceMatrix[j][k]);
			}
		}
		
		XSpreadsheet xSpreadsheetSample = OOUNOUtils.newSpreadsheet(xCalcDocument, "Sample Distances");
		
		Object[][] sampleMatrix = sampleResult.getFormattedDistances();
		for (int j = 0; j < sampleMatrix.length; j++) {
			for (int k = 0; k < sampleMatrix[j].length; k++) {
				XCell xCell = xSpreadsheetSample.getCellByPosition(j, k);
				if (j == 0 || k == 0)	xCell.setFormula((String) sampleMatrix[j][k]);
				else					xCell.setValue((Double) sampleMatrix[j][k]);
			}
		}

		XSpreadsheet xSpreadsheetClass = OOUNOUtils.newSpreadsheet(xCalcDocument, "Class Distances");
		
		// The three class matrices have the same size and are stacked vertically on one sheet with
		// a blank row between them. With 2 classes each is 3 by 3: mixed fills rows 0 to 2,
		// different rows 4 to 6, same rows 8 to 10.
		Object[][] mixedMatrix = classResult[0].getFormattedDistances();
		Object[][] diffMatrix = classResult[1].getFormattedDistances();
		Object[][] sameMatrix = classResult[2].getFormattedDistances();
		for (int j = 0; j < mixedMatrix.length; j++) {
			for (int k = 0; k < mixedMatrix[j].length; k++) {
				XCell xCell = xSpreadsheetClass.getCellByPosition(k, j);
				// NaN cells stay empty; this happens where a statistic collected no pairs, as its
				// mean, min and max are then NaN.
				if (mixedMatrix[j][k] instanceof String)	xCell.setFormula((String) mixedMatrix[j][k]);
				else if (mixedMatrix[j][k] instanceof Double && ! Double.isNaN(((Double) mixedMatrix[j][k]).doubleValue()))
					xCell.setValue((Double) mixedMatrix[j][k]);
				
				xCell = xSpreadsheetClass.getCellByPosition(k, j + mixedMatrix.length + 1);
				if (diffMatrix[j][k] instanceof String)	xCell.setFormula((String) diffMatrix[j][k]);
				else if (diffMatrix[j][k] instanceof Double && ! Double.isNaN(((Double) diffMatrix[j][k]).doubleValue()))
					xCell.setValue((Double) diffMatrix[j][k]);
				
				xCell = xSpreadsheetClass.getCellByPosition(k, j + mixedMatrix.length + diffMatrix.length + 2);
				if (sameMatrix[j][k] instanceof String)	xCell.setFormula((String) sameMatrix[j][k]);
				else if (sameMatrix[j][k] instanceof Double && ! Double.isNaN(((Double) sameMatrix[j][k]).doubleValue()))
					xCell.setValue((Double) sameMatrix[j][k]);
			}
		}
		
		// Argument order follows classDistances: index 0 is mixed, 1 is different-sample, 2 is
		// same-sample.
		return new SpectraDistanceAnalysisResult(spectraResult, sampleResult,
				classResult[0], classResult[1], classResult[2]);
	}
	
	/**
	 * Computes every ordered pair, including each row with itself, so the n by n matrix is filled
	 * in full rather than mirrored from one triangle.
	 */
	private SpectraDistanceResult independentDistances(DistanceFunction dFunction, Instances instances, List<LabeledData> independentCD) {
		/* Instances distances */
		
		progressBean.setProgress(0f);
		progressBean.setAction("Calculating instances distance...");
		// The formatted copy is one larger in each direction to hold the id labels in row 0 and
		// column 0.
		Object[][] formattedDistanceMatrix = new Object[instances.size() + 1][instances.size() + 1];
		double[][] distanceMatrix = new double[instances.size()][instances.size()];
		
		// Gives the function the table it measures against; later distance calls elsewhere in this
		// class depend on this having been done.
		dFunction.setInstances(instances);
		
		for (int i = 0; i < instances.numInstances(); i++) {
			Instance iInstance = instances.instance(i);
			
			for (int j = 0; j < instances.numInstances(); j++) {
				double distance = dFunction.distance(iInstance, instances.instance(j));
				// The chained assignment stores the primitive in the double matrix and a boxed
				// Double in the Object matrix, which is what analysis casts back when printing.
				formattedDistanceMatrix[i + 1][j + 1] = distanceMatrix[i][j] = distance;
				progressBean.setProgress((float) (i * instances.numInstances() + j / (instances.numInstances() * 2)));
			}
		}
		
		/* Format results */
		
		for (int i = 1, ii = 0; ii < independentCD.size(); ii++) {
			// Labels are assigned in the order of the independent list and its experimental data,
			// with i starting at 1 to skip the header cell. They match the rows only if that list
			// follows the table's row order.
			LabeledData cData = independentCD.get(ii);
			
			for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
				formattedDistanceMatrix[i][0] = formattedDistanceMatrix[0][i] = ceData.getId();
				i++;
			}
		}
		
		return new SpectraDistanceResult(distanceMatrix, formattedDistanceMatrix);
	}

	/**
	 * Groups rows by experimental-data id and reduces all pairwise distances between each pair of
	 * groups to one number, according to the chosen strategy.
	 */
	private SpectraDistanceResult sampleDistances(DistanceFunction dFunction, Instances instances) {
		progressBean.setProgress(0f);
		progressBean.setAction("Calculating classes distance...");
		
		/* Group instances by sample */
		
		Map<String, Set<Instance>> instancesBySample = new TreeMap<String, Set<Instance>>();
		int index = 0;
		for (LabeledData cData : this.data) {
			for (LabeledExperimentalData ced : cData.getExperimentalData()) {
				String sampleName = ced.getId();
				
				for (int i = 0; i < ced.size(); i++) {
					if (! instancesBySample.containsKey(sampleName)) instancesBySample.put(sampleName, new HashSet<Instance>());
					// index walks the table in the same data order as the grouping loops, so each
					// row is assigned to the block it was generated from.
					instancesBySample.get(sampleName).add(instances.get(index++));
				}
			}
		}
		
		/* Calculate average distances */
		
		DescriptiveStatistics[][] avgDistance = new DescriptiveStatistics[instancesBySample.size()][instancesBySample.size()];
		
		int i = 0;
		for (Set<Instance> sampleInstances1 : instancesBySample.values()) {
			int j = 0;
			
			for (Set<Instance> sampleInstances2 : instancesBySample.values()) {
				DescriptiveStatistics ds = new DescriptiveStatistics();
				
				for (Instance instance1 : sampleInstances1) {
					for (Instance instance2 : sampleInstances2) {
						// Reference comparison skips only a row paired with itself. For a one-row
						// sample the diagonal statistic stays empty, and its value becomes NaN.
						if (instance1 != instance2) {
							ds.addValue(dFunction.distance(instance1, instance2));
						}
					}
				}
				
				avgDistance[i][j] = ds;
				
				j++;
			}
			
			i++;
		}
		
		/* Generate distance matrix */
		String[] sampleNames = instancesBySample.keySet().toArray(new String[instancesBySample.size()]);
		Object[][] formatedAvgDistance = new Object[avgDistance.length + 1][avgDistance.length + 1];
		double[][] distanceMatrix = new double[avgDistance.length][avgDistance.length];
		
		// Only the upper triangle (k from j) is computed and then mirrored, so the lower-triangle
		// statistics in avgDistance are never read.
		for (int j = 0; j < sampleNames.length; j++) {
			formatedAvgDistance[j + 1][0] = formatedAvgDistance[0][j + 1] = sampleNames[j];
			
			for (int k = j; k < sampleNames.length; k++) {
				switch (this.distanceStrategy) {
				case AVG:
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] =
							distanceMatrix[j][k] = distanceMatrix[k][j] = avgDistance[j][k].getMean();
					break;
				// isBiggerNearer flips which extreme counts as closest. For distances 0.2, 0.5 and
				// 0.9, where smaller means nearer, NEAREST gives 0.2, FARTHEST gives 0.9 and AVG
				// gives about 0.533.
				case NEAREST:
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] =
							distanceMatrix[j][k] = distanceMatrix[k][j] = this.distance.isBiggerNearer() ? avgDistance[j][k].getMax() : avgDistance[j][k].getMin();
					break;
				case FARTHEST:
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] =
							distanceMatrix[j][k] = distanceMatrix[k][j] = this.distance.isBiggerNearer() ? avgDistance[j][k].getMin() : avgDistance[j][k].getMax();
					break;
				}
			}
		}
		
		return new SpectraDistanceResult(distanceMatrix, formatedAvgDistance);
	}

	/**
	 * Produces three class-by-class summaries from the same rows: all cross pairs (mixed), pairs
	 * from different samples, and pairs from the same sample, each reduced by the chosen strategy.
	 */
	private SpectraDistanceResult[] classDistances(DistanceFunction dFunction, Instances instances, List<LabeledData> independentCD) {
		progressBean.setProgress(0f);
		progressBean.setAction("Calculating classes distance...");
		
		/* Group instances by class */
		
		Map<String, Set<Instance>> instancesByClass = new TreeMap<String, Set<Instance>>();
		// Assumes the i-th entry of the independent list corresponds to the i-th table row, so
		// each entry contributes exactly one row to its class group.
		for (int i = 0; i < independentCD.size(); i++) {
			String className = independentCD.get(i).getClassName();
			
			if (! instancesByClass.containsKey(className)) {
				instancesByClass.put(className, new HashSet<Instance>());
			}
			
			instancesByClass.get(className).add(instances.get(i));
		}
		
		/* Calculate average distances */
		
		DescriptiveStatistics[][] mixedDistance = new DescriptiveStatistics[instancesByClass.size()][instancesByClass.size()];
		
		int i = 0;
		for (Set<Instance> classInstances1 : instancesByClass.values()) {
			int j = 0;
			
			for (Set<Instance> classInstances2 : instancesByClass.values()) {
				DescriptiveStatistics ds = new DescriptiveStatistics();
				
				for (Instance instance1 : classInstances1) {
					for (Instance instance2 : classInstances2) {
						// As in the sample version, only self-pairs are skipped, so rows from the
						// same sample still add to the mixed statistic.
						if (instance1 != instance2) {
							ds.addValue(dFunction.distance(instance1, instance2));
						}
					}
				}
				
				mixedDistance[i][j] = ds;
				
				j++;
			}
			
			i++;
		}
		
		// A second grouping, class then sample, built by walking rows in data order. The outer
		// keys are class names sorted the same way as the keys of the first grouping, and the
		// matrix indices assume both hold the same classes.
		Map<String, Map<String, Set<Instance>>> instancesByClassAndSample = new TreeMap<String, Map<String, Set<Instance>>>();
		int index = 0;
		for (LabeledData cData : this.data) {
			if (! instancesByClassAndSample.containsKey(cData.getClassName())) {
				instancesByClassAndSample.put(cData.getClassName(), new TreeMap<String, Set<Instance>>());
			}
			Map<String, Set<Instance>> instancesBySample = instancesByClassAndSample.get(cData.getClassName());
			for (LabeledExperimentalData ced : cData.getExperimentalData()) {
				String sampleName = ced.getId();
				
				for (int j = 0; j < ced.size(); j++) {
					if (! instancesBySample.containsKey(sampleName)) instancesBySample.put(sampleName, new HashSet<Instance>());
					instancesBySample.get(sampleName).add(instances.get(index++));
				}
			}
		}
		
		/* Calculate average distances for same and different samples */
		
		DescriptiveStatistics[][] sameDistance = new DescriptiveStatistics[instancesByClassAndSample.size()][instancesByClassAndSample.size()];
		DescriptiveStatistics[][] diffDistance = new DescriptiveStatistics[instancesByClassAndSample.size()][instancesByClassAndSample.size()];
		
		// i advances once per class after all its samples, so every sample of class i adds to the
		// same row of accumulators.
		i = 0;
		for (Map<String, Set<Instance>> classSamples1 : instancesByClassAndSample.values()) {
			for (Map.Entry<String, Set<Instance>> cs1 : classSamples1.entrySet()) {
				String sampleName1 = cs1.getKey();
				Set<Instance> classInstances1 = cs1.getValue();
				
				int j = 0;
				for (Map<String, Set<Instance>> classSamples2 : instancesByClassAndSample.values()) {
					// Accumulators are created lazily on the first sample of class i and then
					// shared by that class's later samples, rather than being reset per sample.
					if (sameDistance[i][j] == null) sameDistance[i][j] = new DescriptiveStatistics();
					if (diffDistance[i][j] == null) diffDistance[i][j] = new DescriptiveStatistics();
					DescriptiveStatistics sameDS = sameDistance[i][j];
					DescriptiveStatistics diffDS = diffDistance[i][j];
					
					for (Map.Entry<String, Set<Instance>> cs2 : classSamples2.entrySet()) {
						String sampleName2 = cs2.getKey();
						Set<Instance> classInstances2 = cs2.getValue();
						
						// Pairs go by sample name alone, so two rows under the same sample name
						// count as same-sample even when they come from different classes.
						DescriptiveStatistics ds = sampleName1.equals(sampleName2) ? sameDS : diffDS;
						
						for (Instance instance1 : classInstances1) {
							for (Instance instance2 : classInstances2) {
								if (instance1 != instance2) {
									ds.addValue(dFunction.distance(instance1, instance2));
								}
							}
						}
					}
					
					j++;
				}
			}
			
			i++;
		}
		
		/* Generate distance matrix */
		
		String[] classNames = instancesByClass.keySet().toArray(new String[instancesByClass.size()]);
		
		// Unlike the other results, each matrix gets a text label in its corner cell, which is
		// what names the three blocks on the class sheet.
		Object[][] formatedAvgDistance = new Object[classNames.length + 1][classNames.length + 1];
		Object[][] diffFAvgDistance = new Object[classNames.length + 1][classNames.length + 1];
		Object[][] sameFAvgDistance = new Object[classNames.length + 1][classNames.length + 1];
		double[][] mixedMatrix = new double[classNames.length][classNames.length];
		double[][] diffMatrix = new double[classNames.length][classNames.length];
		double[][] sameMatrix = new double[classNames.length][classNames.length];
		
		formatedAvgDistance[0][0] = "Mixed";
		diffFAvgDistance[0][0] = "Different";
		sameFAvgDistance[0][0] = "Same";
		
		for (int j = 0; j < classNames.length; j++) {
			formatedAvgDistance[j + 1][0] = formatedAvgDistance[0][j + 1] = classNames[j];
			diffFAvgDistance[j + 1][0] = diffFAvgDistance[0][j + 1] = classNames[j];
			sameFAvgDistance[j + 1][0] = sameFAvgDistance[0][j + 1] = classNames[j];
			
			// As with samples, only entries with k at least j are read and mirrored, so the two
			// pair directions are not merged.
			for (int k = j; k < classNames.length; k++) {
				
				switch (this.distanceStrategy) {
				case AVG:
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] =
							mixedMatrix[j][k] = mixedMatrix[k][j] = mixedDistance[j][k].getMean();
					
					diffFAvgDistance[j + 1][k + 1] = diffFAvgDistance[k + 1][j + 1] =
							diffMatrix[j][k] = diffMatrix[k][j] = diffDistance[j][k].getMean();
					
					sameFAvgDistance[j + 1][k + 1] = sameFAvgDistance[k + 1][j + 1] =
							sameMatrix[j][k] = sameMatrix[k][j] = sameDistance[j][k].getMean();
					break;
				case NEAREST:
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] =
							mixedMatrix[j][k] = mixedMatrix[k][j] = this.distance.isBiggerNearer() ? mixedDistance[j][k].getMax() : mixedDistance[j][k].getMin();
					
					diffFAvgDistance[j + 1][k + 1] = diffFAvgDistance[k + 1][j + 1] =
							diffMatrix[j][k] = diffMatrix[k][j] = this.distance.isBiggerNearer() ? diffDistance[j][k].getMax() : diffDistance[j][k].getMin();
					
					sameFAvgDistance[j + 1][k + 1] = sameFAvgDistance[k + 1][j + 1] =
							sameMatrix[j][k] = sameMatrix[k][j] = this.distance.isBiggerNearer() ? sameDistance[j][k].getMax() : sameDistance[j][k].getMin();
					break;
				case FARTHEST:
					formatedAvgDistance[j + 1][k + 1] = formatedAvgDistance[k + 1][j + 1] =
							mixedMatrix[j][k] = mixedMatrix[k][j] = this.distance.isBiggerNearer() ? mixedDistance[j][k].getMin() : mixedDistance[j][k].getMax();
					
					diffFAvgDistance[j + 1][k + 1] = diffFAvgDistance[k + 1][j + 1] =
							diffMatrix[j][k] = diffMatrix[k][j] = this.distance.isBiggerNearer() ? diffDistance[j][k].getMin() : diffDistance[j][k].getMax();
					
					sameFAvgDistance[j + 1][k + 1] = sameFAvgDistance[k + 1][j + 1] =
							sameMatrix[j][k] = sameMatrix[k][j] = this.distance.isBiggerNearer() ? sameDistance[j][k].getMin() : sameDistance[j][k].getMax();
				}
			}
		}
		
		// Each result pairs the raw double matrix with its labelled copy for printing.
		return new SpectraDistanceResult[] {
				new SpectraDistanceResult(mixedMatrix, formatedAvgDistance),
				new SpectraDistanceResult(diffMatrix, diffFAvgDistance),
				new SpectraDistanceResult(sameMatrix, sameFAvgDistance)
		};
	}
	
	@Progress
	public ProgressBean getProgressBean() {
		return this.progressBean;
	}
}
