/*
 * Runs blind classification where the train aligner chooses peaks by a statistical test against a
 * threshold rather than a fixed list. The test aligner filters the test data by the train data.
 * The POP, tolerance and tolerance type from the ports are shared by both aligners. The classifier
 * is picked by id from the map built by Utils, with "smo" as the default. All values are read when
 * the aligners are created, so the setters must be called first.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;

import weka.classifiers.Classifier;

@Operation(name="Classify Blind With Test Filter")
public class ClassifyBlindWithTestFilter extends ClassifyBlindSimpleClassifier {

	private String classifierId = "smo";

	private float pop = 0.8f;
	private float tolerance = 150f;
	private MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;
	
	/**
	 * The cut-off handed to AlignAndFilterByStatisticalTest, 0.05 unless set through the Threshold
	 * port.
	 */
	private double threshold = 0.05;

	@Port(name="Classifier Id", allowNull = false, direction = Direction.INPUT, defaultValue="smo", order=100)
	public void setClassifierId(String classifierID) {
		this.classifierId = classifierID;
	}

	@Port(name="POP", allowNull = false, direction = Direction.INPUT, defaultValue="0.8", order=101)
	public void setPop(float pop) {
		this.pop = pop;
	}

	@Port(name="Tolerance", allowNull = false, direction = Direction.INPUT, defaultValue="150", order=102)
	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}

	@Port(name="Tolerance Type", allowNull = false, direction = Direction.INPUT, defaultValue="PPM", order=103)
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}
	
	@Port(direction=Direction.INPUT, allowNull=false, name="Threshold", defaultValue="0.05", order=104)
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	@Override
	protected AlignLabeledData createTrainAligner() {
		AlignAndFilterByStatisticalTest alignAndFilter =
			new AlignAndFilterByStatisticalTest();
		// The threshold is copied at creation, so a later setThreshold does not change this
		// aligner.
		alignAndFilter.setThreshold(threshold);
		alignAndFilter.setPeptideTolerance(this.tolerance);
		alignAndFilter.setPeptideToleranceType(this.toleranceType);
		alignAndFilter.setPop(this.pop);
		return alignAndFilter;
		
	}
	
	@Override
	protected AlignAndFilterByTrainLabeledData createTestAligner(){
		AlignAndFilterByTrainLabeledData alignAndFilterByTrainLabeledData =
				new AlignAndFilterByTrainLabeledData();
		alignAndFilterByTrainLabeledData.setPeptideTolerance(this.tolerance);
		alignAndFilterByTrainLabeledData.setPeptideToleranceType(this.toleranceType);
		alignAndFilterByTrainLabeledData.setPop(this.pop);
		return alignAndFilterByTrainLabeledData;
	}
	
	protected Classifier createSimpleClassifier(File baseFile, File resultsDir) {
		// The id must name a key of the map Utils.buildClassifiers returns.
		return Utils.buildClassifiers(baseFile, resultsDir).get(this.classifierId);
	}
	
}
