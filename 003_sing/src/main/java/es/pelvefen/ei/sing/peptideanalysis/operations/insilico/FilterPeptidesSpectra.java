/*
 * Filters a single real peptide list in two passes. A noise pass keeps the peptides whose I0, I2
 * and I4 all reach the noise level. A ratio pass then removes those whose I4 is below the given
 * percentage of I0. The result keeps the input's source, tolerance and peptide order.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.insilico;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptide;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideData;

@Operation(name="Filter Spectra")
public class FilterPeptidesSpectra {
	private float noiseLevel;
	private float ratioI4I0;
	private RealPeptideData data;

	@Port(name="Noise Level", direction=Direction.INPUT, order=1, allowNull=false, defaultValue="2.0")
	public void setNoiseLevel(float noiseLevel) {
		this.noiseLevel = noiseLevel;
	}

	@Port(name="Ratio I4/I0", direction=Direction.INPUT, order=2, allowNull=false, defaultValue="15.0")
	public void setRatioI4I0(float ratioI4I0) {
		this.ratioI4I0 = ratioI4I0;
	}

	@Port(name="Real Peptide Data", direction=Direction.INPUT, order=3, allowNull=false)
	public void setPeptideData(RealPeptideData data) {
		this.data = data;
	}

	@Port(direction=Direction.OUTPUT, order=4)
	public FilteredPeptideData filterPeptides() {
		FilteredPeptideData filteredData = new FilteredPeptideData("Filtered", data.getSource(), data.getPeptideTolerance());

		float intensityRatio;
		RealPeptide peptide;

		// Walking backwards and inserting each survivor at index 0 keeps the kept peptides in
		// their original order.
		for (int indexPep=data.size()-1; indexPep >= 0; indexPep--) {
			peptide = data.elementAt(indexPep);
			if (peptide.I0 >= noiseLevel && peptide.I2 >= noiseLevel && peptide.I4 >= noiseLevel) {
				filteredData.insertElementAt(peptide, 0);
			}
		}

		// Removal runs from the end so that deleting an element does not shift the indices still
		// to be visited. For example, with ratio 15 and I0 = 100, any I4 under 15 is removed.
		for (int indexPep=filteredData.size()-1; indexPep >= 0; indexPep--) {
			peptide = filteredData.elementAt(indexPep);
			intensityRatio = peptide.I0 * ratioI4I0/100f;
			if (peptide.I4 < intensityRatio) {
				filteredData.removeElementAt(indexPep);
			}
		}

		return filteredData;
	}
}
