/*
 * Trains a LibSVM classifier from labeled spectra. The setters store the labeled data, the
 * discriminant peptide list and the mass tolerance, and train() then converts them into Weka
 * instances, optionally cross-validates, and fits the model on every instance. The returned
 * TrainedClassifier keeps the instances, the model, the peptide list, the tolerance settings and
 * the evaluation together.
 */
package es.pelvefen.ei.sing.bi.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.TrainedClassifier;
import es.pelvefen.ei.sing.bi.weka.ExperimentalDataToInstance;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.Random;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.LibSVM;
import weka.core.Instances;

@Operation(name = "Train Classifier", enabled = false)
public class TrainClassifier {

	/**
	 * All labeled data sets are passed together to one conversion call, so they end up in a single
	 * Instances object.
	 */
	private LabeledData[] data;
	private DiscriminantPeptideList peptideList;
	private MassPeptideToleranceType peptideToleranceType;
	private float peptideTolerance;
	/**
	 * When false, no Evaluation is built and the TrainedClassifier receives null in its place.
	 */
	private boolean test;

	@Port(name = "Data", description = "Classified data used to train the classifier.", direction = Direction.INPUT, allowNull = false, order = 1)
	public void setData(final LabeledData[] data) {
		this.data = data;
	}

	@Port(name = "Discriminant Peptides", description = "List of discriminant peptides used by the classifier.", direction = Direction.INPUT, allowNull = false, order = 2)
	public void setPeptideList(final DiscriminantPeptideList peptideList) {
		this.peptideList = peptideList;
	}

	@Port(name = "Peptide Mass Tolerance Type", description = "Type of peptide mass tolerace used: absolute, relative or ppm.", direction = Direction.INPUT, allowNull = false, defaultValue = "Absolute", order = 3)
	public void setPeptideToleranceType(
			final MassPeptideToleranceType peptideToleranceType) {
		this.peptideToleranceType = peptideToleranceType;
	}

	@Port(name = "Peptide Mass Tolerance", description = "Acceptable difference between two measurements of the same mass.", direction = Direction.INPUT, allowNull = false, defaultValue = "0.5", order = 4)
	public void setPeptideTolerance(final float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
	}

	@Port(name = "Test Classifier", description = "Whether or not test the classifier (10 fold cross will be used).", direction = Direction.INPUT, defaultValue = "true", order = 5)
	public void setTest(final boolean test) {
		this.test = test;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public TrainedClassifier train() throws Exception {
		final Instances instances = ExperimentalDataToInstance
				.convertClassifiedData(this.data, this.peptideList,
						this.peptideToleranceType, this.peptideTolerance);

		// The same untrained object is copied for cross-validation and then trained itself. The
		// copy is taken before buildClassifier, so every fold starts from an untrained model.
		final Classifier classifier = new LibSVM();

		Evaluation evaluation = null;
		if (this.test) {
			evaluation = new Evaluation(instances);
			// The fold count is capped by the number of instances. With 6 instances, 6 folds are
			// used and each holds out one instance; with 40 instances, 10 folds are used. Seeding
			// the Random with the instance count makes the folds repeatable for the same data.
			evaluation.crossValidateModel(
					AbstractClassifier.makeCopy(classifier), instances,
					Math.min(10, instances.numInstances()), new Random(
							instances.numInstances()));
		}
		// The final model is fit on all instances after cross-validation. The evaluation only
		// estimates its quality and plays no part in training it.
		classifier.buildClassifier(instances);

		return new TrainedClassifier(instances, classifier, this.peptideList,
				this.peptideToleranceType, this.peptideTolerance, evaluation);

	}
}
