/*
 * Runs blind classification where the train aligner keeps only the peaks listed in a user-supplied
 * file. The test aligner filters the test data by the train data instead. The POP, tolerance and
 * tolerance type set through the ports feed both aligners, so train and test match peaks by the
 * same rules. The classifier is chosen by id from the map built by Utils, with "smo" as the
 * default. Setters must run before the aligner factories, because the factories read the fields
 * when they create the aligners.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;
import java.io.IOException;

import weka.classifiers.Classifier;

@Operation(name="Classify Blind With Knowledge")
public class ClassifyBlindWithKnowledge extends ClassifyBlindSimpleClassifier {

	/**
	 * Has no default; it must be set before createTrainAligner runs.
	 */
	private File filterPeakList;

	private String classifierId = "smo";

	private float pop = 0.8f;
	private float tolerance = 150f;
	private MassPeptideToleranceType toleranceType = MassPeptideToleranceType.PPM;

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

	@Port(name="Filter Peak List", allowNull = false, direction = Direction.INPUT, order=104)
	public void setFilterPeakList(File filterPeakList) {
		this.filterPeakList = filterPeakList;
	}

	@Override
	protected AlignLabeledData createTrainAligner() {
		try{
		AlignAndFilterPeakListLabeledData alignAndFilter =
			new AlignAndFilterPeakListLabeledData();
		// The peak file is read each time a train aligner is created. A read failure is printed
		// and rethrown unchecked.
		alignAndFilter.setPeakFilter(Utils.loadFilteringPeakList(this.filterPeakList));
		alignAndFilter.setPeptideTolerance(this.tolerance);
		alignAndFilter.setPeptideToleranceType(this.toleranceType);
		alignAndFilter.setPop(this.pop);
		return alignAndFilter;
		}catch(IOException e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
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
		// The id must be a key of the map Utils.buildClassifiers returns.
		return Utils.buildClassifiers(baseFile, resultsDir).get(this.classifierId);
	}
	
}
