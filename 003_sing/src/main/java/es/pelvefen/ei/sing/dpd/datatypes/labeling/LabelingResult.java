/*
 * Ties one run of the labelling pipeline to its experiment and keeps the reproducible-peptide
 * table as the final result. Most inputs and parameters go to the result base class. The
 * experiment is also kept under its labelling type, so store can reach the direct and inverse
 * data. store writes a plain-text report in a fixed order: configuration, spectra per label,
 * in-silico data, then the located, filtered and intersected peptides per spectrum, and finally
 * the reproducible peptides.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.sing.dpd.datatypes.AbstractResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;

import java.io.PrintWriter;

public class LabelingResult extends AbstractResult {

    private static final long serialVersionUID = 1L;

    /**
     * Same object that is handed to the base class, typed so that store can call getDirectData and
     * getInverseData.
     */
    private final LabelingExperiment labelingExperiment;
    private final ReproduciblePeptideData reproduciblePeptide;

    public LabelingResult(final String name, final LabelingExperiment experiment,
	    final RealPeptideDataSet realPeptide,
	    final NonLabeledRealPeptideDataSet nonLabeledPeptides,
	    final FilteredPeptideDataSet filteredPeptide,
	    final ExperimentIntersec intersec,
	    final ReproduciblePeptideData reproduciblePeptide) {
	super(name, experiment, realPeptide, nonLabeledPeptides,
		filteredPeptide, intersec, experiment.getPeptideTolerance(),
		experiment.getRatioI4I0(), experiment.getExperimentalOverlapping());

	this.reproduciblePeptide = reproduciblePeptide;
	this.labelingExperiment = experiment;
    }

    @Override
    @Clipboard(name = "Reproducible Peptides", order = 10)
    public final ReproduciblePeptideData getFinalResult() {
	return this.reproduciblePeptide;
    };

    @Override
    public void store(final PrintWriter pw) {
	// Both the direct and the inverse data must be set on the experiment before this is called,
	// because their results are dereferenced without a check.
	pw.println("*** PDD: Peptide Driven Decision. Ver.: 2.0 ***");
	pw.println("=> CONFIGURATION");
	pw.println("\tDirect & Inverse labeling: 2");
	pw.println("\tNumber of Spectra for direct labeling: "
		+ this.labelingExperiment.getDirectData().data.length);
	pw.println("\tNumber of Spectra for inverse labeling: "
		+ this.labelingExperiment.getInverseData().data.length);
	pw.println("\tPeptide tolerance ± (m/z): " + this.peptideTolerance);
	// The ratio is held as a fraction and shown as a percentage, so 0.25 prints as 25.00%.
	pw.println(String.format("\tRatio I4/I0: %.2f%%",
		this.ratioI4I0 * 100));
	pw.println("\tExperimental Overlapping: "
		+ this.experimentalOverlapping);
	pw.println("\tOverlapping mass threshold: "
		+ this.experiment.getOverlappingMass());
	pw.flush();

	pw.println("=> TOTAL EXPERIMENTAL DATA: "
		+ this.experiment.countTotalSpectras());

	int spectras = this.labelingExperiment.getDirectData().data.length;
	// The per-spectrum header counts from 1, giving [1/3], [2/3] and [3/3] for three direct
	// spectra. It is reset before the inverse loop.
	int spectra = 1;
	for (final SpectrumData directSpectrum : this.labelingExperiment
		.getDirectData().data) {
	    pw.println(String.format(
		    "=> DIRECT EXPERIMENTAL DATA [%d/%d]: %s (Noise Level: %.2f%%)",
		    spectra++, spectras, directSpectrum.getSource(),
		    directSpectrum.getPeakIntensity()));
	    pw.println(String.format("\t%d intensities",
		    directSpectrum.size()));
	}

	spectras = this.labelingExperiment.getInverseData().data.length;
	spectra = 1;
	for (final SpectrumData inverseSpectrum : this.labelingExperiment
		.getInverseData().data) {
	    pw.println(String.format(
		    "=> INVERSE EXPERIMENTAL DATA [%d/%d]: %s (Noise Level: %.2f%%)",
		    spectra++, spectras, inverseSpectrum.getSource(),
		    inverseSpectrum.getPeakIntensity()));
	    pw.println(String.format("\t%d intensities",
		    inverseSpectrum.size()));
	}
	pw.flush();

	pw.println("=> IN-SILICO DATA: "
		+ this.experiment.getInSilicoData().getSource());
	pw.println(String.format("\t%d in-silico peptides",
		this.experiment.getInSilicoData().size()));

	this.experiment.getInSilicoData().store(pw, false, true, "\t", "");

	pw.println("=> LOCATE PEPTIDES");
	// Spectra are numbered from 1 in each peptide section, matching index i + 1 of the
	// per-spectrum arrays.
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
	
	pw.println("=> REPRODUCIBLE PEPTIDES");
	// Unlike the sections above, the reproducible table is written as one block for the whole
	// experiment rather than one per spectrum.
	this.getFinalResult().store(pw, false, true, "\t", "");
	
	pw.flush();
    }
}
