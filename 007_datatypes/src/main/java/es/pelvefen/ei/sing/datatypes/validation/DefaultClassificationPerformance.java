/*
 * Holds a classifier's results on a set of samples: each sample's real and predicted class, a
 * confusion matrix, and a fitness score taken from Maths.kappa of that matrix. The first
 * constructor checks the class labels and builds the matrix by counting real and predicted pairs.
 * The second accepts a ready-made matrix. Both keep read-only copies of the maps. Instances sort
 * by normalized fitness, and merge combines two results into a new one.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.sing.datatypes.maths.ArrayConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.Maths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultClassificationPerformance implements ClassificationPerformance {

	private final String name;
	private final ConfusionMatrix confusionMatrix;
	private final Map<Object, Object> predictedClasses;
	private final Map<Object, Object> realClasses;
	private final double fitness;
	private final double maxFitness;

	/**
	 * Rejects maps keyed by different sample ids, and any real or predicted value missing from
	 * classes, so every lookup in the counting loop finds its class. Empty maps pass and give an
	 * all-zero matrix.
	 */
	public DefaultClassificationPerformance(final String name, final Object[] classes, final Map<?, ?> predictedClasses, final Map<?, ?> realClasses) {
		if (!realClasses.keySet().equals(predictedClasses.keySet())) {
			throw new IllegalArgumentException("realClasses and predictedClasses have not the same keys");
		} else if (!Arrays.asList(classes).containsAll(predictedClasses.values())) {
			throw new IllegalArgumentException("predictedClasses has an invalid class value");
		} else if (!Arrays.asList(classes).containsAll(realClasses.values())) {
			throw new IllegalArgumentException("realClasses has an invalid class value");
		} else {
			this.name = name;
			this.predictedClasses = Collections.unmodifiableMap(new LinkedHashMap<Object, Object>(predictedClasses));
			this.realClasses = Collections.unmodifiableMap(new LinkedHashMap<Object, Object>(realClasses));

			// Rows are the real classes, columns the predicted ones
			double[][] matrix = new double[classes.length][classes.length];
			for (final Object sampleId : realClasses.keySet()) {
				final Object realValue = realClasses.get(sampleId);
				final Object predictedValue = predictedClasses.get(sampleId);
				// Each sample adds one to the cell at the positions Maths.indexOf gives for its
				// real and predicted class, so the cells sum to the number of samples.
				matrix[Maths.indexOf(classes, realValue)][Maths.indexOf(classes, predictedValue)]++;
			}

			String[] strClasses = new String[classes.length];
			// Labels are stored as their toString text, so every entry of classes must be
			// non-null.
			for (int i=0;i<classes.length; i++) strClasses[i] = classes[i].toString();
			this.confusionMatrix = new ArrayConfusionMatrix(strClasses, matrix);

			this.fitness = Maths.kappa(confusionMatrix);
			this.maxFitness = 1;
		}
	}

	/**
	 * The matrix is not checked against the maps, so its counts may differ from them.
	 */
	public DefaultClassificationPerformance(final String name, final ConfusionMatrix confusionMatrix, final Map<?, ?> predictedClasses, final Map<?, ?> realClasses) {
		if (!predictedClasses.keySet().equals(realClasses.keySet())) {
			throw new IllegalArgumentException("predictedClasses and realClasses have not the same keys");
		} else {
			this.name = name;
			this.confusionMatrix = confusionMatrix;
			this.predictedClasses = Collections.unmodifiableMap(new LinkedHashMap<Object, Object>(predictedClasses));
			this.realClasses = Collections.unmodifiableMap(new LinkedHashMap<Object, Object>(realClasses));
			this.fitness = Maths.kappa(confusionMatrix);
			this.maxFitness = 1;
		}
	}
	
	@Override
	public ConfusionMatrix getConfusionMatrix() {
		return confusionMatrix;
	}

	@Override
	public Map<Object, Object> getRealClasses() {
		return realClasses;
	}

	@Override
	public Map<Object, Object> getPredictedClasses() {
		return predictedClasses;
	}

	@Override
	public List<Object> getClassesKeys() {
		// Returns a fresh list of sample ids in the real map's order, so callers may change it
		// freely.
		return new ArrayList<Object>(realClasses.keySet());
	}

	@Override
	public double getFitness() {
		return fitness;
	}

	@Override
	public double getMaxFitness() {
		return maxFitness;
	}

	@Override
	public ClassificationPerformance merge(ClassificationPerformance p) {
		if (p instanceof ClassificationPerformance) {
			final Map<Object, Object> predictedClasses = new HashMap<Object, Object>(this.predictedClasses);
			// Where a sample id appears in both results, p's values replace this instance's.
			predictedClasses.putAll(p.getPredictedClasses());
			final Map<Object, Object> realClasses = new HashMap<Object, Object>(this.realClasses);
			realClasses.putAll(p.getRealClasses());
			// The constructor copies these maps again and recomputes fitness from the merged
			// matrix.
			return new DefaultClassificationPerformance(name + "_" + p.getName(), this.confusionMatrix.merge(p.getConfusionMatrix()), predictedClasses, realClasses);
		} else {
			throw new UnsupportedOperationException("Can only merge with ClassificationPerformance");
		}
	}

	@Override
	public int compareTo(Object o) {
		if(o instanceof Performance){
			final Performance performance = (Performance)o;
			// The result is negated so that higher normalized fitness sorts first. For example,
			// fitness 0.8 against 0.5 makes Double.compare return 1, which becomes -1. Arguments
			// that are not Performance compare as equal.
			return -Double.compare(getFitness()/getMaxFitness(), performance.getFitness()/performance.getMaxFitness());
		}else{
			return 0;
		}

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Performance merge(Performance p) {
		throw new UnsupportedOperationException("method not implemented yet!!");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Peformance "+name+"\n");
		// Accuracy and kappa are recomputed from the matrix on each call rather than read from
		// fitness.
		sb.append("Accuracy: ").append(es.pelvefen.ei.sing.datatypes.maths.Maths.accuracy(this.getConfusionMatrix())).append('\n');
		sb.append("Kappa: ").append(es.pelvefen.ei.sing.datatypes.maths.Maths.kappa(this.getConfusionMatrix())).append('\n');
		sb.append('\n');
		sb.append(getConfusionMatrix()).append('\n');
		return sb.toString();
	}

}
