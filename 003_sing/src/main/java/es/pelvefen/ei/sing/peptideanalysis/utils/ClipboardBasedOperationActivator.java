package es.pelvefen.ei.sing.peptideanalysis.utils;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clipboard listener that enables an operation while the clipboard holds the data it needs and
 * disables it otherwise. Each requirement asks for a minimum number of items (1 by default) whose
 * data is an instance of a class; an operation with several requirements needs all of them. The
 * operations are updated on every clipboard change (elementAdded(null) updates them at once).
 */
public class ClipboardBasedOperationActivator implements ClipboardListener {
	/**
	 * Maps each operation id to its required classes and minimum counts. Insertion order sets the
	 * order in which operations are updated.
	 */
	private final Map<String, Map<Class<?>, Integer>> requirements = new LinkedHashMap<String, Map<Class<?>, Integer>>();

	public void addRequirement(String operationId, Class<?> clazz) {
		this.addRequirement(operationId, clazz, 1);
	}

	public synchronized void addRequirement(String operationId, Class<?> clazz, int count) {
		if (!this.requirements.containsKey(operationId)) {
			this.requirements.put(operationId, new LinkedHashMap<Class<?>, Integer>());
		}

		// A second requirement for the same operation and class replaces the earlier count.
		this.requirements.get(operationId).put(clazz, count);
	}

	@Override
	public void elementAdded(ClipboardItem item) {
		// Nothing is left out on an addition.
		this.updateOperations(null);
	}

	@Override
	public void elementRemoved(ClipboardItem item) {
		this.updateOperations(item);
	}

	/**
	 * The removed item, if any, is left out of the counts even while the clipboard still lists it.
	 */
	private synchronized void updateOperations(ClipboardItem removed) {
		final List<ClipboardItem> items = Core.getInstance().getClipboard().getAllItems();
		// Only one occurrence is dropped. With null, no clipboard item is excluded.
		items.remove(removed);

		for (Map.Entry<String, Map<Class<?>, Integer>> operation : this.requirements.entrySet()) {
			boolean fulfilled = true;

			for (Map.Entry<Class<?>, Integer> requirement : operation.getValue().entrySet()) {
				int count = 0;
				for (ClipboardItem item : items) {
					if (requirement.getKey().isInstance(item.getUserData())) {
						count++;
					}
				}

				// A required count of 0 or less is always met, even on an empty clipboard.
				if (count < requirement.getValue()) {
					fulfilled = false;
					// One unmet requirement is enough to disable the operation.
					break;
				}
			}

			if (fulfilled) {
				Core.getInstance().enableOperation(operation.getKey());
			} else {
				Core.getInstance().disableOperation(operation.getKey());
			}
		}
	}
}
