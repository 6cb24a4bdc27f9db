package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Operation;

/**
 * Operation that launches either the unlabeled or the batch labeled raw data loading
 */
@Operation(name = "Load Raw Data", description = "Loads Raw Data.")
public class LoadRawData extends LabeledUnlabeledOperationLauncher {
	public LoadRawData() {
		super("rawms.load.unlabeledrawdata", "rawms.load.batchlabeledrawdata");
	}
}
