/*
 * Wraps a Weka Evaluation as a multi-step classification performance keyed by sample identifier.
 * The constructor records the real and predicted class labels of each sample and starts one step
 * that holds all sample ids. merge appends the labels and steps of another WekaPerformance. The
 * per-step confusion matrices and the macro accuracy and kappa series are computed lazily from
 * these maps, and merge clears them so they are rebuilt for the current steps. Fitness, the
 * overall matrix and the summary text come from the wrapped Evaluation alone.
 */
package es.pelvefen.ei.sing.wekabridge.adapters;

import es.pelvefen.ei.sing.datatypes.maths.ArrayConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.Maths;
import es.pelvefen.ei.sing.datatypes.validation.ClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.DefaultClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.MultiStepClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.Performance;
import es.pelvefen.ei.sing.wekabridge.WekaEvaluation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weka.classifiers.Evaluation;
import weka.core.Attribute;

public class WekaPerformance implements MultiStepClassificationPerformance,
Adapter {

	private final Evaluation evaluation;
	private final Map<Object, String> realClasses;
	private final Map<Object, String> predictedClasses;
	/**
	 * Each inner list holds one step's sample ids in prediction order, and these ids are the keys
	 * of realClasses and predictedClasses.
	 */
	private final List<List<Object>> stepSampleIds;

	/**
	 * These caches stay null until first requested and are reset to null by merge.
	 */
	private ConfusionMatrix[] stepMatrices;

	private double[] makroKappa;

	private double[] makroAccuracy;

	public WekaPerformance(WekaEvaluation evaluation) {
		this.evaluation = evaluation.getEvaluation();
		this.realClasses = new HashMap<Object, String>();
		this.predictedClasses = new HashMap<Object, String>();

		this.stepSampleIds = new ArrayList<List<Object>>(1);
		final List<Object> sampleIds = new ArrayList<Object>(evaluation
				.getPredictedClasses().size());
		stepSampleIds.add(sampleIds);

		// Class values are stored as doubles that hold the index of a nominal label, so a
		// classValue of 1.0 maps to classAttribute.value(1), the second label. The real class is
		// read from the sample and the predicted class from the map value.
		final Attribute classAttribute = this.evaluation.getHeader()
		.classAttribute();
		for (Map.Entry<SampleAdapter, Double> prediction : evaluation
				.getPredictedClasses().entrySet()) {
			SampleAdapter sample = prediction.getKey();
			sampleIds.add(sample.getSampleIdentifier());
			realClasses.put(sample.getSampleIdentifier(), classAttribute
					.value((int) sample.classValue()));
			predictedClasses.put(sample.getSampleIdentifier(), classAttribute
					.value(prediction.getValue().intValue()));
		}

		this.stepMatrices = null;
		this.makroKappa = null;
		this.makroAccuracy = null;
	}

	@Override
	public Map<Object, String> getRealClasses() {
		return realClasses;
	}

	@Override
	public Map<Object, String> getPredictedClasses() {
		return predictedClasses;
	}

	@Override
	public List<Object> getClassesKeys() {
		return new ArrayList<Object>(getRealClasses().keySet());
	}

	@Override
	public Evaluation getWrappedObject() {
		return evaluation;
	}

	// Lazy initialisation guarded by the instance lock
	private synchronized void initStepMatrices() {
		// The check is repeated under the lock because the unsynchronized getter can let two
		// threads in, and only the first of them builds the matrices. All step matrices share the
		// full list of class values, even when a step lacks some classes.
		if (stepMatrices == null) {
			String[] classes = WekaEvaluation.getPossibleClassValues(evaluation);

			stepMatrices = new ConfusionMatrix[stepSampleIds.size()];
			for (int i = 0; i < stepSampleIds.size(); i++) {
				List<Object> stepIds = stepSampleIds.get(i);

				String[] reals = new String[stepIds.size()];
				String[] predicted = new String[stepIds.size()];

				for (int j = 0; j < stepIds.size(); j++) {
					Object sampleId = stepIds.get(j);
					reals[j] = realClasses.get(sampleId);
					predicted[j] = predictedClasses.get(sampleId);
				}

				stepMatrices[i] = new ArrayConfusionMatrix(classes, reals,
						predicted);
			}
		}
	}

	// Lazy initialisation guarded by the instance lock
	private synchronized void initMakroAccuracy() {
		if (makroAccuracy == null) {
			// This goes through getStepMatrices, which may build the matrices itself. The lock is
			// reentrant, so the nested synchronized call does not block.
			makroAccuracy = Maths.calculateSeriesAccuracy(getStepMatrices());
		}
	}

	// Lazy initialisation guarded by the instance lock
	private synchronized void initMakroKappa() {
		if (makroKappa == null) {
			makroKappa = Maths.calculateSeriesKappa(getStepMatrices());
		}
	}

	@Override
	public ConfusionMatrix[] getStepMatrices() {
		if (stepMatrices == null) {
			initStepMatrices();
		}
		return stepMatrices;
	}

	@Override
	public double[] getMakroKappa() {
		if (makroKappa == null) {
			initMakroKappa();
		}
		return makroKappa;
	}

	@Override
	public double[] getMakroAccuracy() {
		if (makroAccuracy == null) {
			initMakroAccuracy();
		}
		return makroAccuracy;
	}

	@Override
	public double getFitness() {
		// Fitness is Weka's kappa for the wrapped Evaluation, and kappa is at most 1, which
		// matches getMaxFitness.
		return evaluation.kappa();
	}

	@Override
	public double getMaxFitness() {
		return 1;
	}

	@Override
	public String getName() {
		return "Performance " + evaluation.getHeader().getClass().getName();
	}

	@Override
	public Performance merge(Performance p) {
		return merge((ClassificationPerformance) p);
	}

	@Override
	public ConfusionMatrix getConfusionMatrix() {
		// Labels are taken in index order, so row and column i of Weka's matrix line up with
		// classes[i]. Samples added by merge are not counted here.
		final Attribute classAttribute = evaluation.getHeader().classAttribute();
		final int numClassValues = classAttribute.numValues();
		final String[] classes = new String[numClassValues];
		for (int i = 0; i < numClassValues; i++) {
			classes[i] = classAttribute.value(i);
		}

		return new ArrayConfusionMatrix(classes, evaluation.confusionMatrix());
	}

	// Sample ids in two performances must be different!!
	@Override
	public MultiStepClassificationPerformance merge(
			ClassificationPerformance performance) {
		// The maps are combined with putAll, so an id present in both performances keeps the other
		// performance's labels. The other performance's step lists are appended after this one's,
		// so two merged single-step performances report two steps. The caches are cleared under
		// the same lock that the lazy initialisers use. The method returns this object after
		// changing it.
		if (performance instanceof WekaPerformance) {
			synchronized (this) {
				this.realClasses
				.putAll(((WekaPerformance) performance).getRealClasses());
				this.predictedClasses
				.putAll(((WekaPerformance) performance).getPredictedClasses());
				this.stepSampleIds
				.addAll(((WekaPerformance) performance).stepSampleIds);

				this.stepMatrices = null;
				this.makroAccuracy = null;
				this.makroKappa = null;
			}
			return this;
		}

		throw new IllegalArgumentException(
		"performance must be a WekaPerformance");
	}

	@Override
	public int compareTo(Object o) {
		// Orders by fitness (kappa). Anything that is not a Performance compares as equal.
		if (o instanceof Performance)
			return Double.compare(this.getFitness(), ((Performance) o)
					.getFitness());
		else
			return 0;
	}

	public String toString(boolean printSteps) {
		final StringBuilder sb = new StringBuilder();

		// Only the first two entries of each series are printed, in the form first ± second.
		final double[] mikroAccuracy = getMakroAccuracy();
		final double[] mikroKappa = getMakroKappa();

		sb.append("Accuracy: ").append(Maths.accuracy(getConfusionMatrix())).append('\n');
		sb.append("Kappa: ").append(Maths.kappa(getConfusionMatrix())).append('\n');
		sb.append("Makro Accuracy: ").append(mikroAccuracy[0])
		.append(" \u00b1 ").append(mikroAccuracy[1]).append('\n');
		sb.append("Makro Kappa: ").append(mikroKappa[0]).append(" \u00b1 ")
		.append(mikroKappa[1]).append('\n');
		sb.append(evaluation.toSummaryString(true)).append("\n");

		try {
			sb.append(evaluation.toMatrixString("Confusion Matrix"));
		} catch (Exception e) {
			// toMatrixString declares "throws Exception"; the matrix is
			// simply left out
		}

		// Steps are numbered from 1 here, while getStepPerformance names each step by its
		// zero-based index.
		if (printSteps) {
			int step = 1;
			for (ClassificationPerformance performance : getStepPerformances()) {
				sb.append("\n----- Step ").append(step++).append('\n');
				sb.append(performance.toString()).append('\n');
			}
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		return toString(false);
	}

	private final List<Object> stepSampleIds(int index) {
		return stepSampleIds.get(index);
	}

	/**
	 * Builds a new map restricted to the step's ids, so callers get a map separate from the shared
	 * one.
	 */
	private final Map<Object, String> stepRealClasses(int index) {
		final Map<Object, String> realClasses = new HashMap<Object, String>();

		for (Object sampleId : stepSampleIds(index)) {
			realClasses.put(sampleId, this.realClasses.get(sampleId));
		}

		return realClasses;
	}

	private final Map<Object, String> stepPredictedClasses(int index) {
		final Map<Object, String> predictedClasses = new HashMap<Object, String>();

		for (Object sampleId : stepSampleIds(index)) {
			predictedClasses
			.put(sampleId, this.predictedClasses.get(sampleId));
		}

		return predictedClasses;
	}

	@Override
	public int numSteps() {
		return stepSampleIds.size();
	}

	@Override
	public ClassificationPerformance[] getStepPerformances() {
		final ClassificationPerformance[] performances = new ClassificationPerformance[numSteps()];
		for (int i = 0; i < numSteps(); i++) {
			performances[i] = getStepPerformance(i);
		}
		return performances;
	}

	@Override
	public ClassificationPerformance getStepPerformance(int index) {
		// The index is zero-based. An index outside 0..numSteps()-1 fails first in the matrix
		// lookup with an ArrayIndexOutOfBoundsException.
		return new DefaultClassificationPerformance("Step " + index,
				getStepConfusionMatrix(index), stepPredictedClasses(index),
				stepRealClasses(index));
	}

	@Override
	public ConfusionMatrix[] getStepConfusionMatrices() {
		return getStepMatrices();
	}

	@Override
	public ConfusionMatrix getStepConfusionMatrix(int index) {
		return getStepMatrices()[index];
	}

}
