package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.ClusteringAnalysis;

/**
 * The hierarchical clustering of bi (ClusteringAnalysis) on classified data, each ClassifiedData
 * taken as the LabeledData of the same id, class and samples.
 */
@Operation(name = "Clustering Analysis of Classified Data", description = "Performs a hierarchical clustering of the strains of classified data and their peptides.")
public class ClassifiedClusteringAnalysis extends ClusteringAnalysis {

	@Override
	public void setData(LabeledData[] data) {
		super.setData(data);
	}

	/**
	 * The operation's input port. Classified data is converted here and then passed on through the
	 * LabeledData overload.
	 */
	@Port(name = "Data", description = "Classified data to analyze.", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setData(ClassifiedData[] data) {
		// Each sample keeps its own class name, and the id and class of each entry stay the same.
		setData(ExportMergedClassifiedDataSampleToBiBit.toLabeledData(data));
	}
}
