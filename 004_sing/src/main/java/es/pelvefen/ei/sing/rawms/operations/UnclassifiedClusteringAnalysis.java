package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.ClusteringAnalysis;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedData;

import java.util.List;

/**
 * The hierarchical clustering of bi (ClusteringAnalysis, whose Group and Neighbours it shares) on
 * unclassified data: each sample is clustered as a class of its own, named as the sample.
 */
@Operation(name = "Clustering Analysis of Unclassified Data", description = "Performs a hierarchical clustering of the samples of unclassified data and their peptides.")
public class UnclassifiedClusteringAnalysis extends ClusteringAnalysis {

	@Override
	public void setData(LabeledData[] data) {
		super.setData(data);
	}

	@Port(name = "Data", description = "Unclassified data to analyze.", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setData(UnclassifiedData data) {
		final List<ExperimentalData> samples = data.getExperimentalData();
		// One entry per sample, in the order of the sample list.
		final LabeledData[] labeledData = new LabeledData[samples.size()];
		int index = 0;
		for (ExperimentalData sample : samples) {
			// Every entry shares the data id. Each holds one sample, whose name is also its class.
			labeledData[index++] = new LabeledData(data.getId(), sample.getName(), new LabeledExperimentalData[] { new LabeledExperimentalData(sample, sample.getName()) });
		}
		// The sample names are the classes already.
		setAddClassToSampleName(false);
		setData(labeledData);
	}
}
