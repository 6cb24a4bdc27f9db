/*
 * Normalizes every sample of all classes together with the single inter-sample method chosen on
 * the Method port. normalize gathers the experimental data of each group into one array and hands
 * it to that method. It returns nothing, so any result is whatever the method does to those
 * objects.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.InterNormalizations;

import java.util.LinkedList;
import java.util.List;

@Operation(
	name = "Normalize Classified Data"
)
public class NormalizeClassifiedData {
	private InterNormalizations normalization = InterNormalizations.None;
	
	@Port(
		name = "Method",
		description = "Normalization method",
		direction = Direction.INPUT,
		order = 1,
		defaultValue = "None",
		allowNull = false
	)
	public void setNormalization(InterNormalizations normalization) {
		this.normalization = normalization;
	}
	
	@Port(
		name = "Data",
		description = "Spectrum data",
		direction = Direction.INPUT,
		order = 1000,
		allowNull = false
	)
	public void normalize(LabeledData[] data) {
		// Classes are pooled into one array, so the method receives all samples at once rather
		// than one class at a time.
		final List<LabeledExperimentalData> edata = new LinkedList<>();
		for (LabeledData cdata : data) {
			edata.addAll(cdata.getExperimentalData());
		}
		
		final LabeledExperimentalData[] edataArray = edata.toArray(new LabeledExperimentalData[edata.size()]);
		this.normalization.normalize(edataArray);
	}
}
