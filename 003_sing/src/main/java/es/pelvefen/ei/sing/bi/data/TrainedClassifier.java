/*
 * Bundles a trained Weka classifier with the training Instances, the discriminant peptide list and
 * the peptide mass tolerance settings, plus an optional evaluation and its text summary. There are
 * three constructors. One takes no evaluation and passes a null summary on. One takes an
 * Evaluation and builds the summary text from it. One takes a ready summary string and leaves the
 * evaluation null. Callers use hasEvaluation and hasEvaluationSummary to see which of the two is
 * present before reading it.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.core.Instances;

/**
 * Data structure to store a trained classifier.
 */
@Datatype(structure = Structure.COMPLEX)
public class TrainedClassifier {
	public static final String PEPTIDE_TOLERANCE_TYPE_PREFIX = "Peptide Tolerance Type: ";
	public static final String PEPTIDE_TOLERANCE_PREFIX = "Peptide Tolerance: ";
	private final Instances instances;
	private final Classifier classifier;
	private final DiscriminantPeptideList peptideList;
	private final MassPeptideToleranceType peptideToleranceType;
	private final float peptideTolerance;
	private final Evaluation evaluation;
	private final String evaluationSummary;

	public TrainedClassifier(Instances instances, Classifier classifier,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance) {
		// The (String) cast selects the summary-string constructor, since a bare null would match
		// both that one and the Evaluation one; the result has no evaluation and no summary.
		this(instances, classifier, peptideList, peptideToleranceType, peptideTolerance, (String) null);
	}

	public TrainedClassifier(Instances instances, Classifier classifier,
			DiscriminantPeptideList peptides,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance, Evaluation evaluation) {
		this.instances = instances;
		this.classifier = classifier;
		this.peptideList = peptides;
		this.peptideToleranceType = peptideToleranceType;
		this.peptideTolerance = peptideTolerance;
		this.evaluation = evaluation;
		
		final StringBuffer sb = new StringBuffer();
		// This constructor needs a non-null evaluation. The summary section is always written; the
		// true flag asks Weka for complexity statistics too.
		sb.append(evaluation.toSummaryString(true)).append('\n');
		// Class details and the confusion matrix can throw checked exceptions; a failed section is
		// just left out, so the rest of the summary is still kept.
		try {
			sb.append(evaluation.toClassDetailsString()).append('\n');
		} catch (Exception e) { }
		
		try { sb.append(evaluation.toMatrixString()).append('\n'); }
		catch (Exception e) { }
		
		this.evaluationSummary = sb.toString();
	}
	
	public TrainedClassifier(Instances instances, Classifier classifier,
			DiscriminantPeptideList peptides,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance, String evaluationSummary) {
		this.instances = instances;
		this.classifier = classifier;
		this.peptideList = peptides;
		this.peptideToleranceType = peptideToleranceType;
		this.peptideTolerance = peptideTolerance;
		this.evaluation = null;
		this.evaluationSummary = evaluationSummary;
	}

	public Classifier getClassifier() {
		return this.classifier;
	}

	public DiscriminantPeptideList getPeptideList() {
		return this.peptideList;
	}

	public Instances getInstances() {
		return this.instances;
	}

	@Property(name="Peptide Tolerance Type")
	public MassPeptideToleranceType getPeptideToleranceType() {
		return this.peptideToleranceType;
	}

	@Property(name="Peptide Tolerance")
	public float getPeptideTolerance() {
		return this.peptideTolerance;
	}

	/**
	 * True whenever the Evaluation constructor was used; with the string constructor, true only if
	 * a non-null summary was passed.
	 */
	public boolean hasEvaluationSummary() {
		if (this.evaluationSummary != null)
			return true;
		else
			return false;
	}

	public String getEvaluationSummary() {
		return this.evaluationSummary;
	}

	public Evaluation getEvaluation() {
		return this.evaluation;
	}

	/**
	 * Only the Evaluation constructor stores a non-null evaluation, so this is false for the other
	 * two.
	 */
	public boolean hasEvaluation() {
		if (this.evaluation != null)
			return true;
		else
			return false;
	}
}
