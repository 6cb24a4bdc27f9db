/*
 * Runs leave-one-out cross-validation of a Weka classifier on an ARFF file and returns the same
 * report format as the k-fold operation. There is one fold per row, and the shuffle uses seed 33.
 * Sample names are recovered by rebuilding the fold order on a copy that keeps "sample", and they
 * are then paired with predictions by position. Discretization can leave selected numeric
 * attributes unchanged through setNoDiscretizeAttributes. The file must contain both "class" and
 * "sample", and the file and discretize settings must be set before classify.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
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

@Operation(name = "LOO Cross Validation")
public class LOOCrossValidation {

	private File file;
	private Classifier classifier;
	private boolean discretize;
    private Instances lastInstances;
    /**
     * The default empty list means every numeric attribute is discretized.
     */
    private List<String> noDiscretizeAttributes = Collections.emptyList();
	
	private CustomProgressBean progress = new CustomProgressBean();
	
	@Port(name = "ARFF file", direction = Direction.INPUT, order = 1)
	public void setFile(File file) {
		this.file = file;
	}

	@Port(name = "Discretize", direction = Direction.INPUT, order = 2)
	public void setDiscretize(boolean discretize) {
		this.discretize = discretize;
	}

	@Port(name = "Classifier", direction = Direction.INPUT, order = 3)
	public void setClassifier(Classifier classifier) {
		if (classifier == null) {
			this.classifier = new SMO();
		} else {
			this.classifier = classifier;
		}
	}

    /**
     * Names are matched exactly against attribute names. The list is read only by discretize, so
     * it must be set before classify.
     */
    public void setNoDiscretizeAttributes(List<String> noDiscretizeAttributes) {
        this.noDiscretizeAttributes = noDiscretizeAttributes;
    }

    /**
     * Requires a "sample" attribute; without it, attribute() returns null and the index lookup
     * throws NullPointerException.
     */
    private static final Instances removeSampleAttr(Instances instances) {
        instances = new Instances(instances);
        instances.deleteAttributeAt(instances.attribute("sample").index());
        return instances;
    }

	@Port(direction = Direction.OUTPUT, order = 1000)
	public String classify() throws Exception {
		Instances instances = ConverterUtils.DataSource.read(file.getAbsolutePath());
		if (discretize) {
			instances = discretize(instances);
		}
		instances.setClass(instances.attribute("class"));
        lastInstances = instances;

        Instances instancesWithoutSample = removeSampleAttr(instances);
        // Uses the same seed and a fold count equal to the row count, as the evaluation does, so
        // the list comes out in prediction order.
        List<String> sampleNames = sampleNames(instances, new Random(33L), instances.numInstances());
		String[] classValues = getClassValues(instances);
		
		Evaluation evaluation = new Evaluation(instancesWithoutSample);
		// With one fold per row, for example 20 rows, 20 models are trained and each is tested on
		// the single row it left out.
		evaluation.crossValidateModel(classifier, instancesWithoutSample, instancesWithoutSample.numInstances(), new Random(33L));
		
		StringBuffer sb = new StringBuffer(Arrays.toString(classValues)).append('\n');

		int i = 0;
        Iterator<String> itSampleNames = sampleNames.iterator();
		// Rows are walked in file order only to count them and supply the class attribute. The
		// sample name and the prediction both come in prediction order, so the printed line takes
		// nothing else from this row.
		for (Instance instance : instancesWithoutSample) {
            String sampleName = itSampleNames.next();
			NominalPrediction prediction = (NominalPrediction) evaluation.predictions().get(i++);
            this.printClassificationResult(sb, instance, sampleName, prediction.predicted(), prediction.distribution());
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
	 * Appends the sample name, the probability of each class at four decimals in the default
	 * locale, and the predicted label, such as "B12,0.9000,0.1000,red".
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
	
	private Instances discretize(Instances instances) {
		ArrayList<Attribute> attributes = new ArrayList<Attribute>();
		List<Integer> indexes = new LinkedList<Integer>();
		for (int i=0; i<instances.numAttributes(); ++i) {
			Attribute attribute = instances.attribute(i);
            String attrName = attribute.name();
			// Numeric attributes named in noDiscretizeAttributes keep their raw values. All other
			// numeric attributes become no/yes, with values above zero mapped to "yes".
			if (!noDiscretizeAttributes.contains(attrName) && attribute.isNumeric()) {
				indexes.add(i);
				attributes.add(new Attribute(attrName, Arrays.asList("no", "yes")));
			} else {
				attributes.add(attribute.copy(attrName));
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
			newInstances.add(new DenseInstance(1, doubleArray));
		}
		
		int classIndex = instances.classIndex();
		if (classIndex >= 0) {
			newInstances.setClassIndex(classIndex);
		}
		
		return newInstances;
	}

	/**
	 * Rebuilds the order in which cross-validation tests rows. It copies the data, shuffles it
	 * with the given Random, stratifies when the class is nominal, then joins the test set of each
	 * fold. With numFolds equal to the row count, each fold contains exactly one row. A null
	 * Random keeps the file order.
	 */
	private List<String> sampleNames(final Instances instances, final Random random, final Integer numFolds) {
        final Instances data = new Instances(instances);
		Attribute sampleAttr = data.attribute("sample");
		if (sampleAttr == null) {
			throw new IllegalArgumentException("instances does not contains 'sample' attribute");
		}

        final List<String> samples = new ArrayList<>(data.numInstances());

        // randomize data
        if (random != null) {
            data.randomize(random);
            if (data.classAttribute().isNominal()) {
                data.stratify(numFolds);
            }
        }

        // The Random passed in must be fresh and seeded like the evaluation's, because the shuffle
        // consumes it.
        for (int i = 0; i < numFolds; ++i) {
            Instances test = data.testCV(numFolds, i);
            for (Instance instance : test) {
                samples.add(instance.stringValue(sampleAttr));
            }
        }

		return samples;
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
