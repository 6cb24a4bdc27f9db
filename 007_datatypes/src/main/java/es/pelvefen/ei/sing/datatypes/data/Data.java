package es.pelvefen.ei.sing.datatypes.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

/**
 * A data set: a table of {@link Sample}s described by {@link Variable}s, some of which may be
 * marked as target (class) variables. Observers are told about every change, in the subclasses
 * that support it with a {@link DataChangeEvent} as argument.
 * 
 * Variables and samples register themselves through their constructors (addVariable and
 * addSample), so new data is usually made by {@link DataFactory} and filled with
 * <code>new Variable(name, type, data)</code> and <code>new Sample(id, values, data)</code>.
 */
@Datatype(structure = Structure.SIMPLE, namingMethod = "getName", setNameMethod = "setName")
public abstract class Data extends Observable {
	protected String name;

	/**
	 * The variables in their order in the data. Views that map their variables onto another data
	 * leave it empty and override getVariableCount and getVariableAt.
	 */
	protected Vector<Variable> variables = new Vector<Variable>();

	/**
	 * The comparator of the last sort.
	 */
	protected SampleComparator actualComparator;

	/**
	 * Target variables, in the order they were marked. Only those still in the data are returned.
	 */
	private List<Variable> targetVariables = new ArrayList<Variable>();

	public Data() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVariableCount() {
		return variables.size();
	}

	public Variable getVariableAt(int index) {
		return variables.elementAt(index);
	}

	/**
	 * The target variables as this data's own variables, matched by name, in the order they were
	 * marked. Targets removed from the data are left out.
	 */
	public List<Variable> getTargetVariables() {
		// Targets are matched with equals, so each returned variable is this data's own instance,
		// not the stored one.
		List<Variable> targets = new ArrayList<Variable>(targetVariables.size());
		for (Variable target : targetVariables) {
			// Goes through getVariableCount and getVariableAt, not the vector, so views that
			// override them are covered.
			for (int i = 0; i < getVariableCount(); i++) {
				if (getVariableAt(i).equals(target)) {
					targets.add(getVariableAt(i));
					// Stops at the first match, so each target gives at most one entry.
					break;
				}
			}
		}
		return targets;
	}

	/**
	 * Makes v the only target variable.
	 */
	public void setTargetVariable(Variable v) {
		// Earlier targets are dropped. The event carries no index, so observers must re-read all
		// targets.
		targetVariables.clear();
		targetVariables.add(v);
		// Without setChanged, Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers(new DataChangeEvent(DataChangeEvent.Action.TARGET_VARIABLES_CHANGED));
	}

	/**
	 * Adds v to the target variables; a variable that already is a target is not added again.
	 */
	public void addTargetVariable(Variable v) {
		// contains uses equals, so a variable equal to an existing target is neither added again
		// nor announced.
		if (!targetVariables.contains(v)) {
			targetVariables.add(v);
			setChanged();
			// The index comes from the variables vector. It is -1 for a variable not in it, and in
			// views that leave the vector empty.
			notifyObservers(new DataChangeEvent(DataChangeEvent.Action.TARGET_VARIABLE_ADDED,
					variables.indexOf(v)));
		}
	}

	public abstract int getSampleCount();

	public abstract Sample getSampleAt(int index);

	/**
	 * Called by the Variable constructors to register the new variable.
	 */
	protected abstract void addVariable(Variable v);

	/**
	 * Adds a variable of another data together with its values.
	 */
	public abstract void appendVariable(Variable v);

	public abstract void removeVariable(Variable v);

	/**
	 * Called by the Sample constructor to register the new sample with its values, given in the
	 * order of the variables.
	 */
	protected abstract void addSample(Sample s, List<Object> values);

	protected abstract Object getSampleValueAt(Sample s, int index);

	protected abstract Object getSampleVariableValue(Sample s, Variable v);

	protected abstract void setSampleValueAt(Sample s, Variable v, Object value);

	/**
	 * Sets the values of a variable, one per sample in sample order.
	 */
	public abstract void setVariableValues(Variable v, List<Object> values);

	public abstract void sort(SampleComparator comparator);
}
