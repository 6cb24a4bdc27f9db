package es.pelvefen.ei.sing.datatypes.featureselection;

import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.DataFactory;
import es.pelvefen.ei.sing.datatypes.data.DataFactory.ReplicationMode;
import es.pelvefen.ei.sing.datatypes.data.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a view of a source data restricted to the variables of a feature selection. The
 * selection may come from another data (e.g. the training data): variables are matched by name.
 */
public class CreateViewFromFeatureSelection {
	private boolean keepTargetVars;
	private FeatureSelectionResults fs;
	private Data source;

	/**
	 * fs and source must be set before createView. keepTargetVars starts as false.
	 */
	public CreateViewFromFeatureSelection() {
	}

	/**
	 * Whether the target variables of the source are kept in the view even if they were not
	 * selected.
	 */
	public void setKeepTargetVars(boolean keepTargetVars) {
		this.keepTargetVars = keepTargetVars;
	}

	public void setFs(FeatureSelectionResults fs) {
		this.fs = fs;
	}

	public void setSource(Data source) {
		this.source = source;
	}

	/**
	 * A view of the source with the selected variables in ranking order, followed by the target
	 * variables that were not selected when they are kept.
	 */
	public Data createView() {
		// Copied so that appending targets leaves the results' own list unchanged.
		final List<Variable> variables = new ArrayList<Variable>(this.fs.getSelectedVariables());
		if (this.keepTargetVars) {
			for (Variable target : this.source.getTargetVariables()) {
				// A target that was also selected is listed only once, at its ranking position.
				if (!variables.contains(target)) {
					variables.add(target);
				}
			}
		}
		// Variables are found in the source by equality, and a missing one throws
		// IllegalArgumentException. A null sample list keeps every sample.
		return DataFactory.replicateData(ReplicationMode.VIEW, this.source, variables, null);
	}
}
