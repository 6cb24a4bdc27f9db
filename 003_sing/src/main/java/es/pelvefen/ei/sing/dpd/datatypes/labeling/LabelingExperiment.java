/*
 * Groups one direct and one inverse experimental data set with the in-silico data and the matching
 * parameters held by the experiment base class. Both data sets are added through
 * addExperimentalData. They are read back by looking up the DIRECT and INVERSE label names, the
 * same strings the labelled data classes pass to their superclass. A result is accepted only when
 * its final matrix is a reproducible-peptide table, and each accepted result is named from a
 * per-experiment counter.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.sing.dpd.datatypes.AbstractExperiment;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

public class LabelingExperiment extends AbstractExperiment {
    /**
     * Kept per experiment, not static. It rises only when a result is actually added, so names run
     * Result 1, Result 2 with no gaps.
     */
    private int nameCounter = 1;

    public LabelingExperiment(final String name,
	    final InSilicoData inSilicoData, final float peptideTolerance,
	    final float ratioI4I0, final float experimentalOverlapping) {
	super(name, inSilicoData, peptideTolerance, ratioI4I0,
		experimentalOverlapping);
    }

    public LabelingExperiment(final String name,
	    final InSilicoData inSilicoData,
	    final DirectExperimentalData realData,
	    final InverseExperimentalData targetData,
	    final float peptideTolerance, final float ratioI4I0,
	    final float experimentalOverlapping) {
	super(name, inSilicoData, peptideTolerance, ratioI4I0,
		experimentalOverlapping);

	this.setDirectData(realData);
	this.setInverseData(targetData);
    }

    @Override
    public void addResult(final RealPeptideDataSet realPeptide,
	    final NonLabeledRealPeptideDataSet nonLabeledPeptides,
	    final FilteredPeptideDataSet filteredPeptide,
	    final ExperimentIntersec intersec, final MatrixData finalResult) {
	// Any other MatrixData type is dropped without error and does not use up a name.
	if (finalResult instanceof ReproduciblePeptideData) {
	    this.addResult(new LabelingResult("Result "
		    + this.nameCounter++, this, realPeptide, nonLabeledPeptides,
		    filteredPeptide, intersec, (ReproduciblePeptideData) finalResult));
	}
    }

    public void removeDirectData(final DirectExperimentalData directData) {
	this.removeExperimentalData(directData.getId());
    }

    public void removeInverseData(final InverseExperimentalData inverseData) {
	this.removeExperimentalData(inverseData.getId());
    }

    public void setDirectData(final DirectExperimentalData directData) {
	this.addExperimentalData(directData);
    }

    public void setInverseData(final InverseExperimentalData inverseData) {
	this.addExperimentalData(inverseData);
    }

    @Clipboard(name = "Direct Data", order = 6)
    public ExperimentalData getDirectData() {
	// Returns whatever the base class holds under the string DIRECT. Labelled data is found here
	// only if it was stored under that key.
	return this.data.get(LabelType.DIRECT.name());
    }

    @Clipboard(name = "Inverse Data", order = 7)
    public ExperimentalData getInverseData() {
	return this.data.get(LabelType.INVERSE.name());
    }
}
