/*
 * Reduces one matrix with Weka's supervised SpreadSubsample filter, which subsamples instances
 * class by class, and writes the result in the chosen format. The port setters store the filter
 * options, the output path and the format. create builds the filter from them, runs the input
 * instances through it, writes the filtered set, and returns the input matrix together with a new
 * matrix wrapping the written file. Validate methods named in the port annotations keep spread and
 * max count at or above zero and the seed at or above one. Any exception from filtering or writing
 * is wrapped and rethrown, so create produces no result in that case.
 */
package es.pelvefen.ei.sing.operations.filtering.instances;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.operations.classification.ValidateValues;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.supervised.instance.SpreadSubsample;

@Operation(description = "Produces a random subsample over a dataset")
public class SubSampling {
	static Logger logger = Logger.getLogger(SubSampling.class);

	private SparseCSVMatrixData inputSparseMatrix;
	private File outputSparseMatrix;
	/**
	 * When true, the filter adjusts instance weights so that each class keeps its original total
	 * weight after subsampling.
	 */
	private boolean adjustWeights;
	/**
	 * At the default of 0.0 no spread limit applies; per the port description, a value of 10
	 * allows up to a 10:1 ratio between classes.
	 */
	private double distributionSpread;
	/**
	 * The default of 0.0 leaves the number of instances per class uncapped.
	 */
	private double maxCount;
	private int randomSeed;
	private FormatFile format;

	@Port(direction = Direction.INPUT, name = "Input Sparse matrix", order = 1)
	public void setInputTrainSparseMatrix(SparseCSVMatrixData sparsematrix) {
		this.inputSparseMatrix = sparsematrix;
	}

	@Port(direction = Direction.INPUT, name = "Output Sparse matrix", order = 2)
	public void setOutputTestSparseMatrix(File sparsematrix) {
		this.outputSparseMatrix = sparsematrix;
	}

	@Port(direction = Direction.INPUT, name = "Adjust Weights", order = 3)
	public void setAdjustWeights(boolean b) {
		this.adjustWeights = b;
	}

	@Port(direction = Direction.INPUT, defaultValue = "0.0", validateMethod = "validateSpread", name = "Distribution spread", description = "Values greather or equal to 0.0. i.e. value equal to 10 means 10:1 ratio between classes", order = 4)
	public void setDistributionSpread(double f) {
		this.distributionSpread = f;
	}

	@Port(direction = Direction.INPUT, defaultValue = "0.0", validateMethod = "validateMaxCount", name = "Max count", description = "Maximun instances per class. Value 0.0 ignores the parameter", order = 5)
	public void setMaxCount(double f) {
		this.maxCount = f;
	}

	@Port(direction = Direction.INPUT, defaultValue = "1", validateMethod = "validateSeed", name = "Random seed", description = "Integer values greather or equal to 1", order = 6)
	public void setRandomSeed(int i) {
		this.randomSeed = i;
	}

	@Port(direction = Direction.INPUT, name = "Output format Files", order = 7)
	public void setFormatFile(FormatFile format) {
		this.format = format;
	}

	@Port(direction = Direction.OUTPUT, order = 8)
	public SparseCSVMatrixData[] create() {
		try {
			// Input matrix from previous operations
			Instances data = this.inputSparseMatrix.getIns();

			SpreadSubsample flt = new SpreadSubsample();
			// Every option is applied before setInputFormat, so the filter is fully configured
			// when it receives the input format.
			flt.setDistributionSpread(this.distributionSpread);
			flt.setMaxCount(this.maxCount);
			flt.setRandomSeed(this.randomSeed);
			flt.setAdjustWeights(this.adjustWeights);

			flt.setInputFormat(data);
			// Every instance of data passes through the configured filter, and the result is a new
			// set of instances.
			Instances filteredData = Filter.useFilter(data, flt);

			// Create a new matrix
			this.outputSparseMatrix = SparseCSVMatrixData.addFileEnds(
					this.outputSparseMatrix, this.format);
			SparseCSVMatrixData
					.doWrite(this.outputSparseMatrix, filteredData, this.format);

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(
				this.outputSparseMatrix);
		// For example, "samples" becomes "samples_Filtered"; a null input name falls back to the
		// fixed label.
		outPutM1
				.setName(this.inputSparseMatrix.getName() != null ? this.inputSparseMatrix
						.getName()
						+ "_Filtered"
						: "OutputSparseMatrixFiltered");
		// The input matrix comes first and the subsampled matrix second.
		return new SparseCSVMatrixData[] { this.inputSparseMatrix, outPutM1 };
	}

	public void validateSpread(double f) {
		ValidateValues.validateGreatherOrEqualToZero(f, "Distribution spread");
	}

	public void validateMaxCount(double f) {
		// A max count of zero passes validation because zero is the port's "ignore" value.
		ValidateValues.validateGreatherOrEqualToZero(f, "Max count");
	}

	public void validateSeed(int f) {
		ValidateValues.validateGreatherOrEqualToOne(f, "Random seed");
	}

}
