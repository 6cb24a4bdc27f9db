/*
 * Builds a ClassificationAnalysis from an experiment name and a labeled aligned peak list set. The
 * data setter rejects any set whose samples do not each hold exactly one spectrum. Create then
 * passes the set's labeled data to the analysis as an array, so both setters must run before
 * create.
 */
package es.pelvefen.ei.sing.rawms.operations.classification;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.wine.datatypes.classification.ClassificationAnalysis;

@Operation(name = "Create Classification Analysis", description = "Creates a Classification Analysis from a Labeled Matched Peak List set.")
public class CreateClassificationAnalysis {

	private String name;
	private LabeledAlignedPeakListSet data;

	@Port(name = "Name", direction = Direction.INPUT, description = "Experiment Name.", allowNull = false, defaultValue = "CV Experiment", order = 1)
	public void setName(String name) {
		this.name = name;
	}

	@Port(name = "Data", direction = Direction.INPUT, description = "Data to use in the CVs.", allowNull = false, order = 2)
	public void setData(LabeledAlignedPeakListSet data) {
		// Each sample's data is cast to a spectrum array. A sample with zero or several spectra
		// throws here, and the previously stored data stays in place.
		for (LabeledExperimentalData ledata : data.getSamplesData()) {
			if (((SpectrumData[]) ledata.data).length != 1) {
				throw new IllegalArgumentException(
						"Only peak list sets with representative spectrum are allowed");
			}
		}
		this.data = data;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public ClassificationAnalysis create() {
		return new ClassificationAnalysis(name, data.getExperimentalData()
				.toArray(new LabeledData[0]));
	}
}
