/*
 * Exposes a single PCA operation that hands LabeledUnlabeledOperationLauncher two operation
 * identifiers, the unlabeled PCA one first and the labeled PCA one second, and adds no logic of
 * its own.
 */
package es.pelvefen.ei.sing.rawms.operations.analysis;

import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.sing.rawms.operations.load.LabeledUnlabeledOperationLauncher;

@Operation(name = "Principal Component Analysis", description = "Principal Component Analysis.")
public class PrincipalComponentAnalysis extends LabeledUnlabeledOperationLauncher {
    public PrincipalComponentAnalysis() {
        super(
            "es.pelvefen.ei.sing.rawms.operations.analysis.unlabeledprincipalcomponentanalysis",
            "es.pelvefen.ei.sing.rawms.operations.analysis.labeledprincipalcomponentanalysis"
        );
    }
}
