/*
 * Launches one of two other workbench operations, depending on whether the user picks a labeled or
 * an unlabeled experiment. Subclasses supply the two operation ids in the constructor.
 * launchOperation looks up the chosen id, fetches that operation's definition from the core and
 * asks the workbench to run it.
 */
package es.pelvefen.ei.sing.rawms.operations.load;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.OperationDefinition;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.workbench.Workbench;

import java.util.HashMap;
import java.util.Map;

public class LabeledUnlabeledOperationLauncher {

    public static enum ExperimentType { UNLABELED, LABELED };

    /**
     * Both enum values are filled in the constructor, so any non-null experiment type finds an id.
     */
    protected final Map<ExperimentType, String> uids = new HashMap<ExperimentType, String>();

    public LabeledUnlabeledOperationLauncher(String unlabeledUID, String labeledUID) { 
        uids.put(ExperimentType.UNLABELED, unlabeledUID); 
        uids.put(ExperimentType.LABELED, labeledUID); 
    }

    @Port(
            name = "Experiment Type", defaultValue = "LABELED", allowNull = false,
            direction = Direction.INPUT,
            description = "<html>Chose labeled if you have samples asigned to different labels.<br/>Otherwise, choose unlabeled</html>",
            order = 1
    )
    public void launchOperation(ExperimentType experimentType) {
        Core coreInstance = Core.getInstance();
        Workbench workbenchInstance = Workbench.getInstance();
        OperationDefinition<?> alignPeakLists = coreInstance.getOperationById(uids.get(experimentType));
        workbenchInstance.executeOperation(alignPeakLists);
    }
}
