/*
 * Runs the whole analysis of an experiment in four steps when the experiment port is set. Spectra
 * are located against the in-silico data, the labelled peptides are filtered by the I4/I0 ratio,
 * the filtered sets are intersected, and GenerateResults turns the intersection into a result
 * matrix. Every intermediate set and the final matrix are then stored back on the experiment.
 * Because the work happens inside setExperiment (order 2), thresholdRSD (order 1) must already be
 * set, or 0.0f is used.
 */
package es.pelvefen.ei.sing.dpd.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.dpd.datatypes.IExperiment;
import es.pelvefen.ei.sing.dpd.datatypes.labeling.ReproduciblePeptideData;
import es.pelvefen.ei.sing.dpd.datatypes.quantification.QuantificationPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.FilterPeptides;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.IntersecPeptides;
import es.pelvefen.ei.sing.peptideanalysis.operations.insilico.LocatePeptidesSpectra;
import es.pelvefen.ei.sing.peptideanalysis.tad.MatrixData;

@Operation(
	name = "Execute Operation",
	description = "Executes an experiment to find the reproducible peptides in the experimental datasets.",
	enabled = false
)
public class ExecuteExperiment {

	/**
	 * Only applied when the result is a ReproduciblePeptideData; quantification results ignore it.
	 */
	private float thresholdRSD;
	
	@Port(
		direction = Direction.INPUT,
		name = "RSD Threshold",
		allowNull = false,
		defaultValue = "50.0",
		order = 1
	)
	public void setThresholdRSD(float thresholdRSD) {
		this.thresholdRSD = thresholdRSD;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "Experiment",
		allowNull = false,
		order = 2
	)
	public void setExperiment(IExperiment experiment){
		//OPERATION 1: LOCATE THE PEPTIDES IN THE SPECTRA
		LocatePeptidesSpectra locate = new LocatePeptidesSpectra();
		locate.setInSilicoData(experiment.getInSilicoData());
		locate.setPeptideTolerance(experiment.getPeptideTolerance());
		locate.setExperimentalOverlapping(experiment.getExperimentalOverlapping());
		
		// Both arrays are sized by countTotalSpectras, and the loop below fills one slot per
		// spectrum, so that count must equal the number of spectra iterated across all ids.
		RealPeptideDataSet realData = new RealPeptideDataSet("Real Peptides", experiment.countTotalSpectras());
		NonLabeledRealPeptideDataSet nonLabeledData = new NonLabeledRealPeptideDataSet("Non-labeled Peptides", experiment.countTotalSpectras());
		
		int index = 0;
		for(String id : experiment.getExperimentalDataIds()){
			for(SpectrumData data : experiment.getExperimentalData(id).data){
				// One locator is reused for every spectrum: setSpectra must come before the two
				// getters, and both results go to the same index so labelled and non-labelled data
				// stay aligned per spectrum.
				locate.setSpectra(data);
				realData.data[index] = locate.getLabeledData();
				nonLabeledData.data[index] = locate.getNonLabeledData();
				
				index++;
			}
		}
		
		//OPERATION 2: FILTER THE PEPTIDES
		FilterPeptides filter = new FilterPeptides();
		filter.setRatioI4I0(experiment.getRatioI4I0());
		filter.setPeptideData(realData);
		
		FilteredPeptideDataSet filteredData = filter.filterPeptides();
		
		//OPERATION 3: INTERSECT THE PEPTIDES
		IntersecPeptides intersec = new IntersecPeptides();
		intersec.setName("Intersection Peptides");
		intersec.setInSilicoData(experiment.getInSilicoData());
		intersec.setRealDataSets(filteredData);
		
		ExperimentIntersec intersecResult = intersec.intersecPeptides();
		
		//OPERATION 4: GENERATE RESULTS
		GenerateResults generateResults = new GenerateResults();
		
		// Holds the spectrum count of each experimental data set, e.g. two sets of 3 and 2 spectra
		// give {3, 2}. GenerateResults treats a length of 1 as a quantification run and otherwise
		// reads the first two entries as the direct and inverse replica groups.
		int[] replicas = new int[experiment.countExperimentalData()];
		index = 0;
		for(ExperimentalData data : experiment.listExperimentalData())
			replicas[index++] = data.data.length;
		
		generateResults.setReplicas(replicas);
		generateResults.setIntersecPeptides(intersecResult);
		
		MatrixData resultData = generateResults.generateResults();
		
		// The concrete result type decides which settings apply: only reproducible-peptide results
		// receive the RSD threshold.
		if(resultData instanceof ReproduciblePeptideData){
			((ReproduciblePeptideData)resultData).setExperiment(experiment);
			((ReproduciblePeptideData)resultData).setThreshold(thresholdRSD);
		}else if(resultData instanceof QuantificationPeptideData)
			((QuantificationPeptideData)resultData).setExperiment(experiment);
		
		//Adds the result to the experiment.
		experiment.addResult(realData, nonLabeledData, filteredData, intersecResult, resultData);
	}
	
}
