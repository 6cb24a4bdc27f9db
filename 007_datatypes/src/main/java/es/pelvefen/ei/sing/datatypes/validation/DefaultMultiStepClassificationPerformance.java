/*
 * Aggregates several classification results, one per step, into one performance. Its class maps,
 * class keys, confusion matrix and kappa fitness are computed on first request and cached. Each
 * getter checks its field and, when it is empty, calls a synchronized initializer that fills it
 * from every step. The matrix needs the class keys and both maps, and fitness needs the matrix.
 * Merging leaves this object unchanged and returns a new instance whose step array also holds the
 * other result, or all of its steps if it is itself multi-step. Per-step views rebuild each step
 * against the combined class keys.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.sing.datatypes.maths.ArrayConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.Maths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class DefaultMultiStepClassificationPerformance implements
		MultiStepClassificationPerformance {
	private static final Logger logger = Logger.getLogger(DefaultMultiStepClassificationPerformance.class);

	/**
	 * Step results in merge order; this class never writes to the array after construction.
	 */
	private final ClassificationPerformance[] predictions;
	private Set<Object> classKeys;
	private Map<Object, Object> predictedClasses;
	private Map<Object, Object> realClasses;
	private ConfusionMatrix confusionMatrix;
	/**
	 * NaN marks fitness as not yet computed.
	 */
	private double fitness;

	public DefaultMultiStepClassificationPerformance(
			ClassificationPerformance prediction) {
		this(new ClassificationPerformance[] {prediction});
	}
	
	private DefaultMultiStepClassificationPerformance(
			ClassificationPerformance[] predictions) {
		this.predictions = predictions;
		// Every derived field starts null or NaN, which the getters read as not yet computed.
		this.predictedClasses = null;
		this.realClasses = null;
		this.confusionMatrix = null;
		this.classKeys = null;
		this.fitness = Double.NaN;
	}

	private synchronized void initPredictedClasses() {
		// Entries are added in step order. When two steps share an instance key, the later step's
		// value wins, but the key keeps its first position in the LinkedHashMap.
		if (this.predictedClasses == null) {
			this.predictedClasses = new LinkedHashMap<Object, Object>();
			for (final ClassificationPerformance prediction : this.predictions) {
				this.predictedClasses.putAll(prediction.getPredictedClasses());
			}
		}
	}

	private synchronized void initRealClasses() {
		if (this.realClasses == null) {
			this.realClasses = new LinkedHashMap<Object, Object>();
			for (final ClassificationPerformance prediction : this.predictions) {
				this.realClasses.putAll(prediction.getRealClasses());
			}
		}
	}
	
	private synchronized void initClassKeys() {
		if (this.classKeys == null) {
			// Collects each class value that appears as a prediction or a true label in any step,
			// so the matrix has rows even for classes never predicted or never seen.
			this.classKeys = new HashSet<Object>();
			for (final ClassificationPerformance performance : this.predictions) {
				this.classKeys.addAll(performance.getPredictedClasses().values());
				this.classKeys.addAll(performance.getRealClasses().values());
			}
		}		
	}
	
	private synchronized void initConfusionMatrix() {
		if (this.confusionMatrix == null) {
			// Each class gets a row of zeroed counters for every class, so any real/predicted pair
			// found below has a cell to increment.
			final List<Object> classValues = this.getClassesKeys();
			final Map<Object, Map<Object, AtomicInteger>> counter =
				new HashMap<Object, Map<Object, AtomicInteger>>();
			for (final Object classValue : classValues) {
				final Map<Object, AtomicInteger> row =
					new HashMap<Object, AtomicInteger>();
				for (final Object cv : classValues) {
					row.put(cv, new AtomicInteger());
				}
				counter.put(classValue, row);
			}
			final Map<Object, Object> real = this.getRealClasses();
			final Map<Object, Object> predicted = this.getPredictedClasses();
			
			// Keys present in only one of the real and predicted maps
			final Set<Object> keysUnion = new HashSet<Object>(predicted.keySet());
			keysUnion.addAll(real.keySet());
			final Set<Object> keysIntersection = new HashSet<Object>(predicted.keySet());
			keysIntersection.retainAll(real.keySet());
			// This leaves the symmetric difference. For example, predicted {a,b} and real {b,c}
			// give {a,c}, which is only logged.
			keysUnion.removeAll(keysIntersection);
			if (!keysUnion.isEmpty()) {
				logger.warn("Missing keys: "+keysUnion);
			}
			
			Object realValue, predictedValue;
			// Only instances with both a real and a predicted value are counted; the row is the
			// real class and the column is the predicted one.
			for (final Object key : real.keySet()) {
				if ((realValue = real.get(key)) != null &&
					(predictedValue = predicted.get(key)) != null)
					counter.get(realValue).get(predictedValue).incrementAndGet();

			}

			// The order of the key list, taken from the hash set, fixes both the row and the
			// column order of the matrix.
			final String[] classValuesArray = 
				classValues.toArray( new String[classValues.size()]);
			final double[][] matrix = 
				new double[classValues.size()][classValues.size()];
			for (int i = 0; i < classValues.size(); i++) {
				final Map<Object, AtomicInteger> row =
					counter.get(classValuesArray[i]);
				for (int j = 0; j < classValues.size(); j++) {
					matrix[i][j] = row.get(classValuesArray[j]).doubleValue();
				}
			}
			
			this.confusionMatrix = new ArrayConfusionMatrix(classValuesArray, matrix);
		}
	}
	
	private synchronized void initFitness() {
		if (Double.isNaN(this.fitness)) {
			// Fitness is the kappa value that Maths computes from the combined confusion matrix.
			this.fitness = Maths.kappa(this.getConfusionMatrix());
		}
	}

	@Override
	public List<Object> getClassesKeys() {
		if (this.classKeys == null) {
			this.initClassKeys();
		}
		// A new list is returned on each call, so callers can change it without touching the
		// cached set.
		return new ArrayList<Object>(this.classKeys);
	}

	@Override
	public ConfusionMatrix getConfusionMatrix() {
		if (this.confusionMatrix == null) {
			this.initConfusionMatrix();
		}
		return this.confusionMatrix;
	}

	@Override
	public Map<Object, Object> getPredictedClasses() {
		if (this.predictedClasses == null) {
			this.initPredictedClasses();
		}
		// The cached map itself is returned, not a copy.
		return this.predictedClasses;
	}

	@Override
	public Map<Object, Object> getRealClasses() {
		if (this.realClasses == null) {
			this.initRealClasses();
		}
		return this.realClasses;
	}

	@Override
	public Performance merge(final Performance performance) {
		if (performance instanceof ClassificationPerformance) {
			return this.merge((ClassificationPerformance) performance);
		}
		// Performances that are not classification results cannot be merged.
		throw new ClassCastException("performance must be a ClassificationPerformance instance");
	}

	@Override
	public MultiStepClassificationPerformance merge(final ClassificationPerformance performance) {
		final ClassificationPerformance[] newPredictions;
		// A multi-step argument adds its rebuilt step views, so steps never nest: 2 steps merged
		// with a 3-step result give 5. Any other result is appended as one step.
		if (performance instanceof MultiStepClassificationPerformance) {
			final MultiStepClassificationPerformance msPerformance =
				(MultiStepClassificationPerformance) performance;
			final ClassificationPerformance[] performances = msPerformance.getStepPerformances();
			newPredictions = new ClassificationPerformance[this.predictions.length + performances.length];
			System.arraycopy(this.predictions, 0, newPredictions, 0, this.predictions.length);
			System.arraycopy(performances, 0, newPredictions, this.predictions.length, performances.length);
		} else {
			newPredictions = new ClassificationPerformance[this.predictions.length + 1];
			System.arraycopy(this.predictions, 0, newPredictions, 0, this.predictions.length);
			newPredictions[newPredictions.length - 1] = performance;
		}
		// The new instance starts with empty caches and recomputes everything from its steps.
		return new DefaultMultiStepClassificationPerformance(newPredictions);
	}
	
	@Override
	public double getFitness() {
		if (Double.isNaN(this.fitness)) this.initFitness();
		
		return this.fitness;
	}

	@Override
	public double getMaxFitness() {
		// Kappa's upper bound is 1, so fitness is already on a 0-to-1 scale.
		return 1.0;
	}

	@Override
	public String getName() {
		return "Base Model Classification Performance";
	}

	@Override
	public int compareTo(final Object o) {
		if (o instanceof Performance) {
			final Performance p = (Performance) o;
			// The sign is negated so that higher fitness sorts first. For example, this 0.8
			// against another's 0.6 out of a maximum of 1 gives -1.
			return -Double.compare(this.getFitness(), p.getFitness() / p.getMaxFitness());
		}
		// Objects that are not performances compare as equal.
		return 0;
	}

	@Override
	public int numSteps() {
		return this.predictions.length;
	}

	@Override
	public ClassificationPerformance getStepPerformance(final int index) {
		// The index is not checked here, so an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		final ClassificationPerformance prediction = this.predictions[index];
		// Each step view uses the combined class keys, so every step matrix covers each class seen
		// in any step.
		return new DefaultClassificationPerformance(
			prediction.getName(),
			this.getClassesKeys().toArray(new Object[0]),
			prediction.getPredictedClasses(), prediction.getRealClasses()
		);
	}

	@Override
	public ClassificationPerformance[] getStepPerformances() {
		final ClassificationPerformance[] steps = new ClassificationPerformance[this.numSteps()];
		// A new view is built for each step on every call; none are cached.
		for (int i = 0; i < this.numSteps(); i++) {
			steps[i] = this.getStepPerformance(i);
		}
		return steps;
	}

	@Override
	public ConfusionMatrix[] getStepConfusionMatrices() {
		final ConfusionMatrix[] matrices = new ConfusionMatrix[this.numSteps()]; 
		for (int i = 0; i < this.numSteps(); i++) {
			matrices[i] = this.getStepPerformance(i).getConfusionMatrix();
		}
		return matrices;
	}

	@Override
	public ConfusionMatrix getStepConfusionMatrix(final int index) {
		return this.getStepPerformance(index).getConfusionMatrix();
	}

	@Override
	public ConfusionMatrix[] getStepMatrices() {
		return this.getStepConfusionMatrices();
	}

	@Override
	public double[] getMakroKappa() {
		// Passes the per-step matrices, in step order, to Maths for a series of kappa values.
		return Maths.calculateSeriesKappa(this.getStepMatrices());
	}

	@Override
	public double[] getMakroAccuracy() {
		return Maths.calculateSeriesAccuracy(this.getStepMatrices());
	}

}
