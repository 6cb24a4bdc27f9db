/*
 * Holds a whole data set in memory: an ordered list of samples, a hashtable from each sample to
 * its list of values, and varIndexes giving each variable's slot in those lists. The inherited
 * variables list and varIndexes must agree; removeVariable renumbers varIndexes after dropping a
 * slot. Most mutators call setChanged and notifyObservers, but only removeVariable sends a
 * DataChangeEvent carrying a position, which observers such as DataView use to realign their
 * mappings.
 */
package es.pelvefen.ei.sing.datatypes.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The ram's implementation of the data. It saves all information on the
 * memory-ram, without any other kind of comprobation.
 * 
 */
public class RAMData extends Data {
	/**
	 * This is the repository for samples
	 */
	private List<Sample> samples = new ArrayList<Sample>();

	/**
	 * Table where all sample values will be saved. the data is for sample j =
	 * sampleValues.get(j) and the variable i can be get as
	 * sampleValues.get(j).get(i)
	 */
	private Hashtable<Sample, List<Object>> sampleValues = new Hashtable<Sample, List<Object>>();

	/**
	 * Position of each variable's value inside the sample value lists.
	 */
	public Hashtable<Variable, Integer> varIndexes = new Hashtable<Variable, Integer>();

	protected RAMData(final String name) {
		super();
		this.name = name;
	}

	protected void addVariable(Variable v) {
		// A variable already present is rejected rather than given a second slot.
		if (varIndexes.get(v) != null)
			throw new IllegalArgumentException("The variable: " + v.getName()
					+ " was added previously");
		// The slot is the list size before the add, so it equals the variable's position in
		// variables.
		varIndexes.put(v, variables.size());

		variables.add(v);
		// Pads every existing sample so the new slot exists: string gets a placeholder, float NaN,
		// date the Integer 0; any other type adds nothing, leaving those lists one short.
		for (Sample s : sampleValues.keySet()) {
			List<Object> value = sampleValues.get(s);
			if (v.getType() == Variable.TYPE_STRING) {
				value.add("-- not initiated --");
			} else if (v.getType() == Variable.TYPE_FLOAT) {
				value.add(Float.NaN);
			} else if (v.getType() == Variable.TYPE_DATE) {
				value.add(0);
			}
		}
	}

	public void appendVariable(Variable v) {
		// Same data: no copy. Equal sample counts: values are copied by sample position i. Empty
		// target: the variable and every origin sample are cloned in. Any other case copies
		// nothing, yet observers are still notified.
		if (v.getData().equals(this))
			;
		else if (v.getData().getSampleCount() == getSampleCount()) {
			v.clone(this);
			Data origin = v.getData();
			for (int i = 0; i < origin.getSampleCount(); i++) {
				Sample s = origin.getSampleAt(i);
				Object value = s.getVariableValue(v);

				appendSampleValue(this.getSampleAt(i), value);
			}
		} else if (this.getSampleCount() == 0) {
			v.clone(this);
			for (int i = 0; i < v.getData().getSampleCount(); i++) {
				Sample s = v.getData().getSampleAt(i);
				s.clone(this);
			}
		}
		setChanged();
		notifyObservers();
	}

	public void removeVariable(Variable variable) {
		int index = -1;
		// A variable from other data leaves index at -1, and the event is still sent;
		// DataView.update ignores -1.
		if (this.equals(variable.getData())) {
			index = variables.indexOf(variable);
			variables.remove(variable);
			// The removed variable's value is dropped from every sample, so the positions of the
			// later variables move down with their values.
			final Integer position = varIndexes.remove(variable);
			// Example: variables a,b,c in slots 0,1,2; removing b drops slot 1 from each list and
			// renumbers c to 1.
			for (List<Object> values : sampleValues.values())
				if (position != null && position < values.size())
					values.remove(position.intValue());
			for (int i = Math.max(index, 0); i < variables.size(); i++)
				varIndexes.put(variables.get(i), i);
			// Removing the last variable also replaces the sample list with an empty one.
			if (variables.size() == 0)
				this.samples = new Vector<Sample>();
		}
		setChanged();
		notifyObservers(new DataChangeEvent(DataChangeEvent.Action.VARIABLE_REMOVED, index));
	}

	protected void addSample(Sample s, List<Object> o) {
		samples.add(s);
		sampleValues.put(s, o);
		setChanged();
		notifyObservers();
	}

	public Iterator<Sample> getSamples() {
		return samples.iterator();
	}

	public List<Sample> getSamples(int init, int end) {
		// end is inclusive, so getSamples(0,2) returns three samples.
		return samples.subList(init, end + 1);
	}

	@Override
	public int getSampleCount() {
		return samples.size();
	}

	@Override
	public Sample getSampleAt(final int index) {
		// An index past the end returns null instead of throwing.
		if (index >= samples.size()) {
			return null;
		}
		return samples.get(index);
	}

	public int getSampleIndex(Sample sample) {
		return samples.indexOf(sample);
	}

	public Iterator<Object> getVariableValues(Variable variable) {
		Vector<Object> values = new Vector<Object>();
		Iterator<Sample> itSamples = getSamples();
		while (itSamples.hasNext()) {
			Sample sample = itSamples.next();
			values.add(sample.getValueAt(this.getVariableIndex(variable)));
		}
		return values.iterator();
	}

	public void setVariableValues(Variable variable, List<Object> newValues) {
		Iterator<Sample> sampleIterator = getSamples();
		Iterator<Object> valueIterator = newValues.iterator();
		// Stops at the shorter of samples and values: extra values are ignored and later samples
		// keep theirs.
		while (sampleIterator.hasNext() && valueIterator.hasNext())
			sampleIterator.next().setVariableValueAt(getVariableIndex(variable),
					valueIterator.next());

		setChanged();
		notifyObservers();
	}

	public void sort (SampleComparator comparator) {
		// The comparator is kept in actualComparator; only the sample order changes, since values
		// stay keyed by sample.
		actualComparator = comparator;
		Collections.sort(samples, comparator);
		setChanged();
		notifyObservers();
	}
	
	public RAMData clone() {
		// The copy's name is this name plus "+"; variables are cloned into it before samples.
		RAMData newData = new RAMData(this.name + "+");
		for (int i = 0; i < this.variables.size(); i++) {
			variables.elementAt(i).clone(newData);
		}
		Iterator<Sample> samples = this.getSamples();
		while (samples.hasNext()) {
			samples.next().clone(newData);
		}
		return newData;
	}

	public Object getSampleValueAt(Sample s, int index) {
		// index is a position in variables, translated through varIndexes to the value slot.
		return sampleValues.get(s).get(getVariableIndex(variables.get(index)));
	}

	private int getVariableIndex(Variable v) {
		return varIndexes.get(v).intValue();
	}

	public void setSampleValueAt(Sample s, Variable v, Object o) {
		int index = getVariableIndex(v);
		List<Object> vals = sampleValues.get(s);
		// When the sample's list is shorter than the slot, the value is appended instead of set.
		if (index >= vals.size()) {
			vals.add(o);
		} else
			sampleValues.get(s).set(getVariableIndex(v), o);

		setChanged();
		notifyObservers();
	}

	private void appendSampleValue(Sample s, Object o) {
		sampleValues.get(s).add(o);
		setChanged();
		notifyObservers();
	}

	public void removeSampleVariableValue(Sample sample, Variable variable) {
		int index = getVariableIndex(variable);
		sampleValues.get(sample).remove(index);

		setChanged();
		notifyObservers();
	}

	public List<Object> getSampleValues(Sample sample) {
		return sampleValues.get(sample);
	}

	public Object getSampleVariableValue(final Sample sample,
			final Variable variable) {
		final int index = this.getVariableIndex(variable);
		return sampleValues.get(sample).get(index);
	}
}
