package es.pelvefen.ei.sing.datatypes.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the data objects: new empty data, data derived from another one, and replicas of
 * selected variables and samples of a data in one of the {@link ReplicationMode}s.
 */
public class DataFactory {

	/**
	 * How a data is replicated.
	 */
	public static enum ReplicationMode {
		/**
		 * A {@link DataView}: a live window on the source. Values are read from and written to
		 * the source.
		 */
		VIEW,
		/**
		 * A {@link StaticDataView}: reads the source's values, but keeps its own changes and new
		 * variables and samples to itself.
		 */
		STATIC_VIEW,
		/**
		 * An independent copy in memory ({@link RAMData}).
		 */
		COPY,
		/**
		 * An independent copy whose values are stored on disk ({@link SuperData}), for data too
		 * big for memory.
		 */
		DISK_COPY;
	}

	/**
	 * A new empty data, kept in memory.
	 */
	public static Data createData(String name) {
		return new RAMData(name);
	}

	/**
	 * A data derived from another one: it starts with the same variables, samples, values and
	 * targets, and changes made to it do not reach the original.
	 */
	public static Data deriveData(Data data) {
		return new StaticDataView(data);
	}

	/**
	 * Replicates the given variables and samples of a data, by their indexes in it. A null
	 * array means all of them, in their order.
	 */
	public static Data replicateData(ReplicationMode mode, Data data, int[] variables,
			int[] samples) {
		switch (mode) {
		case VIEW:
			Data view = new DataView(data, variables, samples);
			// The view is given the source's name here; COPY and DISK_COPY receive it through
			// their constructors.
			view.setName(data.getName());
			return view;
		case STATIC_VIEW:
			return new StaticDataView(data, variables, samples);
		case COPY:
			return copy(data, new RAMData(data.getName()), variables, samples);
		case DISK_COPY:
			return copy(data, new SuperData(data.getName()), variables, samples);
		default:
			// A null mode fails earlier, with a NullPointerException at the switch.
			throw new IllegalArgumentException("Unknown replication mode: " + mode);
		}
	}

	/**
	 * Replicates the given variables and samples of a data. They are found in the data by
	 * equality (variables by name, samples by identifier), so they may come from another data. A
	 * null list means all of them, in their order.
	 * 
	 * @throws IllegalArgumentException if a variable or sample is not in the data.
	 */
	public static Data replicateData(ReplicationMode mode, Data data, List<Variable> variables,
			List<Sample> samples) {
		// null stays null so the index overload takes all variables in order.
		int[] variableIndexes = null;
		if (variables != null) {
			variableIndexes = new int[variables.size()];
			for (int i = 0; i < variables.size(); i++) {
				// Each lookup is a linear scan and throws on the first variable not found. Nothing
				// is replicated in that case.
				variableIndexes[i] = variableIndex(data, variables.get(i));
			}
		}

		int[] sampleIndexes = null;
		if (samples != null) {
			sampleIndexes = new int[samples.size()];
			for (int i = 0; i < samples.size(); i++) {
				sampleIndexes[i] = sampleIndex(data, samples.get(i));
			}
		}

		return replicateData(mode, data, variableIndexes, sampleIndexes);
	}

	private static int variableIndex(Data data, Variable variable) {
		for (int i = 0; i < data.getVariableCount(); i++) {
			// With several equal variables, the first one's index is used.
			if (data.getVariableAt(i).equals(variable)) {
				return i;
			}
		}
		throw new IllegalArgumentException("The variable: " + variable.getName()
				+ " is not in the data");
	}

	private static int sampleIndex(Data data, Sample sample) {
		for (int i = 0; i < data.getSampleCount(); i++) {
			if (data.getSampleAt(i).equals(sample)) {
				return i;
			}
		}
		throw new IllegalArgumentException("The sample: " + sample.getSampleIdentifier()
				+ " is not in the data");
	}

	/**
	 * Fills the empty data copy with the selected variables, the values of the selected samples
	 * and the targets among the selected variables.
	 */
	private static Data copy(Data source, Data copy, int[] variables, int[] samples) {
		// This one list fixes both the copy's variable order and the order of each sample's
		// values.
		final List<Variable> sourceVariables = new ArrayList<Variable>();
		if (variables == null) {
			for (int i = 0; i < source.getVariableCount(); i++) {
				sourceVariables.add(source.getVariableAt(i));
			}
		} else {
			for (int index : variables) {
				sourceVariables.add(source.getVariableAt(index));
			}
		}

		for (Variable variable : sourceVariables) {
			// All variables must be in the copy before any sample, because a Sample registers its
			// values in variable order.
			variable.clone(copy);
		}

		// For example, samples {4, 1} copies source samples 4 then 1 as the copy's samples 0 and
		// 1.
		final int sampleCount = (samples == null) ? source.getSampleCount() : samples.length;
		for (int i = 0; i < sampleCount; i++) {
			final Sample sample = source.getSampleAt((samples == null) ? i : samples[i]);
			final List<Object> values = new ArrayList<Object>(sourceVariables.size());
			for (Variable variable : sourceVariables) {
				// Read through the source variable, because the sample belongs to the source.
				values.add(sample.getVariableValue(variable));
			}
			new Sample(sample.getSampleIdentifier(), values, copy);
		}

		// Only targets among the copied variables stay targets. The copy's getTargetVariables maps
		// each one to its own variable by equality.
		for (Variable target : source.getTargetVariables()) {
			if (sourceVariables.contains(target)) {
				copy.addTargetVariable(target);
			}
		}

		return copy;
	}
}
