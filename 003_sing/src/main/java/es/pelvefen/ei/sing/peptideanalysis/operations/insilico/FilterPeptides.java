/*
 * Filters every peptide list in a real peptide data set by isotope intensity ratio and returns a
 * data set of filtered lists with the same length and order. The setters store the ratio and the
 * input set. filterPeptides then builds one filtered list per input list, copying its source and
 * tolerance. It keeps only the peptides whose I4 reaches the given percentage of I0.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.insilico;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptide;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;

@Operation(name="Filter Peptides", enabled=true)
public class FilterPeptides {
	private float ratioI4I0;
	private RealPeptideDataSet data;

	@Port(name="Ratio I4/I0", direction=Direction.INPUT, order=1, allowNull=false, defaultValue="15.0")
	public void setRatioI4I0(float ratioI4I0) {
		this.ratioI4I0 = ratioI4I0;
	}

	@Port(name="Real Peptide Data", direction=Direction.INPUT, order=2, allowNull=false)
	public void setPeptideData(RealPeptideDataSet data) {
		this.data = data;
	}

	@Port(direction=Direction.OUTPUT, order=3)
	public FilteredPeptideDataSet filterPeptides() {
		// The output array is sized from the input, so slot i always holds the filtered form of
		// input list i, even when no peptide survives.
		FilteredPeptideDataSet dataset = new FilteredPeptideDataSet("Filtered Peptides", data.data.length);

		FilteredPeptideData destiny;
		RealPeptideData source;
		float intensityRatio;

		for (int i=0; i < data.data.length; i++) {
			source = data.data[i];
			destiny = new FilteredPeptideData("Filtered Data", source.getSource(), source.getPeptideTolerance());

			dataset.data[i] = destiny;

			for (RealPeptide peptide : source) {
				// The ratio is a percentage: with 15 and I0 = 200 the threshold is 30, so I4 = 30
				// is kept and I4 = 29 is dropped.
				intensityRatio = peptide.I0 * this.ratioI4I0/100f;

				if (peptide.I4 >= intensityRatio) {
					destiny.add(peptide);
				}
			}
		}

		return dataset;
	}
}
