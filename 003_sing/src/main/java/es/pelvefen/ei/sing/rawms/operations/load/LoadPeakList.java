package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Operation;

/**
 * Operation that launches either the unlabeled or the batch labeled peak list loading
 */
@Operation(name = "Load Peak List", description = "Loads Peak List.")
public class LoadPeakList extends LabeledUnlabeledOperationLauncher {
	public LoadPeakList() {
		// The two operation ids are passed in order: the unlabeled peak list loader first, then
		// the batch labeled one.
		super("rawms.load.unlabeledpeaklist", "rawms.load.batchlabeledpeaklist");
	}
}
