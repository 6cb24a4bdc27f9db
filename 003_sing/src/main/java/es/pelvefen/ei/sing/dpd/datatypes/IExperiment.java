/*
 * Contract for an experiment: its matching parameters, its in-silico data, experimental data sets
 * looked up by id, its results, and counts of data sets and spectra.
 */
package es.pelvefen.ei.sing.dpd.datatypes;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

import java.util.Collection;

public interface IExperiment {
	public String getName();
	public abstract float getPeptideTolerance();
	public void setPeptideTolerance(float peptideTolerance);
	public abstract float getRatioI4I0();
	public void setRatioI4I0(float ratioI4I0);
	public float getExperimentalOverlapping();
	public void setExperimentalOverlapping(float experimentalOverlapping);
	public float getOverlappingMass();
	public InSilicoData getInSilicoData();
	public void addExperimentalData(ExperimentalData data);
	public void removeExperimentalData(String id);
	public ExperimentalData getExperimentalData(String id);
	public Collection<String> getExperimentalDataIds();
	public Collection<ExperimentalData> listExperimentalData();
	public ResultList getResults();
	/**
	 * Builds and stores a result from the data sets of one run. AbstractExperiment leaves this to
	 * subclasses and only provides a protected addResult that takes a finished result.
	 */
	public void addResult(RealPeptideDataSet realPeptides, 
			NonLabeledRealPeptideDataSet nonLabeledPeptides, 
			FilteredPeptideDataSet filteredPeptides, 
			ExperimentIntersec intersec, MatrixData finalResult);
	/**
	 * Called by a result's remove so that the result detaches itself from its experiment.
	 */
	public void removeResult(IResult result);
	/**
	 * Counts over all data sets, while countSpectras covers a single id.
	 */
	public int countTotalSpectras();
	public int countSpectras(String id);
	public int countExperimentalData();
	public void remove();
}
