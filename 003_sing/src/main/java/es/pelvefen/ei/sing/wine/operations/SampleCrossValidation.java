/*
 * Runs leave-one-sample-out cross-validation on an ARFF dataset whose rows are replicates, tagged
 * in a sample attribute as a name, '#', then a suffix. classify loads the data, optionally turns
 * numeric peaks into no/yes values and clears peaks seen in too few replicates. For each sample it
 * then trains the classifier on all other rows and tests on that sample's replicates.
 * Per-replicate predictions feed one shared Weka Evaluation and the report lines. SamplePrediction
 * also merges them by vote into one class per sample, and these results are accumulated step by
 * step. The report ends with Weka's statistics, sample-level accuracy and kappa, series figures
 * and an alphanumerically sorted confusion matrix.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.datatypes.maths.ArrayConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.ConfusionMatrix;
import es.pelvefen.ei.sing.datatypes.maths.Maths;
import es.pelvefen.ei.sing.datatypes.progress.ProgressBean;
import es.pelvefen.ei.sing.datatypes.validation.ClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.DefaultClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.DefaultMultiStepClassificationPerformance;
import es.pelvefen.ei.sing.datatypes.validation.MultiStepClassificationPerformance;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMO;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(
	description="Cross validation where the test data contains the " +
		"replicates of one single sample. Replicates of the same " +
		"sample must have the same prefix followed by an #.",
	name="Sample Cross Validation"
)
public class SampleCrossValidation {
	private File file;
	private Classifier classifier;
	private int minimumRepetitions;
	private boolean discretize;
	/**
	 * Dataset after discretizing and peak removal, replaced on each classify call and exposed
	 * through getLastInstances.
	 */
	private Instances lastInstances;

	private CustomProgressBean progress = new CustomProgressBean();

	@Port(direction=Direction.INPUT, name="ARFF file", order=1)
	public void setFile(File file) {
		this.file = file;
	}

	@Port(direction = Direction.INPUT, name="Discretize", order=2)
	public void setDiscretize(boolean discretize) {
		this.discretize = discretize;
	}

	/**
	 * A value of zero or less turns removeUncertainPeaks off.
	 */
	@Port(direction=Direction.INPUT, name="Minimum Repetitions", order=2, defaultValue="0")
	public void setMinimumRepetitions(int minimumRepetitions) {
		this.minimumRepetitions = minimumRepetitions;
	}

	@Port(direction=Direction.INPUT, name="Classifier", order=3)
	public void setClassifier(Classifier classifier) {
		// A null classifier falls back to Weka's SMO.
		if (classifier == null) {
			this.classifier = new SMO();
		} else {
			this.classifier = classifier;
		}
	}

	@Port(direction=Direction.OUTPUT, order=1000)
	public String classify() throws Exception {
		Instances instances = this.discretize ?
			discretize(ConverterUtils.DataSource.read(file.getAbsolutePath())) :
			ConverterUtils.DataSource.read(file.getAbsolutePath());

		instances.setClass(instances.attribute("class"));

		this.removeUncertainPeaks(instances);

		this.lastInstances = instances;

		SortedSet<String> sampleNames = sampleNames(this.lastInstances);
		int i = 0;

		// One Evaluation spans all folds, so its summaries cover every replicate prediction across
		// all samples.
		Evaluation evaluation = new Evaluation(this.lastInstances);
		String[] classValues = getClassValues(this.lastInstances);
		// The report starts with the class labels in attribute order, which is also the order of
		// the probability columns printed for each replicate.
		StringBuffer sb = new StringBuffer(Arrays.toString(classValues)).append('\n');

		MultiStepClassificationPerformance performance = null;

		for (final String sampleName : sampleNames) {
			// Entries 0 and 1 are the training and test sets without the sample attribute; entries
			// 2 and 3 are the same sets with it, used only for printing.
			final Instances[] ttInstances = filter(lastInstances, sampleName);
			final SamplePrediction prediction = new SamplePrediction(classValues);
			final Attribute classAttr = ttInstances[0].classAttribute();

			classifier.buildClassifier(ttInstances[0]);

			for (int j = 0; j < ttInstances[1].numInstances(); j++) {
				Instance testInstance = ttInstances[1].instance(j);
				// The prediction is recorded in the shared Evaluation; the distribution is fetched
				// separately for voting and printing.
				final double classification = evaluation.evaluateModelOnceAndRecordPrediction(classifier, testInstance);
				final double[] distribution = classifier.distributionForInstance(testInstance);

				prediction.addPrediction(classAttr.value((int) classification), distribution);
				printClassificationResult(sb, ttInstances, j, classification, distribution);
			}

			// The sample's true class is taken from its first test replicate, so all replicates of
			// a sample are expected to share one class.
			final ClassificationPerformance stepPerformance =
				new DefaultClassificationPerformance(
					sampleName,
					classValues,
					Collections.singletonMap(sampleName, prediction.getPredictedClass()),
					Collections.singletonMap(sampleName, ttInstances[1].instance(0).stringValue(classAttr))
				);

			if (performance == null) {
				performance = new DefaultMultiStepClassificationPerformance(stepPerformance);
			} else {
				performance = performance.merge(stepPerformance);
			}

			// Fraction of samples done; for example, 3 of 12 gives 0.25.
			progress.progress = (float) (++i) / sampleNames.size();
		}

		final ConfusionMatrix[] confusionMatrices = performance.getStepConfusionMatrices();
		// The per-step confusion matrices give the series figures, and the first two entries of
		// each result are printed as value ± value.
		final double[] makroKappa = Maths.calculateSeriesKappa(confusionMatrices);
		final double[] makroAccuracy = Maths.calculateSeriesAccuracy(confusionMatrices);
		final ConfusionMatrix confusionMatrix = sortConfusionMatrix(performance.getConfusionMatrix());

		sb.append("\n----------\n");
		sb.append(evaluation.toClassDetailsString());
		sb.append("\n----------\n");
		sb.append(evaluation.toMatrixString());
		sb.append("\n----------\n");
		sb.append(evaluation.toSummaryString(true));
		sb.append("\n----------\n");
		sb.append("Sample Peformance\n");
		sb.append("Accuracy: ").append(Maths.accuracy(confusionMatrix)).append('\n');
		sb.append("Kappa: ").append(Maths.kappa(confusionMatrix)).append("\n\n");
		sb.append("Series Accuracy: ").append(String.format("%.3f ± %.3f", makroAccuracy[0], makroAccuracy[1])).append('\n');
		sb.append("Series Kappa: ").append(String.format("%.3f ± %.3f", makroKappa[0], makroKappa[1])).append('\n');
		sb.append(confusionMatrix).append('\n');

		return sb.toString();
	}

	public Instances getLastInstances() {
		return this.lastInstances;
	}

	/**
	 * Merges a sample's replicate predictions: one vote per replicate for its predicted class,
	 * plus a summed probability per class that breaks vote ties.
	 */
	private static final class SamplePrediction {
		private final String[] classNames;
		private final Map<String, Integer> classVotes;
		private final Map<String, Double> classConfidence;

		public SamplePrediction(String[] classNames) {
			this.classNames = classNames;
			this.classVotes = new HashMap<String, Integer>();
			this.classConfidence = new HashMap<String, Double>();

			for (String className : classNames) {
				this.classVotes.put(className, 0);
				this.classConfidence.put(className, 0d);
			}
		}

		public void addPrediction(String prediction, double[] distribution) {
			// The prediction must be one of the constructor's class names, and distribution[i] is
			// added to classNames[i], so both must follow the class attribute's value order.
			this.classVotes.put(prediction, this.classVotes.get(prediction) + 1);

			for (int i = 0; i < this.classNames.length; i++) {
				final String className = this.classNames[i];
				this.classConfidence.put(className, this.classConfidence.get(className) + distribution[i]);
			}
		}

		public String getPredictedClass() {
			// Highest vote count over all classes.
			final Integer maxVotes = (new TreeSet<Integer>(this.classVotes.values())).last();
			String className = null;
			boolean deuce = false;

			for (Map.Entry<String, Integer> entry : this.classVotes.entrySet()) {
				final Integer votes = entry.getValue();

				if (votes == maxVotes) {
					// A second class with the maximum vote count means a tie. The confidence
					// tie-break then considers only the tied classes.
					if (className != null) {
						className = null;
						deuce = true;
						break;
					} else {
						className = entry.getKey();
					}
				}
			}

			// Among the tied classes, the highest summed confidence wins: votes A=2, B=2, C=1 with
			// confidences A=1.3, B=1.1 give A. If confidence is also tied, a random pick settles
			// it, so the result can differ between runs.
			if (deuce) {
				final TreeSet<Double> tiedConfidences = new TreeSet<Double>();

				for (Map.Entry<String, Integer> entry : this.classVotes.entrySet()) {
					if (entry.getValue().equals(maxVotes)) {
						tiedConfidences.add(this.classConfidence.get(entry.getKey()));
					}
				}

				final Double maxConfidence = tiedConfidences.last();
				final List<String> classNames = new ArrayList<String>();

				for (Map.Entry<String, Double> entry : this.classConfidence.entrySet()) {
					if (entry.getValue().equals(maxConfidence) && this.classVotes.get(entry.getKey()).equals(maxVotes)) {
						classNames.add(entry.getKey());
					}
				}

				if (classNames.size() == 1) {
					return classNames.get(0);
				} else {
					return classNames.get(new Random().nextInt(classNames.size()));
				}
			} else {
				return className;
			}
		}
	}

	/**
	 * Reorders rows and columns into alphanumeric class order. It picks rows in sorted order,
	 * transposes so columns become rows, picks those, then transposes back. With classes [b, a]
	 * and [[1,2],[3,4]], picking gives [[3,4],[1,2]], transposing [[3,1],[4,2]], picking
	 * [[4,2],[3,1]], and the final transpose [[4,3],[2,1]] for [a, b].
	 */
	private final static ConfusionMatrix sortConfusionMatrix(ConfusionMatrix confusionMatrix) {
		final String[] classes = confusionMatrix.getClasses();
		final double[][] matrix = confusionMatrix.getMatrix();
		final String[] sortedClasses = new String[classes.length];
		double[][] tMatrix = new double[matrix.length][matrix.length];

		System.arraycopy(classes, 0, sortedClasses, 0, classes.length);

		Arrays.sort(sortedClasses, new AlphaNumComparator());

		for (int i = 0; i < sortedClasses.length; i++) {
			for (int j = 0; j < classes.length; j++) {
				if (sortedClasses[i].equals(classes[j])) {
					tMatrix[i] = new double[matrix[j].length];
					System.arraycopy(matrix[j], 0, tMatrix[i], 0, matrix[j].length);
					break;
				}
			}
		}

		final double[][] sortedMatrix = new double[matrix.length][matrix.length];

		// After this transpose, row j holds the column of classes[j], still in original position,
		// which is why the next loop indexes tMatrix by j.
		transposeMatrix(tMatrix);

		for (int i = 0; i < sortedClasses.length; i++) {
			for (int j = 0; j < classes.length; j++) {
				if (sortedClasses[i].equals(classes[j])) {
					sortedMatrix[i] = tMatrix[j];
					break;
				}
			}
		}

		transposeMatrix(sortedMatrix);

		return new ArrayConfusionMatrix(sortedClasses, sortedMatrix);
	}

	/**
	 * Transposes in place by swapping each entry above the diagonal with its mirror; the matrix
	 * must be square.
	 */
	private final static void transposeMatrix(double[][] matrix) {
		for (int i = 0; i < matrix.length; i++) {
			for (int j = i + 1; j < matrix[i].length; j++) {
				final double temp = matrix[i][j];
				matrix[i][j] = matrix[j][i];
				matrix[j][i] = temp;
			}
		}
	}

	/**
	 * Labels in value-index order, the order Weka uses for class distribution arrays.
	 */
	private final static String[] getClassValues(Instances instances) {
		final Attribute classAttr = instances.attribute("class");
		final String[] values = new String[classAttr.numValues()];

		for (int i = 0; i < classAttr.numValues(); i++) {
			values[i] = classAttr.value(i);
		}

		return values;
	}

	@Progress
	public CustomProgressBean getProgress() {
		return this.progress;
	}

	// Peaks present in too few replicates of a sample are cleared; attributes
	// not reliably present in any sample are removed.
	private void removeUncertainPeaks(Instances instances) {
		if (this.minimumRepetitions <= 0)
			return;

		// Replicates grouped by the text before the first '#' of their sample value.
		Map<String, List<Instance>> ipb = sampleInstances(instances);

		for (int i = 0; i < instances.numAttributes(); i++) {
			final Attribute attr = instances.attribute(i);

			// Only numeric and yes/no attributes are treated as peaks; a peak counts as present
			// when the value is yes or above zero.
			if (attr.isNumeric() || isYesNoAttribute(attr)) {
				boolean remove = true;

				for (List<Instance> sampleList : ipb.values()) {
					int count = 0;
					boolean all = true;

					for (Instance instance : sampleList) {
						if ((attr.isNominal() && instance.stringValue(attr).equals("yes")) || (attr.isNumeric() && instance.value(attr) > 0)) {
							count++;
						} else {
							all = false;
						}
					}

					// A sample keeps the attribute if the peak is in all of its replicates or in
					// at least minimumRepetitions of them; otherwise any partial presence is
					// cleared. With a minimum of 2, values 5,0,0 become 0,0,0, while 5,3,0 stay
					// and keep the attribute; a single replicate with value 4 also keeps it.
					if (! all && count < minimumRepetitions) {
						if (count > 0) {
							for (Instance instance : sampleList) {
								if (attr.isNominal()) {
									instance.setValue(attr, "no");
								} else {
									instance.setValue(attr, 0d);
								}
							}
						}
					} else {
						remove = false;
					}
				}

				if (remove) {
					// Decrementing i re-examines the attribute that shifted into this index after
					// the deletion.
					instances.deleteAttributeAt(i--);
				}
			}
		}
	}

	/**
	 * True only when the set of values is exactly yes and no, in any order; a third value makes it
	 * false.
	 */
	private boolean isYesNoAttribute(Attribute attr) {
		if (! attr.isNominal()) {
			return false;
		}

		final Set<String> referenceValues = new HashSet<String>(Arrays.asList("yes", "no"));
		final Set<String> values = new HashSet<String>();
		final Enumeration<?> enumValues = attr.enumerateValues();

		while(enumValues.hasMoreElements()) {
			values.add((String) enumValues.nextElement());
		}

		return referenceValues.equals(values);
	}

	/**
	 * Writes one line per test replicate: the full sample value, each class probability to four
	 * decimals, then the predicted label, as in S1#2,0.1000,0.9000,B. It relies on ttInstances[3]
	 * listing replicates in the same order as ttInstances[1].
	 */
	private void printClassificationResult(
		StringBuffer sb, Instances[] ttInstances,
		int instIndex, double classification, double[] distribution
	) throws Exception {
		final Attribute classAttr = ttInstances[0].classAttribute();
		final Attribute sampleAttr = ttInstances[3].attribute("sample");

		sb.append(ttInstances[3].instance(instIndex).stringValue(sampleAttr));

		for (double value : distribution) {
			sb.append(',').append(String.format("%.4f", value));
		}

		sb.append(',').append(classAttr.value((int) classification));
		sb.append('\n');
	}

	private static Instances[] filter(Instances instances, String sample) {
		// Both start as full copies; removeSampleInstances then keeps the other samples in train
		// and only this sample in test.
		final Instances train = new Instances(instances);
		final Instances test = new Instances(instances);

		removeSampleInstances(train, sample, false);
		removeSampleInstances(test, sample, true);

		// These copies are taken before the sample attribute is dropped, so printing can still
		// show each replicate's sample value.
		final Instances trainWithSampleId = new Instances(train);
		final Instances testWithSampleId = new Instances(test);

		train.deleteAttributeAt(train.attribute("sample").index());
		test.deleteAttributeAt(test.attribute("sample").index());

		return new Instances[] { train, test, trainWithSampleId, testWithSampleId };
	}

	private static void removeSampleInstances(
		Instances instances, String samplePrefix, boolean invert
	) {
		final Attribute sampleAttr = instances.attribute("sample");

		for (int i = 0; i < instances.size(); i++) {
			final Instance instance = instances.instance(i);

			// With invert false, rows starting with the prefix are removed; with invert true, all
			// other rows are. The trailing '#' that sampleNames keeps stops S1# from matching rows
			// of S10#.
			if (instance.stringValue(sampleAttr).startsWith(samplePrefix) ^ invert) {
				instances.remove(i);
				// Steps back so the row that shifted into index i is not skipped.
				i--;
			}
		}
	}

	/**
	 * Replaces each numeric attribute with a nominal one valued no and yes, so a value above zero
	 * becomes index 1 (yes) and zero stays index 0 (no). Other attributes are copied, and the
	 * class index is carried over.
	 */
	private Instances discretize(Instances instances) {
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		final List<Integer> indexes = new LinkedList<Integer>();

		for (int i = 0; i < instances.numAttributes(); i++) {
			final Attribute attribute = instances.attribute(i);

			if (attribute.isNumeric()) {
				indexes.add(i);
				attributes.add(new Attribute(
					attribute.name(), Arrays.asList("no", "yes")
				));
			} else {
				attributes.add(attribute.copy(attribute.name()));
			}
		}

		final Instances newInstances = new Instances("discretized", attributes, instances.numInstances());

		for (Instance instance : instances) {
			final double[] doubleArray = instance.toDoubleArray();

			for (int i : indexes) {
				if (doubleArray[i] > 0) {
					doubleArray[i] = 1;
				}
			}

			newInstances.add(new DenseInstance(1, doubleArray));
		}

		final int classIndex = instances.classIndex();

		if (classIndex >= 0) {
			newInstances.setClassIndex(classIndex);
		}

		return newInstances;
	}

	private static String sampleName(Instance instance) {
		final Attribute sampleAttr = instance.dataset().attribute("sample");

		if (sampleAttr != null) {
			final String sample = instance.stringValue(sampleAttr);
			// Keeps the text before the first '#', so S1#3 gives S1, unlike sampleNames, which
			// keeps the '#'. A value with no '#' makes substring throw.
			return sample.substring(0, sample.indexOf('#'));
		} else {
			throw new IllegalArgumentException(
				"instances does not contains 'sample' attribute"
			);
		}
	}

	private SortedSet<String> sampleNames(Instances instances) {
		final Attribute sampleAttr = instances.attribute("sample");

		if (sampleAttr != null) {
			final SortedSet<String> samples =
				new TreeSet<String>(new AlphaNumComparator());

			for (Instance instance : instances) {
				final String value = instance.stringValue(sampleAttr);
				// Keeps everything up to and including the last '#', so a sample value such as
				// "S1#3" or "S1#12" becomes "S1#".
				samples.add(value.substring(0, value.lastIndexOf('#') + 1));
			}

			return samples;
		} else {
			throw new IllegalArgumentException(
				"instances does not contains 'sample' attribute"
			);
		}
	}

	public static Map<String, List<Instance>> sampleInstances(Instances instances) {
		// Keys are sorted sample names; each list holds that sample's rows in dataset order.
		final Map<String, List<Instance>> ipb = new TreeMap<String, List<Instance>>();

		for (Instance instance : instances) {
			final String sampleName = sampleName(instance);

			if (! ipb.containsKey(sampleName)) {
				ipb.put(sampleName, new ArrayList<Instance>());
			}

			ipb.get(sampleName).add(instance);
		}

		return ipb;
	}

	public final class CustomProgressBean implements ProgressBean {
		private float progress = 0.0f;

		@Override
		public float getProgress() {
			return progress;
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}
	}
}
