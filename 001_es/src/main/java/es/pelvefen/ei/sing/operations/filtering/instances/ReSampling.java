/*
 * Draws a random sample of instances from one matrix using Weka's supervised Resample filter, and
 * writes the result to a file in the chosen format. The setters store filter options and the
 * output path. create configures the filter from those fields, pushes the input instances through
 * it, writes the output, and returns the input matrix alongside a new matrix wrapping the written
 * file. Three validate methods, named in the port annotations, bound the bias, the sample size and
 * the seed. Any failure while filtering or writing is rethrown unchecked, so no output matrix is
 * built in that case.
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
import weka.filters.supervised.instance.Resample;

@Operation(description = "Produces a random Oversampling over a dataset.")
public class ReSampling {
	static Logger logger = Logger.getLogger(ReSampling.class);

	private SparseCSVMatrixData inputSparseMatrix;
	private File outputSparseMatrix;
	/**
	 * The field is a double while its setter takes a float; the widening is exact.
	 */
	private double bias;
	/**
	 * Filled by setAdjustWeights, the port labelled as inverting the instance selection.
	 */
	private boolean invertSelecction;
	private boolean noReplacement;
	private int randomSeed;
	private double sampleSizePercent;
	private FormatFile format;

	@Port(direction = Direction.INPUT, name = "Input Sparse matrix", order = 1)
	public void setInputTrainSparseMatrix(SparseCSVMatrixData sparsematrix) {
		this.inputSparseMatrix = sparsematrix;
	}

	@Port(direction = Direction.INPUT, name = "Output Sparse matrix", order = 2)
	public void setOutputTestSparseMatrix(File sparsematrix) {
		this.outputSparseMatrix = sparsematrix;
	}

	@Port(direction = Direction.INPUT, defaultValue = "0.0", validateMethod = "validateBiasFactor", name = "Bias factor", description = "Float values between 0.0 to 1.0. i.e. value equal to 1.0 means a binomial distribution.", order = 3)
	public void setBiasToUniformClass(float f) {
		this.bias = f;
	}

	@Port(direction = Direction.INPUT, name = "Invert instance selection", order = 4)
	public void setAdjustWeights(boolean b) {
		this.invertSelecction = b;
	}
	
	@Port(direction = Direction.INPUT, name = "No instance replacement", order = 5)
	public void setNoReplacement(boolean f) {
		this.noReplacement = f;
	}

	@Port(direction = Direction.INPUT, defaultValue = "1", validateMethod = "validateSeed", name = "Random Seed", description = "Integer values greather or equal to 1", order = 6)
	public void setRandomSeed(int i) {
		this.randomSeed = i;
	}
	
	/**
	 * The percentage is relative to the input size, so 200 instances at 50.0 yield a sample of
	 * 100.
	 */
	@Port(direction = Direction.INPUT, defaultValue="100.0", validateMethod = "validateSampleSize", name = "Sample size percent to use", description = "Float values between 0.0 to 100.0.", order = 7)
	public void setSampleSizePercent(float f) {
		this.sampleSizePercent = f;
	}

	@Port(direction = Direction.INPUT, name = "Output format Files", order = 8)
	public void setFormatFile(FormatFile format) {
		this.format = format;
	}

	@Port(direction = Direction.OUTPUT, order = 9)
	public SparseCSVMatrixData[] create() {
		try {
			// Input matrix from previous operations
			Instances data = this.inputSparseMatrix.getIns();

			Resample flt = new Resample();
			// All options are set before setInputFormat, so the configuration is already in place
			// when the filter learns the input format.
			flt.setBiasToUniformClass(this.bias);
			flt.setInvertSelection(this.invertSelecction);
			flt.setNoReplacement(this.noReplacement);
			flt.setRandomSeed(this.randomSeed);
			flt.setSampleSizePercent(this.sampleSizePercent);

			flt.setInputFormat(data);
			// useFilter feeds every instance of data through the configured filter and returns the
			// instances it produces.
			Instances filteredData = Filter.useFilter(data, flt);

			// Create a new matrix
			this.outputSparseMatrix = SparseCSVMatrixData.addFileEnds(
					this.outputSparseMatrix, this.format);
			SparseCSVMatrixData.doWrite(this.outputSparseMatrix,
					filteredData, this.format);

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		SparseCSVMatrixData outPutM1 = new SparseCSVMatrixData(
				this.outputSparseMatrix);
		// An input named "genes" produces "genes_Filtered"; a null name uses the fixed fallback
		// label.
		outPutM1
				.setName(this.inputSparseMatrix.getName() != null ? this.inputSparseMatrix
						.getName()
						+ "_Filtered"
						: "OutputSparseMatrixFiltered");
		// The untouched input comes first and the resampled matrix second.
		return new SparseCSVMatrixData[] { this.inputSparseMatrix, outPutM1 };
	}
	

	public void validateBiasFactor(float f) {
		// Only bias values from 0.0 to 1.0 pass.
		ValidateValues.validateBetweenZeroToOne(f, "Bias factor");
	}
	
	public void validateSampleSize(float f) {
		ValidateValues.validateBetweenZeroTo100(f, "Sample size percent");
	}
	
	public void validateSeed(int f) {
		// Seeds below 1 are rejected, which matches the port default of 1.
		ValidateValues.validateGreatherOrEqualToOne(f, "Random seed");
	}

}
