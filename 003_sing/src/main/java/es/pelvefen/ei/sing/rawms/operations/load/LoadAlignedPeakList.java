/*
 * Binds the labeled/unlabeled launcher to the operations that load an unlabeled aligned peak list
 * or a batch of labeled ones.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.operation.annotation.Operation;

@Operation(
	name = "Load Matched Peak List",
	description = "Loads Matched Peak List."
)
public class LoadAlignedPeakList extends LabeledUnlabeledOperationLauncher {

    public LoadAlignedPeakList() {
        super("rawms.load.unlabeledalignedpeaklist", "rawms.load.batchlabeledalignedpeaklist");
    }
}
