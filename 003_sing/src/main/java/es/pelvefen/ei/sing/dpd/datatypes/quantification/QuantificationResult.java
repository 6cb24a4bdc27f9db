/*
 * The result of one quantification run. The experiment's tolerance, I4/I0 ratio and overlapping
 * are read when it is built and passed to AbstractResult along with the intermediate peptide data
 * sets. This class also keeps a copy of the amount of internal standard and the final peptide
 * table. store writes a plain-text report in this order: configuration, each experimental
 * spectrum, the in-silico peptides, then the located, filtered and intersected peptides for each
 * spectrum, and finally the quantification ratios.
 */
package es.pelvefen.ei.sing.dpd.datatypes.quantification;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.sing.dpd.datatypes.AbstractResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.IntersecPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;

import java.io.PrintWriter;

public class QuantificationResult extends AbstractResult {

	private static final long serialVersionUID = 1L;

	private final QuantificationExperiment quantificationExperiment;
	private final QuantificationPeptideData quantificationPeptides;
	private final float amountOfInternalStandard;

	public QuantificationResult(
			String name,
			QuantificationExperiment experiment,
			RealPeptideDataSet realPeptide,
			NonLabeledRealPeptideDataSet nonLabeledPeptide,
			FilteredPeptideDataSet filteredPeptide,
			ExperimentIntersec intersec,
			QuantificationPeptideData quantificationPeptides
	) {
		// The experiment must not be null, because its getters are called here before any field is
		// assigned.
		super(
				name,
				experiment,
				realPeptide,
				nonLabeledPeptide,
				filteredPeptide,
				intersec,
				experiment.getPeptideTolerance(),
				experiment.getRatioI4I0(),
				experiment.getExperimentalOverlapping()
		);

		// The amount is copied once here, and store prints this copy.
		this.amountOfInternalStandard = experiment.getAmountOfInternalStandard();
		this.quantificationPeptides = quantificationPeptides;
		this.quantificationExperiment = experiment;
	}

	@Property(name = "Amount of Internal Standard")
	public float getAmountOfInternalStandard() {
		return this.amountOfInternalStandard;
	}

	@Override
	@Clipboard(name = "Protein Quantification Ratios", order = 11)
	public QuantificationPeptideData getFinalResult() {
		return this.quantificationPeptides;
	}

	@Override
	public void store(PrintWriter pw) {
		pw.println("*** PDD: Peptide Driven Decision. Ver.: 2.0 ***");

		pw.println("=> CONFIGURATION");
		pw.println("\tProtein Quantification Experiment");
		pw.println("\tNumber of Spectra : " + this.experiment.countTotalSpectras());
		pw.println("\tPeptide tolerance \u00B1 (m/z): " + this.peptideTolerance);
		// ratioI4I0 is a fraction printed as a percentage, so 0.05 becomes "5.00%".
		pw.println(String.format("\tRatio I4/I0: %.2f%%",this.ratioI4I0 * 100F));
		pw.println("\tExperimental Overlapping: " + this.experimentalOverlapping);
		pw.println("\tOverlapping mass threshold: " + this.experiment.getOverlappingMass());
		pw.println("\tAmount of Internal Standard: " + this.amountOfInternalStandard);

		// Flushing after each section sends the text written so far to the writer before the next
		// section is built.
		pw.flush();

		pw.println("=> TOTAL EXPERIMENTAL DATA: " + this.experiment.countTotalSpectras());

		// Experimental data must still be attached to the experiment when store runs, since both
		// the count and the loop read it.
		int spectras = this.quantificationExperiment.getExperimentalData().data.length;
		int spectra = 1;
		for (SpectrumData data : this.quantificationExperiment.getExperimentalData().data) {
			// Spectra are numbered from 1, so the second of three prints "[2/3]". The noise level
			// uses two decimals here but one in QuantificationExperimentalData.getName.
			pw.println(String.format("=> EXPERIMENTAL DATA [%d/%d]: %s (Noise Level: %.2f%%)", spectra++, spectras, data.getSource(), data.getPeakIntensity()));
			pw.println(String.format("\t%d intensities", data.size()));
		}

		pw.flush();

		pw.println("=> IN-SILICO DATA: " + this.experiment.getInSilicoData().getSource());
		pw.println(String.format("\t%d in-silico peptides", this.experiment.getInSilicoData().size()));
		this.experiment.getInSilicoData().store(pw, false, true, "\t", "");

		pw.println("=> LOCATE PEPTIDES");
		// Spectrum numbers are printed 1-based to match the experimental data section. The
		// filtered and intersected loops below follow the same pattern.
		for (int i = 0; i < this.getRealPeptides().data.length; i++) {
			pw.println("\tPeptides located in spectra number: " + (i + 1));
			this.getRealPeptides().data[i].store(pw, false, true, "\t", "");
		}

		pw.println("=> FILTER PEPTIDES");
		for (int i = 0; i < this.getFilteredPeptide().data.length; i++) {
			pw.println("\tPeptides filtered in spectra number: " + (i + 1));
			this.getFilteredPeptide().data[i].store(pw, false, true, "\t", "");
		}

		pw.println("=> INTERSEC PEPTIDES");
		for (int i = 0; i < this.getIntersec().data.length; i++) {
			pw.println("\tPeptides intersected in spectra number: " + (i + 1));
			this.getIntersec().data[i].store(pw, false, true, "\t", "");
		}

		pw.println("=> PROTEIN QUANTIFICATION RATIOS");
		// The final table is written through the same store call and arguments as the intermediate
		// data sets.
		this.getFinalResult().store(pw, false, true, "\t", "");

		pw.flush();
	}
}
