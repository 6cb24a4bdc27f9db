/*
 * Contract for one analysis result: the owning experiment, the parameters it was computed with,
 * the peptide data sets and final matrix it produced, and a way to write it out.
 */
package es.pelvefen.ei.sing.dpd.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.io.PrintWriter;
import java.util.List;

public interface IResult {
	
	public String getName();
	public void remove();
	public IExperiment getExperiment();
	public float getOverlappingMass();
	public float getPeptideTolerance();
	public float getRatioI4I0();
	public RealPeptideDataSet getRealPeptides();
	public NonLabeledRealPeptideDataSet getNonLabeledPeptides();
	public FilteredPeptideDataSet getFilteredPeptide();
	public ExperimentIntersec getIntersec();
	public MatrixData getFinalResult();
	/**
	 * The index selects one entry of the filtered or intersection data arrays; AbstractResult
	 * returns an empty list when the index is out of range.
	 */
	public List<Float> getMassInSilicoFiltered(int index);
	public List<Float> getMassInSilicoIntersected(int index);
	/**
	 * Writes the result to the given writer in a format chosen by each implementation.
	 */
	public void store(PrintWriter os);
	
}
