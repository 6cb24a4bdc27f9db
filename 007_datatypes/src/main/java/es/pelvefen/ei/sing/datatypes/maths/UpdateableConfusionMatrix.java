/*
 * Keeps a square matrix of doubles, with rows for real classes and columns for predicted classes,
 * together with tallies derived from its cells: row sums, column sums, the total, the diagonal and
 * off-diagonal totals, and a per-class sum. The constructor fills the tallies in one pass.
 * addCount applies the same per-cell rules to a single observation, so cells and tallies stay in
 * step. Class names map to positions by a linear scan, and merge builds a new instance from two
 * matrices.
 */
package es.pelvefen.ei.sing.datatypes.maths;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class UpdateableConfusionMatrix implements ConfusionMatrix {
	/**
	 * Converts each boxed cell with doubleValue, so a null cell throws NullPointerException here;
	 * row lengths are checked by the constructor, not by this loop.
	 */
	public static <T extends Number> UpdateableConfusionMatrix createConfusionMatrix(String[] classes, T[][] matrix) {
		double[][] doubleMatrix = new double[matrix.length][];
		
		for (int i=0; i<matrix.length; i++) {
			doubleMatrix[i] = new double[matrix[i].length];
			for (int j=0; j<matrix[i].length; j++) {
				doubleMatrix[i][j] = matrix[i][j].doubleValue();
			}
		}
		
		return new UpdateableConfusionMatrix(classes, doubleMatrix);
	}
	
	public static UpdateableConfusionMatrix createConfusionMatrix(String[] classes, int[][] matrix) {
		double[][] doubleMatrix = new double[matrix.length][];
		
		for (int i=0; i<matrix.length; i++) {
			doubleMatrix[i] = new double[matrix[i].length];
			for (int j=0; j<matrix[i].length; j++) {
				doubleMatrix[i][j] = matrix[i][j];
			}
		}
		
		return new UpdateableConfusionMatrix(classes, doubleMatrix);
	}
	
	public static UpdateableConfusionMatrix createConfusionMatrix(String[] classes, long[][] matrix) {
		double[][] doubleMatrix = new double[matrix.length][];
		
		for (int i=0; i<matrix.length; i++) {
			doubleMatrix[i] = new double[matrix[i].length];
			for (int j=0; j<matrix[i].length; j++) {
				doubleMatrix[i][j] = matrix[i][j];
			}
		}
		
		return new UpdateableConfusionMatrix(classes, doubleMatrix);
	}
	
	/**
	 * Holds the caller's array itself, not a copy; position i names both row i and column i.
	 */
	private final String[] classes;
	private final double[][] matrix;
	/**
	 * Per class: its diagonal cell plus every off-diagonal cell in its row or its column, so each
	 * observation where the class is real or predicted counts once.
	 */
	private final double[] classCounts;
	private final double[] realCounts;
	private final double[] predictedCounts;
	private double counts;
	private double correctCounts;
	private double wrongCounts;
	
	/**
	 * All cells start at zero; a null classes array throws NullPointerException while the argument
	 * is being built.
	 */
	public UpdateableConfusionMatrix(String[] classes) {
		this(classes, new double[classes.length][classes.length]);
	}
	
	public UpdateableConfusionMatrix(String[] classes, double[][] matrix) {
		super();
		
		if (classes == null) {
			throw new NullPointerException("classes");
		} else if (matrix == null) {
			throw new NullPointerException("values");
		} else if (classes.length == 0) {
			throw new IllegalArgumentException("classes");
		} else if (matrix.length != classes.length) {
			throw new IllegalArgumentException("matrix and classes have different lengths");
		}
		
		this.classes = classes;
		// Cells are copied, so later edits to the caller's matrix do not reach this instance.
		this.matrix = new double[classes.length][classes.length];
		this.classCounts = new double[classes.length];
		this.realCounts = new double[classes.length];
		this.predictedCounts = new double[classes.length];
		
		double counts = 0;
		double correctCounts = 0;
		double wrongCounts = 0;
		
		double value;
		// Example: classes {a,b} with rows [3,1] and [2,4] give counts 10, correct 7, wrong 3,
		// realCounts [4,6], predictedCounts [5,5] and classCounts [6,7], since a gets 3+1+2 and b
		// gets 1+2+4.
		for (int iReal=0; iReal<classes.length; iReal++) {
			if (classes.length != matrix[iReal].length) {
				throw new IllegalArgumentException("malformed matrix");
			} else {
				for (int iPredicted=0; iPredicted<classes.length; iPredicted++) {
					value = matrix[iReal][iPredicted];
					
					this.matrix[iReal][iPredicted] = value;
					this.realCounts[iReal] += value;
					this.predictedCounts[iPredicted] += value;
					counts += value;
						
					if (iReal == iPredicted) {
						correctCounts += value;
						this.classCounts[iReal] += value;
					} else {
						wrongCounts += value;
						this.classCounts[iReal] += value;
						this.classCounts[iPredicted] += value;
					}
				}
			}
		}
		
		this.counts = counts;
		this.correctCounts = correctCounts;
		this.wrongCounts = wrongCounts;
	}
	
	/**
	 * Returns the first position whose name equals className, or -1; when names repeat, only the
	 * first of them is ever found.
	 */
	protected int indexOfClass(String className) {
		for (int i=0; i<classes.length; i++) {
			if (classes[i].equals(className)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public double getCounts() {
		return counts;
	}
	
	@Override
	public String[] getClasses() {
		return classes;
	}
	
	public int countClasses() {
		return classes.length;
	}
	
	public boolean hasClass(String className) {
		if (indexOfClass(className) >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public double[][] getMatrix() {
		return matrix.clone();
	}
	
	/**
	 * Both names are checked before anything changes, so a rejected call leaves all state as it
	 * was; a valid pair adds 1 under the constructor's per-cell rules.
	 */
	public void addCount(String realClass, String predictedClass) {
		int realClassIndex = indexOfClass(realClass), predictedClassIndex;
		
		if (realClassIndex < 0) {
			throw new IllegalArgumentException("Invalid real class: " + realClass);
		} else {
			predictedClassIndex = indexOfClass(predictedClass);
			
			if (predictedClassIndex < 0) {
				throw new IllegalArgumentException("Invalid predicted class: " + predictedClass);
			} else {
				matrix[realClassIndex][predictedClassIndex] += 1;
				this.realCounts[realClassIndex] += 1;
				this.predictedCounts[predictedClassIndex] += 1;
					
				if (realClassIndex == predictedClassIndex) {
					this.correctCounts += 1;
					this.classCounts[realClassIndex] += 1;
				} else {
					this.wrongCounts += 1;
					this.classCounts[realClassIndex] += 1;
					this.classCounts[predictedClassIndex] += 1;
				}
				
				counts += 1;
			}
		}
	}
	
	/**
	 * Unequal lengths are rejected before any pair is added; otherwise pairs go in by index, and
	 * an unknown name at position k throws after pairs 0 to k-1 are already recorded.
	 */
	public void addCounts(String[] realClasses, String[] predictedClasses) {
		if (realClasses.length == predictedClasses.length) {
			for (int i=0; i<realClasses.length; i++) {
				addCount(realClasses[i], predictedClasses[i]);
			}
		} else {
			throw new IllegalArgumentException("realClasses and predictedClasses have different lengths");
		}
	}
	
	@Override
	public double counts(String realClass, String predictedClass) {
		int realClassIndex = indexOfClass(realClass), predictedClassIndex;
		
		if (realClassIndex < 0) {
			throw new IllegalArgumentException("Invalid real class: " + realClass);
		} else {
			predictedClassIndex = indexOfClass(predictedClass);
			
			if (predictedClassIndex < 0) {
				throw new IllegalArgumentException("Invalid predicted class: " + predictedClass);
			} else {
				return matrix[realClassIndex][predictedClassIndex];
			}
		}
	}
	
	@Override
	public double realCounts(String realClass) {
		int classIndex = indexOfClass(realClass);
		
		if (classIndex<0) {
			throw new IllegalArgumentException("Invalid real class: " + realClass);
		}
		
		return realCounts[classIndex];
	}
	
	@Override
	public double predictedCounts(String predictedClass) {
		int classIndex = indexOfClass(predictedClass);
		
		if (classIndex<0) {
			throw new IllegalArgumentException("Invalid predicted class: " + predictedClass);
		}
		
		return predictedCounts[classIndex];
	}

	@Override
	public double correctCounts() {
		return correctCounts;
	}
	
	@Override
	public double wrongCounts() {
		return wrongCounts;
	}
	
	/**
	 * Returns a new instance and leaves both inputs unchanged; when the class arrays match element
	 * by element in the same order, cells are summed position by position.
	 */
	@Override
	public ConfusionMatrix merge(ConfusionMatrix matrix) {
		double[][] mergeMatrix;
		String[] classes;
		
		if (Arrays.equals(getClasses(), matrix.getClasses())) {
			classes = getClasses();
			// Copy each row so that this matrix is left untouched
			mergeMatrix = new double[classes.length][];
			for (int i=0; i<classes.length; i++) {
				mergeMatrix[i] = this.matrix[i].clone();
			}
			final double[][] otherMatrix = matrix.getMatrix();
			
			for (int i=0; i<classes.length; i++) {
				for (int j=0; j<classes.length; j++) {
					mergeMatrix[i][j] += otherMatrix[i][j];
				}
			}
		} else {
			// This branch is taken whenever the arrays differ, even only in order. Example: this
			// {b,a} and other {a,c} give the sorted union {a,b,c}; cell (a,b) comes only from
			// this, (a,c) only from other, (a,a) from both, and (b,c) stays 0.
			TreeSet<String> classesSet = new TreeSet<String>();
			classesSet.addAll(Arrays.asList(getClasses()));
			classesSet.addAll(Arrays.asList(matrix.getClasses()));
			classes = classesSet.toArray(new String[classesSet.size()]);
			final List<String> otherClasses = Arrays.asList(matrix.getClasses());
			
			mergeMatrix = new double[classes.length][classes.length];
			
			for (int i=0; i<classes.length; i++) {
				for (int j=0; j<classes.length; j++) {
					if (this.hasClass(classes[i]) && this.hasClass(classes[j])) {
						mergeMatrix[i][j] += this.counts(classes[i], classes[j]);
					}
					if (otherClasses.contains(classes[i]) && otherClasses.contains(classes[j])) {
						mergeMatrix[i][j] += matrix.counts(classes[i], classes[j]);
					}
				}
			}
		}
		
		return new UpdateableConfusionMatrix(classes, mergeMatrix);
	}

	@Override
	public double classCounts(String className) {
		return classCounts[indexOfClass(className)];
	}
}
