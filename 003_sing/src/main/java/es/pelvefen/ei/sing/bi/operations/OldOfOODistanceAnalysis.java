/*
 * Measures distances between experimental samples and then between their labeled groups, and
 * writes both matrices to a new spreadsheet document. The framework injects inputs through the
 * @Port setters, then calls analysis(), which converts the sorted groups into Weka instances. It
 * fills a sample-by-sample matrix, collects per-pair-of-groups distance statistics with the same
 * distance function, and reduces each to one value according to the chosen strategy. Progress is
 * reported through the shared progressBean, which the framework reads via getProgressBean().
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
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunction;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceFunctionType;
import es.pelvefen.ei.sing.bi.operations.distances.DistanceStrategy;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.ProgressBean;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

import weka.core.Instance;
import weka.core.Instances;

@Operation(
	name = "OO Distance Analysis",
	description = "Performs distance analysis."
)
@Deprecated
public class OldOfOODistanceAnalysis {
	/**
	 * Written by analysis() while it runs and read by the framework through getProgressBean().
	 */
	private final ProgressBean progressBean = new ProgressBean();
	
	/**
	 * Kept sorted by id; this order fixes the block of instance indices each group occupies in
	 * analysis().
	 */
	private LabeledData[] data;
	
	private DiscriminantPeptideList peptideList;
	
	private MassPeptideToleranceType peptideToleranceType =MassPeptideToleranceType.PPM;
	private float peptideTolerance =150f;
	
	private DistanceStrategy distanceStrategy =DistanceStrategy.AVG;
	private DistanceFunctionType distance =DistanceFunctionType.HAMMING;
	
	private ExperimentalDataToInstance.ConversionValues conversionValues =ExperimentalDataToInstance.ConversionValues.POP;
	private float minimumPresence = 1.0f;
	
	@Port(
		name = "Data",
		description = "Strains data to analyze",
		allowNull = false,
		direction = Direction.INPUT,
		order = 1
	)
	public void setData(final LabeledData[] data) {
		// Sorting a private copy leaves the caller's array in its original order.
		this.data = new LabeledData[data.length];
		System.arraycopy(data, 0, this.data, 0, data.length);
		
		// Sort population labels
		Arrays.sort(
			this.data,
			new Comparator<LabeledData>() {
				@Override
				public int compare(LabeledData o1, LabeledData o2) {
					// The id order decides both the header order and the instance offsets that
					// analysis() computes for each group.
					return o1.getId().compareTo(o2.getId());
				}
			}
		);
	}
	
	@Port(
		name = "Peptide List",
		description = "If provided, only these peptides will be analyzed.",
		allowNull = true,
		direction = Direction.INPUT,
		order = 2
	)
	public void setPeptideList(DiscriminantPeptideList peptideList) {
		this.peptideList = peptideList;
	}
	
	@Port(
		name = "Peptide Mass Tolerance Type",
		description = "Type of peptide mass tolerace used: absolute, relative or ppm.",
		allowNull = true,
		direction = Direction.INPUT,
		defaultValue = "PPM",
		order = 3
	)
	public void setPeptideToleranceType(MassPeptideToleranceType peptideToleranceType) {
		this.peptideToleranceType = peptideToleranceType;
	}
	
	@Port(
		name = "Peptide Mass Tolerance",
		description = "Acceptable difference between two measurements of the same mass.",
		allowNull = true,
		direction = Direction.INPUT,
		defaultValue = "150",
		order = 4
	)
	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}
	
	@Port(
	name = "DistanceFunctionType Reference",
	description = "Which value use when comparing two clusters.",
	direction = Direction.INPUT,
	allowNull = false,
	defaultValue = "Average",
	order = 5
	)
	public void setDistanceStrategy(DistanceStrategy distanceStrategy) {
		this.distanceStrategy = distanceStrategy;
	}
	
	@Port(
		name = "DistanceFunctionType Function",
		description = "Function used to measure the distance between to clusters.",
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "Manhattan",
		order = 6
	)
	public void setDistance(DistanceFunctionType distance) {
		this.distance = distance;
	}
	
	@Port(
		name = "Conversion Values",
		description = "",
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "POP",
		order = 7
	)
	public void setConversionValues(ExperimentalDataToInstance.ConversionValues conversionValues) {
		this.conversionValues = conversionValues;
	}
	
	@Port(
		name = "Minimum Presence",
		description = "",
		direction = Direction.INPUT,
		allowNull = false,
		defaultValue = "1",
		order = 8
	)
	public void setMinimumPresence(float minimumPresence) {
		this.minimumPresence = minimumPresence;
	}
	
	@Port(
		direction = Direction.OUTPUT,
		order = 1000
	)
	public Object[][] analysis() throws Exception {
		progressBean.setProgress(0f);
		progressBean.setAction("Generating instances...");
		
		// The header loop and the group loop below assume one instance per experimental sample,
		// ordered by sorted group and then by getExperimentalData() order.
		Instances instances = ExperimentalDataToInstance.convertClassifiedData(
			this.data, this.peptideList,
			this.peptideToleranceType, this.peptideTolerance,
			progressBean,
			this.minimumPresence,
			this.conversionValues
		);
		
		ExperimentalDataToInstance.removeZeroAttributes(instances);
		System.out.println(instances);
		
		progressBean.setAction("Calculating instances distance...");
		
		// Row 0 and column 0 hold sample ids, so sample i sits at index i+1; cell [0][0] stays
		// null.
		Object[][] distanceMatrix = new Object[instances.size() + 1][instances.size() + 1];
		
		// The same function object, bound to these instances, is reused for the group distances
		// below.
		DistanceFunction dFunction = this.distance.getFunction();
		dFunction.setInstances(instances);
		
		for (int i = 0; i < instances.numInstances(); i++) {
			final Instance iInstance = instances.instance(i);
			
			for (int j = 0; j < instances.numInstances(); j++) {
				// The diagonal is set to 0 without calling the distance function.
				double distance =(i==j)? 0d : dFunction.distance(
					iInstance, instances.instance(j)
				);
				
				distanceMatrix[i + 1][j + 1] = distance;
				
				progressBean.setProgress(
					i *instances.numInstances() +j /(instances.numInstances()*2)
				);
			}
		}
		
		// Loading row and column headers
		{
			int i= 1;
			
			for (final LabeledData cData : this.data)
				for (final LabeledExperimentalData ceData : cData.getExperimentalData()) {
					distanceMatrix[i][0] =distanceMatrix[0][i] =ceData.getId();
					
					i++;
				}
		}
		
		progressBean.setProgress(0f);
		progressBean.setAction("Calculating classes distance...");
		
		// Both branches give n(n+1)/2, the number of group pairs with i<=j: n=3 gives 3*1+3=6, n=4
		// gives 5*2=10.
		float progressMax =this.data.length%2==0?
			(this.data.length+1)*(this.data.length/2):
			this.data.length*(this.data.length/2) +this.data.length
		;
		
		// Only entries with i<=j are filled; the lower triangle stays null and is mirrored when
		// formatting.
		DescriptiveStatistics[][] avgDistance =new DescriptiveStatistics[this.data.length][this.data.length];
		
		// cDataCount is the index of the first instance of group i; cData2Count tracks the first
		// instance of group j as j advances.
		int cDataCount =0, cData2Count;
		for(int i =0; i<this.data.length; i ++) {
			final LabeledData cData =this.data[i];
			
			// Since j starts at i, group j's block starts where group i's block starts.
			cData2Count =cDataCount;
			
			for (int j = i; j < this.data.length; j ++) {
				DescriptiveStatistics stats =new DescriptiveStatistics();
				
				// Accesibles mediante data[ index ]:
				// -- -- LabeledData compop1 -> data[ i ]
				// -- -- LabeledData compop2 -> data[ j ]
				
				//calcular a distancia media entre as poboas ( as clases)
				// obteño o seguinte patior da matriz:
				/*
				*  |  |c1|c2|c3|...
				*  |--|--|--|--|---
				*  |c1|  |  |  |...
				*  |c2|  |  |  |...
				*  |c3|  |  |  |...
				*  |..|..|..|..|...
				*/
				
				// O cal calculamos a distancia entre cada un dos elementos das poboacionos
				final LabeledData cData2 =this.data[j];
				
				// Reset for each pair so both walks restart at their group's first instance.
				int ceDataCount =cDataCount;
				for (final LabeledExperimentalData ceData : cData.getExperimentalData()) {
					final Instance instance =instances.instance(ceDataCount ++);
					
					int ceData2Count =cData2Count;
					for (final LabeledExperimentalData ceData2 : cData2.getExperimentalData()) {
						final Instance instance2 =instances.instance(ceData2Count ++);
						
						// An element is not compared with itself.
						if (ceData != ceData2) stats.addValue(dFunction.distance(instance, instance2));
					}
				}
				
				// Moves to the first instance of the next group, e.g. groups of sizes 3 and 2 put
				// group j+1 at offset +5 after j+1 steps past both.
				cData2Count +=cData2.getExperimentalData().size();
				
				avgDistance[i][j] =stats;
				
				// Both branches equal i(i+1)/2; for i=2 that is 3*1=3 pairs, divided by
				// progressMax to get a fraction.
				progressBean.setProgress(
						( (i%2==0? (i+1)*(i/2): i*(i/2) +i) /progressMax )
				);
			}
			
			cDataCount +=cData.countExperimentalData();
		}
		
		// Same header layout as the sample matrix, one row and column per group.
		Object[][] formatedAvgDistance =new Object[avgDistance.length+1][avgDistance.length+1];
		
		/*
		 *  Escollese a estrutura da matriz: Asumimos que as poboacions van empezar por 1
		 * 0  |A |B |C |...
		 * A  |0.|1.|2.|...
		 * B  |1.|0.|3.|...
		 * C  |2.|3.|0.|...
		 * ...|..|..|..|...
		 */
		for (int i =0; i<this.data.length; i ++) {
			formatedAvgDistance[0][i +1] =this.data[i].getId();
			formatedAvgDistance[i +1][0] =this.data[i].getId();
			
			for (int j =i; j<this.data.length; j ++)
				switch (this.distanceStrategy) {
					case AVG:
						// Each pair is written to both [i][j] and [j][i], making the matrix
						// symmetric.
						formatedAvgDistance[i +1][j+1] =formatedAvgDistance[j+1][i +1] =avgDistance[i][j].getMean();
				break;
					case NEAREST:
						// NEAREST takes the maximum when the function treats larger values as
						// closer, otherwise the minimum; FARTHEST does the opposite.
						formatedAvgDistance[i +1][j+1] =formatedAvgDistance[j+1][i +1] =this.distance.isBiggerNearer()? avgDistance[i][j].getMax() : avgDistance[i][j].getMin();
				break;
					case FARTHEST:
						formatedAvgDistance[i +1][j+1] =formatedAvgDistance[j+1][i +1] =this.distance.isBiggerNearer()? avgDistance[i][j].getMin() : avgDistance[i][j].getMax();
				break;
				}
		}
		
		progressBean.setProgress(0f);
		progressBean.setAction("Printing...");
		
		XSpreadsheetDocument xCalcDocument = OOUNOUtils.newSpreadsheetDocument();
		XSpreadsheet xSpreadsheet = OOUNOUtils.newSpreadsheet(xCalcDocument, "Result");
		
		// Printing instances
		for (int i = 0; i < distanceMatrix.length; i++) {
			for (int j = 0; j < distanceMatrix[i].length; j++) {
				// Entry [i][j] goes to column i and row j, so the sheet holds the transpose of the
				// array.
				final XCell xCell = xSpreadsheet.getCellByPosition(i, j);
				// Header cells receive the id text through setFormula; all other cells get numeric
				// values.
				if (i == 0 || j == 0) xCell.setFormula((String)distanceMatrix[i][j]);
				else xCell.setValue((Double)distanceMatrix[i][j]);
			}
		}
		
		// Printing classes
		final XSpreadsheet xSpreadsheetClass = OOUNOUtils.newSpreadsheet(xCalcDocument, "Class Distances");
		for (int i = 0; i < formatedAvgDistance.length; i++) {
			for (int j = 0; j < formatedAvgDistance[i].length; j++) {
				// Unlike the sample sheet, column j and row i here match the array layout.
				final XCell xCell = xSpreadsheetClass.getCellByPosition(j, i);
				
				if (formatedAvgDistance[i][j] instanceof String) {
					xCell.setFormula((String) formatedAvgDistance[i][j]);
				} else if (formatedAvgDistance[i][j] instanceof Double && !Double.isNaN((Double) formatedAvgDistance[i][j])) {
					xCell.setValue((Double) formatedAvgDistance[i][j]);
				}
			}
		}
		
		// Only the sample matrix is returned; the group matrix exists only in the spreadsheet.
		return distanceMatrix;
	}
	
	@Progress
	public ProgressBean getProgressBean() {
		return progressBean;
	}
}
