/*
 * Runs Weka k-fold cross-validation of a classifier on an ARFF file and returns a text report.
 * classify reads the file and, if asked, turns each numeric attribute into a no/yes flag. It sets
 * "class" as the target and evaluates on a copy without "sample", using seed 33. It then repeats
 * the same shuffle and stratification on data that still has "sample", so each prediction is
 * printed next to its sample name. Weka's per-class details, confusion matrix and summary follow.
 * The file must be set before classify; the classifier falls back to SMO only when setClassifier
 * receives null.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.datatypes.progress.ProgressBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.evaluation.NominalPrediction;
import weka.classifiers.functions.SMO;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name = "K Cross Validation")
public class KCrossValidation {

	private File file;
	private Classifier classifier;
	private boolean discretize;
	private int numFolds = 10;
    /**
     * Data from the most recent classify call, after discretization and class selection, still
     * including "sample".
     */
    private Instances lastInstances;
	
	private CustomProgressBean progress = new CustomProgressBean();
	
	@Port(name = "ARFF file", direction = Direction.INPUT, order = 1)
	public void setFile(File file) {
		this.file = file;
	}

	@Port(name = "Discretize", direction = Direction.INPUT, order = 2)
	public void setDiscretize(boolean discretize) {
		this.discretize = discretize;
	}

	@Port(name = "Folds", direction = Direction.INPUT, defaultValue = "10", order = 3)
	public void setNumFolds(int numFolds) {
		this.numFolds = numFolds;
	}
	
	@Port(name = "Classifier", direction = Direction.INPUT, order = 4)
	public void setClassifier(Classifier classifier) {
		// A null classifier is replaced by a default SMO.
		if (classifier == null) {
			this.classifier = new SMO();
		} else {
			this.classifier = classifier;
		}
	}

    /**
     * Works on a copy so the caller's data keeps "sample" for naming rows. If there is no
     * "sample", an unchanged copy is returned.
     */
    private static final Instances removeSampleAttr(Instances instances) {
        instances = new Instances(instances);
        Attribute sampleAttr = instances.attribute("sample");
        if (sampleAttr != null) {
            instances.deleteAttributeAt(sampleAttr.index());
        }
        return instances;
    }
	
	@Port(direction = Direction.OUTPUT, order = 1000)
	public String classify() throws Exception {
		Instances instances = ConverterUtils.DataSource.read(file.getAbsolutePath());
		if (discretize) {
			instances = discretize(instances);
		}
		// The class is set after discretize because discretize builds new Attribute objects; the
		// class is looked up by name on the rebuilt data.
		instances.setClass(instances.attribute("class"));
        lastInstances = instances;

        Instances instancesWithoutSample = removeSampleAttr(instances);
        // Only checks the "sample" attribute; this throws if "sample" is absent.
        sampleNames(instances);
        Attribute sampleAttr = instances.attribute("sample");
		String[] classValues = getClassValues(instances);
		
		Evaluation evaluation = new Evaluation(instancesWithoutSample);
		// The fold count cannot exceed the number of rows. For example, 10 folds on 6 rows gives 6
		// folds, which is leave-one-out.
		int folds = Math.min(numFolds, instances.numInstances());
		// Seed 33 must match the Random used to rebuild the row order below, or names and
		// predictions would be paired wrongly.
		evaluation.crossValidateModel(classifier, instancesWithoutSample, folds, new Random(33L));
		
		// The header line lists the class values in declaration order, for example "[red, white]".
		// This is also the order of the probability columns on each row.
		StringBuffer sb = new StringBuffer(Arrays.toString(classValues)).append('\n');

		// One line per instance, in the order the predictions were made: the data shuffled with the
		// same seed, stratified, then the test set of each fold in turn.
		Instances ordered = new Instances(instances);
		ordered.randomize(new Random(33L));
		// Stratification is applied only for a nominal class, so the rebuilt order follows the one
		// used during evaluation.
		if (ordered.classAttribute().isNominal()) {
			ordered.stratify(folds);
		}
		int i = 0;
		for (int fold = 0; fold < folds; ++fold) {
			// The counter i walks the prediction list in step with the test rows. Pairing is
			// correct only while both are produced fold by fold in the same order.
			for (Instance instance : ordered.testCV(folds, fold)) {
				String sampleName = instance.stringValue(sampleAttr);
				// The cast assumes a nominal class, whose predictions carry a class distribution.
				NominalPrediction prediction = (NominalPrediction) evaluation.predictions().get(i++);
				this.printClassificationResult(sb, instance, sampleName, prediction.predicted(), prediction.distribution());
			}
		}

		sb.append("\n----------\n");
		sb.append(evaluation.toClassDetailsString());

		sb.append("\n----------\n");
		sb.append(evaluation.toMatrixString());
		
		sb.append("\n----------\n");
		sb.append(evaluation.toSummaryString(true));
		
		return sb.toString();
	}

    public Instances getLastInstances() {
        return lastInstances;
    }

	private static final String[] getClassValues(Instances instances) {
		Attribute classAttr = instances.attribute("class");
		String[] values = new String[classAttr.numValues()];
		for (int i=0; i<classAttr.numValues(); ++i) {
			values[i] = classAttr.value(i);
		}
		return values;
	}
	
	@Progress
	public CustomProgressBean getProgress() {
		return this.progress;
	}

	/**
	 * Appends one line of the form sample, one probability per class at four decimals, then the
	 * predicted label, such as "B12,0.9000,0.1000,red". String.format uses the default locale, so
	 * the decimal separator may differ.
	 */
	private void printClassificationResult(
        StringBuffer sb, Instance instance, String sampleName, double classification, double[] distribution
    ) throws Exception {
        final Attribute classAttr = instance.classAttribute();
        sb
            .append(sampleName)
            .append(Arrays.stream(distribution)
                    .mapToObj(value -> ',' + String.format("%.4f", value))
                    .collect(Collectors.joining())
            )
            .append(',')
            .append(classAttr.value((int) classification))
            .append('\n');
	}
	
	/**
	 * Rebuilds the dataset, replacing each numeric attribute with a nominal no/yes attribute of
	 * the same name. A value above zero becomes index 1 ("yes") and a zero becomes index 0 ("no");
	 * for example, 3.7 becomes "yes".
	 */
	private Instances discretize(Instances instances) {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		List<Integer> indexes = new LinkedList<Integer>();
		for (int i=0; i<instances.numAttributes(); ++i) {
			Attribute attribute = instances.attribute(i);
			if (attribute.isNumeric()) {
				indexes.add(i);
				attributes.add(new Attribute(attribute.name(), Arrays.asList("no", "yes")));
			} else {
				// Non-numeric attributes are copied with their values, so the value indexes stored
				// in each row remain valid.
				attributes.add(attribute.copy(attribute.name()));
			}
		}
		
		
		Instances newInstances = new Instances("discretized", attributes, instances.numInstances());
		for (Instance instance : instances) {
			double[] doubleArray = instance.toDoubleArray();
			for (int i : indexes) {
				if (doubleArray[i] > 0) {
					doubleArray[i] = 1;
				}
			}
			// Each row is rebuilt with weight 1.
			newInstances.add(new DenseInstance(1, doubleArray));
		}
		
		// The class index is carried over only when the input already has one.
		int classIndex = instances.classIndex();
		if (classIndex >= 0) {
			newInstances.setClassIndex(classIndex);
		}
		
		return newInstances;
	}

	/**
	 * Collects the distinct sample names ordered by AlphaNumComparator; repeated names collapse
	 * into one entry. Throws IllegalArgumentException when there is no "sample" attribute.
	 */
	private SortedSet<String> sampleNames(Instances instances) {
		Attribute sampleAttr = instances.attribute("sample");
		if (sampleAttr == null) {
			throw new IllegalArgumentException("instances does not contains 'sample' attribute");
		}
		
		final SortedSet<String> bottles = new TreeSet<String>(new AlphaNumComparator());
		for (Instance instance : instances) {
			bottles.add(instance.stringValue(sampleAttr));
		}
		
		return bottles;
	}

    /**
     * A holder for a float that the framework reads through getProgress; the value starts at 0.
     */
    public final class CustomProgressBean implements ProgressBean {
        private float progress = 0;

        @Override
        public float getProgress() {
            return this.progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }
}
