package es.pelvefen.ei.sing.datatypes.maths;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The Class ArrayConfusionMatrix.
 */
public class ArrayConfusionMatrix implements ConfusionMatrix {
	
	/**
	 * Creates the confusion matrix.
	 *
	 * @param classes the classes
	 * @param matrix the matrix
	 * @return the array confusion matrix
	 */
	public static <T extends Number> ArrayConfusionMatrix createConfusionMatrix(String[] classes, T[][] matrix) {
		// Each cell is converted with doubleValue(), so a null cell throws here. Rows of uneven
		// length are copied as they are and then rejected by the constructor.
		double[][] doubleMatrix = new double[matrix.length][];
		
		for (int i = 0; i < matrix.length; i++) {
			doubleMatrix[i] = new double[matrix[i].length];
			for (int j = 0; j < matrix[i].length; j++)
				doubleMatrix[i][j] = matrix[i][j].doubleValue();
		}
		
		return new ArrayConfusionMatrix(classes, doubleMatrix);
	}
	
	/**
	 * Creates the confusion matrix.
	 *
	 * @param classes the classes
	 * @param matrix the matrix
	 * @return the array confusion matrix
	 */
	public static ArrayConfusionMatrix createConfusionMatrix(String[] classes, int[][] matrix) {
		double[][] doubleMatrix = new double[matrix.length][];
		
		for (int i = 0; i < matrix.length; i++) {
			doubleMatrix[i] = new double[matrix[i].length];
			for (int j = 0; j < matrix[i].length; j++)
				doubleMatrix[i][j] = matrix[i][j];
		}
		
		return new ArrayConfusionMatrix(classes, doubleMatrix);
	}
	
	/**
	 * Creates the confusion matrix.
	 *
	 * @param classes the classes
	 * @param matrix the matrix
	 * @return the array confusion matrix
	 */
	public static ArrayConfusionMatrix createConfusionMatrix(String[] classes, long[][] matrix) {
		double[][] doubleMatrix = new double[matrix.length][];
		
		for (int i = 0; i < matrix.length; i++) {
			doubleMatrix[i] = new double[matrix[i].length];
			for (int j = 0; j < matrix[i].length; j++)
				doubleMatrix[i][j] = matrix[i][j];
		}
		
		return new ArrayConfusionMatrix(classes, doubleMatrix);
	}
	
	/**
	 * To matrix.
	 *
	 * @param classes the classes
	 * @param realClasses the real classes
	 * @param predictedClasses the predicted classes
	 * @return the double[][]
	 */
	public static double[][] toMatrix(
		String[] classes, 
		String[] realClasses, 
		String[] predictedClasses
	) {
		// The two arrays are paired by index: element i of each describes the same sample.
		if (realClasses.length != predictedClasses.length)
			throw new IllegalArgumentException(
				"realClasses and predictedClasses have different lengths"
			);
		
		// Rows index the real class and columns the predicted class, in the order of classes.
		// Example: classes {a,b}, real {a,a,b}, predicted {a,b,b} gives [[1,1],[0,1]].
		final double[][] matrix = new double[classes.length][classes.length];
		
		for (int i=0; i<realClasses.length; i++) {
			final int iReal      = indexInArray(classes, realClasses[i]);
			final int iPredicted = indexInArray(classes, predictedClasses[i]);
			
			// One unknown label rejects the whole input; no partial matrix is returned.
			if (iReal < 0)
				throw new IllegalArgumentException(
					"Missing class in realClasses: " + realClasses[i]
				);
			if (iPredicted < 0)
				throw new IllegalArgumentException(
					"Missing class in predictedClasses: " + predictedClasses[i]
				);
			
			matrix[iReal][iPredicted] += 1.0;
		}
		
		return matrix;
	}
	
	/**
	 * Linear search by equals on each element. With duplicate names the first match wins, and a
	 * null element throws.
	 */
	private final static int indexInArray(String[] array, String value) {
		for (int i=0; i<array.length; i++)
			if (array[i].equals(value))
				return i;
		return -1;
	}
	
	/** The classes. */
	private final String[] classes;
	
	/** The matrix. */
	private final double[][] matrix;
	
	/** The class counts. */
	private final double[] classCounts;
	
	/** The real counts. */
	private final double[] realCounts;
	
	/** The predicted counts. */
	private final double[] predictedCounts;
	
	/** The counts. */
	private final double counts;
	
	/** The correct counts. */
	private final double correctCounts;
	
	/** The wrong counts. */
	private final double wrongCounts;
	
	/**
	 * Instantiates a new array confusion matrix.
	 *
	 * @param classes the classes
	 * @param realClasses the real classes
	 * @param predictedClasses the predicted classes
	 */
	public ArrayConfusionMatrix(
		String[] classes,
		String[] realClasses,
		String[] predictedClasses
	) {
		this(
			classes, 
			toMatrix(classes, realClasses, predictedClasses)
		);
	}

	/**
	 * Instantiates a new array confusion matrix.
	 *
	 * @param classes the classes
	 * @param matrix the matrix
	 */
	public ArrayConfusionMatrix(
		String[] classes,
		double[][] matrix
	) {
		// The matrix must be non-null and square, with one row and one column per class, in the
		// same order as classes.
		if (classes == null)
			throw new NullPointerException("classes");
		if (matrix == null)
			throw new NullPointerException("values");
		if (classes.length == 0)
			throw new IllegalArgumentException("classes");
		if (matrix.length != classes.length)
			throw new IllegalArgumentException("matrix and classes have different lengths");
		
		// The caller's classes array is kept, not copied, and getClasses returns that same array.
		this.classes = classes;
		// Cells are copied one by one, so later changes to the caller's matrix do not reach this
		// object.
		this.matrix = new double[classes.length][classes.length];
		this.classCounts = new double[classes.length];
		this.realCounts = new double[classes.length];
		this.predictedCounts = new double[classes.length];
		
		// These totals are kept as double, so fractional cell values are kept. Adding 0.5 twice
		// gives 1.
		double counts = 0;
		double correctCounts = 0;
		double wrongCounts = 0;
		
		for (int iReal = 0; iReal < classes.length; iReal++) {
			// I check the .length for detect some malformed matrix
			if (classes.length != matrix[iReal].length)
				throw new IllegalArgumentException("malformed matrix");
			
			for (int iPredicted = 0; iPredicted < classes.length; iPredicted++) {
				final double value = matrix[iReal][iPredicted];
				this.matrix[iReal][iPredicted] = value;
				this.realCounts[iReal] += value;
				this.predictedCounts[iPredicted] += value;
				counts += value;
				if (iReal == iPredicted) {
					correctCounts += value;
					// A diagonal cell is added once to its class.
					this.classCounts[iReal] += value;
				} else {
					wrongCounts += value;
					// An off-diagonal cell counts for both classes involved. classCounts[k] = row
					// k sum + column k sum - diagonal k; for [[1,1],[0,1]] both classes get 2.
					this.classCounts[iReal] += value;
					this.classCounts[iPredicted] += value;
				}
			}
		}
		
		this.counts = counts;
		this.correctCounts = correctCounts;
		this.wrongCounts = wrongCounts;
	}

	/**
	 * Index of class.
	 *
	 * @param className the class name
	 * @return the int
	 */
	protected int indexOfClass(String className) {
		return indexInArray(classes, className);
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#getCounts()
	 */
	public double getCounts() {
		return this.counts;
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#getClasses()
	 */
	public String[] getClasses() {
		return this.classes;
	}

	/**
	 * Count classes.
	 *
	 * @return the int
	 */
	public int countClasses() {
		return this.classes.length;
	}

	/**
	 * Checks for class.
	 *
	 * @param className the class name
	 * @return true, if successful
	 */
	public boolean hasClass(String className) {
		if (this.indexOfClass(className) >= 0)
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#getMatrix()
	 */
	public double[][] getMatrix() {
		// clone() copies only the outer array; the returned rows are the internal rows.
		return this.matrix.clone();
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#counts(java.lang.String, java.lang.String)
	 */
	public double counts(String realClass, String predictedClass) {
		final int realClassIndex = this.indexOfClass(realClass);
		if (realClassIndex < 0)
			throw new IllegalArgumentException("Invalid real class: " + realClass);
		
		final int predictedClassIndex = this.indexOfClass(predictedClass);
		if (predictedClassIndex < 0)
			throw new IllegalArgumentException("Invalid predicted class: " + predictedClass);
		
		return this.matrix[realClassIndex][predictedClassIndex];
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#realCounts(java.lang.String)
	 */
	public double realCounts(String realClass) {
		final int classIndex = this.indexOfClass(realClass);
		if (classIndex < 0)
			throw new IllegalArgumentException("Invalid real class: " + realClass);
		
		return this.realCounts[classIndex];
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#predictedCounts(java.lang.String)
	 */
	public double predictedCounts(String predictedClass) {
		final int classIndex = this.indexOfClass(predictedClass);
		if (classIndex < 0)
			throw new IllegalArgumentException("Invalid predicted class: " + predictedClass);
		
		return this.predictedCounts[classIndex];
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#correctCounts()
	 */
	public double correctCounts() {
		return this.correctCounts;
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#wrongCounts()
	 */
	public double wrongCounts() {
		return this.wrongCounts;
	}

	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#merge(es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix)
	 */
	public ConfusionMatrix merge(ConfusionMatrix matrix) {
		final String[] classes;
		final double[][] mergeMatrix;
		// Arrays.equals needs the same names in the same order. Only then are cells added position
		// by position.
		if (Arrays.equals(this.getClasses(), matrix.getClasses())) {
			classes = this.getClasses();
			mergeMatrix = new double[classes.length][];
			for (int i = 0; i < classes.length; i++)
				mergeMatrix[i] = this.matrix[i].clone();
			
			final double[][] otherMatrix = matrix.getMatrix();
			for (int i = 0; i < classes.length; i++)
				for (int j = 0; j < classes.length; j++)
					mergeMatrix[i][j] += otherMatrix[i][j];
		} else {
			// TreeSet removes duplicate names and sorts them, so the merged class order is
			// alphabetical, not the order of either input.
			final TreeSet<String> classesSet = new TreeSet<String>();
			classesSet.addAll(Arrays.asList(this.getClasses()));
			classesSet.addAll(Arrays.asList(matrix.getClasses()));
			
			classes = classesSet.toArray(new String[classesSet.size()]);
			
			mergeMatrix = new double[classes.length][classes.length];
			final List<String> otherClasses = Arrays.asList(matrix.getClasses());
			
			for (int i = 0; i < classes.length; i++)
				for (int j = 0; j < classes.length; j++) {
					if (this.hasClass(classes[i]) && this.hasClass(classes[j]))
						mergeMatrix[i][j] += this.counts(classes[i], classes[j]);
					if (otherClasses.contains(classes[i]) && otherClasses.contains(classes[j]))
						mergeMatrix[i][j] += matrix.counts(classes[i], classes[j]);
				}
		}
		
		return new ArrayConfusionMatrix(classes, mergeMatrix);
	}
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix#classCounts(java.lang.String)
	 */
	@Override
	public double classCounts(String className) {
		return this.classCounts[this.indexOfClass(className)];
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Calcula el tamaño máximo que tienen los valores de la matriz
		int max = Integer.MIN_VALUE;
		// The cell width is the widest cell text as given by numberToString.
		for (int i = 0; i < matrix.length; i++)
			for (int j = 0; j < matrix[i].length; j++)
				max = Math.max(max, numberToString(matrix[i][j]).length());
		final String[] classes = this.getClasses();
		final int cellSize = Math.max(classes.length, max);
		
		// Inicia la línea dedicada al separador
		String cellSeparator = "";
		// cellSize + 2 dashes match the width printCell produces, which is one space of padding on
		// each side.
		for (int i = 0; i < cellSize + 2; i++)
			cellSeparator += "-";
		cellSeparator += "+";
		String separator = cellSeparator;
		
		// The header row holds a blank corner cell, then the column numbers 1..n. The numbers are
		// mapped to class names at the end of the output.
		final StringBuilder sb = new StringBuilder(printCell("", cellSize));
		sb.append('|');
		for (int i = 1; i <= classes.length; i++) {
			sb.append(printCell(i, cellSize)).append('|');
			separator += cellSeparator;
		}
		sb.append('\n').append(separator).append('\n');
		
		for (int i=0; i<matrix.length; i++) {
			sb.append(printCell(i+1, cellSize)).append('|');
			for (int j=0; j<matrix[i].length; j++)
				sb.append(printCell(matrix[i][j], cellSize)).append('|');
			sb.append('\n').append(separator).append('\n');
		}
		
		// Presenta las clases
		sb.append('\n');
		for (int i=0; i<classes.length; i++)
			sb.append(i+1).append(" => ").append(classes[i]).append('\n');
		
		return sb.toString();
	}
	
	/**
	 * Right-aligns the text by left-padding it to cellSize. Example: "7" with cellSize 3 gives "
	 * 7 ".
	 */
	private final static String printCell(Object object, int cellSize) {
		String text = object.toString();
		for (int i = text.length(); i < cellSize; i++)
			text = ' ' + text;
		return " " + text + " ";
	}
	
	/**
	 * Whole values print without a fraction: 3.0 gives "3", while -2.5 gives "-2.5". The sign is
	 * added separately because the magnitude comes from Math.abs.
	 */
	private final static String numberToString(double number){
		final StringBuilder sb = new StringBuilder();
		if (number<0)
			sb.append('-');
		final BigDecimal bdValue = BigDecimal.valueOf(Math.abs(number));
		try {
			sb.append(bdValue.longValueExact());
		} catch (ArithmeticException ae) {
			sb.append(bdValue);
		}
		
		return sb.toString();
	}
}
