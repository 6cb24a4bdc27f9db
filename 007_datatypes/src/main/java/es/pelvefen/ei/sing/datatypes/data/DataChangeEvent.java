package es.pelvefen.ei.sing.datatypes.data;

/**
 * The argument a {@link Data} passes to its observers when it changes: what changed and at which
 * position (a variable or sample index), or -1 when no single position applies.
 */
public class DataChangeEvent {
	public static enum Action {
		VARIABLE_ADDED,
		VARIABLE_REMOVED,
		SAMPLE_ADDED,
		SAMPLE_REMOVED,
		VARIABLES_CHANGED,
		TARGET_VARIABLE_ADDED,
		TARGET_VARIABLES_CHANGED;
	}

	public final Action action;
	public final int index;

	public DataChangeEvent(Action action, int index) {
		this.action = action;
		this.index = index;
	}

	public DataChangeEvent(Action action) {
		// -1 marks events with no single position, such as TARGET_VARIABLES_CHANGED.
		this(action, -1);
	}
}
