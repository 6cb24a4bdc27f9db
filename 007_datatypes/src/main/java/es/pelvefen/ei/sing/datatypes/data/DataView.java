/*
 * Presents a selection and reordering of another Data's variables and samples without copying any
 * values. Two int arrays map each view position to a position in the delegated data, and reads
 * translate through them. Writes, sorting and most changes go straight to the delegated data. The
 * constructor registers the view as an observer of the delegated data, and update shifts the
 * variable mapping when that data reports a variable added or removed. Samples handed out are
 * wrapped in SampleAdapter, and value lookups through the view unwrap them again before reaching
 * the delegated data.
 */
package es.pelvefen.ei.sing.datatypes.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DataView extends Data implements Observer {
	private Logger logger = Logger.getLogger(DataView.class.getName());

	/**
	 * Backing data that owns every sample and value; the view holds only the two index mappings
	 * below.
	 */
	private Data delegated;
	/**
	 * View variable position i maps to delegated position variableIndex[i]; every change assigns a
	 * new array, except update's VARIABLE_ADDED case, which edits it in place.
	 */
	int[] variableIndex;
	/**
	 * View sample position i maps to delegated position sampleIndex[i]; nothing in this class
	 * changes it after construction.
	 */
	int[] sampleIndex;

	public DataView(Data d) {
		this(d, null, null);
	}

	public DataView(Data d, int[] variableIndex, int[] sampleIndex) {
		super();

		this.variableIndex = variableIndex;
		// A null selection becomes the identity mapping, e.g. 3 delegated variables give {0,1,2};
		// it is sized from the counts at construction, so samples added to the delegated data
		// later are not counted by getSampleCount.
		if (variableIndex == null) {
			this.variableIndex = new int[d.getVariableCount()];
			for (int i = 0; i < d.getVariableCount(); i++)
				this.variableIndex[i] = i;
		}

		this.sampleIndex = sampleIndex;
		if (sampleIndex == null) {
			this.sampleIndex = new int[d.getSampleCount()];
			for (int i = 0; i < d.getSampleCount(); i++)
				this.sampleIndex[i] = i;
		}

		this.delegated = d;
		// update reads variableIndex, so both arrays are assigned before the view starts receiving
		// change events.
		delegated.addObserver(this);
	}

	@Override
	protected void addSample(Sample s, List<Object> sampleValues) {
		// Adapters produced by this view are not passed on to the delegated data.
		if (s instanceof SampleAdapter)
			return;
		delegated.addSample(s, sampleValues);
	}

	@Override
	protected void addVariable(Variable v) {
		// Creating the variable registers it in the delegated data
		new Variable(v.getName(), v.getType(), delegated);

		// Grows the mapping by one and points the new slot at the delegated data's last variable,
		// the one just created above; e.g. view {2,0} over 5 variables becomes {2,0,5}.
		int[] viejo = variableIndex;
		this.variableIndex = new int[viejo.length + 1];
		System.arraycopy(viejo, 0, variableIndex, 0, viejo.length);

		// The level check avoids building the message string unless DEBUG is the effective level.
		if (logger.getEffectiveLevel().equals(Level.DEBUG))
			logger.debug("index, added item: " + (variableIndex.length - 1)
					+ " to: " + (delegated.getVariableCount() - 1));

		variableIndex[variableIndex.length - 1] = delegated.getVariableCount() - 1;
	}

	@Override
	public void appendVariable(Variable v) {
		delegated.appendVariable(v);
	}

	@Override
	public Sample getSampleAt(int arg0) {
		if (sampleIndex != null) {
			// arg0 is a view position, translated before lookup; each call wraps the sample in a
			// new adapter, so repeated calls return different objects.
			Sample s = delegated.getSampleAt(sampleIndex[arg0]);
			return new SampleAdapter(s);
		} else
			return new SampleAdapter(delegated.getSampleAt(arg0));
	}

	@Override
	public int getSampleCount() {
		if (sampleIndex != null)
			return sampleIndex.length;
		else
			return delegated.getSampleCount();
	}

	@Override
	public int getVariableCount() {
		if (variableIndex != null)
			return variableIndex.length;
		return delegated.getVariableCount();
	}

	@Override
	public Variable getVariableAt(int arg0) {
		if (this.variableIndex != null)
			return delegated.getVariableAt(variableIndex[arg0]);
		return delegated.getVariableAt(arg0);
	}

	@Override
	protected Object getSampleValueAt(Sample s, int index) {
		if (variableIndex != null)
			return delegated.getSampleValueAt(s, variableIndex[index]);
		else
			return delegated.getSampleValueAt(s, index);
	}

	@Override
	protected Object getSampleVariableValue(Sample sample, Variable v) {
		// The cast requires a sample obtained from this view; the wrapped original is what the
		// delegated data stores values under.
		return delegated.getSampleVariableValue(((SampleAdapter) sample).real,
				v);
	}

	@Override
	public void removeVariable(Variable v) {
		// Drops each view entry whose delegated variable equals v and closes the gap, e.g. {4,1,7}
		// with v at position 1 becomes {4,7}.
		for (int i = 0; i < variableIndex.length; i++) {
			if (delegated.getVariableAt(variableIndex[i]).equals(v)) {
				int[] vars = new int[variableIndex.length - 1];
				if (i > 0) {
					System.arraycopy(variableIndex, 0, vars, 0, i);
				}
				if (i < variableIndex.length -1) {
					System.arraycopy(variableIndex, i + 1, vars, i, vars.length - i);
				}
				variableIndex = vars;
			}
		}
		// If the delegated data then reports VARIABLE_REMOVED, update shifts the remaining entries
		// above that position down by one.
		delegated.removeVariable(v);
	}

	@Override
	protected void setSampleValueAt(Sample sample, Variable v, Object o) {
		delegated.setSampleValueAt(sample, v, o);
	}

	@Override
	public void setVariableValues(Variable v, List<Object> o) {
		delegated.setVariableValues(v, o);
	}

	@Override
	public void sort(SampleComparator comparator) {
		delegated.sort(comparator);
	}

	/**
	 * Wraps a delegated sample with this view as its owner and an empty value vector, keeping the
	 * original in real so getSampleVariableValue can reach the stored values.
	 */
	private class SampleAdapter extends Sample {
		public Sample real;

		public SampleAdapter(Sample s) {
			super(s.getSampleIdentifier(), new Vector<Object>(), DataView.this);
			this.real = s;
		}
	}

	/**
	 * Keeps the view's indexes aligned with the delegated data: every index at or after an added
	 * position, or after a removed position, moves by one; an entry for a removed variable is
	 * dropped. Events with index -1 are ignored.
	 */
	public void update(Observable arg0, Object arg1) {
		if (arg1 instanceof DataChangeEvent) {
			DataChangeEvent event = (DataChangeEvent) arg1;
			int index = event.index;
			
			if (index != -1)
				switch (event.action) {
				// Example: mapping {0,3,5} with a variable added at 3 becomes {0,4,6}.
				case VARIABLE_ADDED:
					for (int i = 0; i < variableIndex.length; i++)
						if (variableIndex[i] >= index) {
							variableIndex[i]++;
						}
					break;
				case VARIABLE_REMOVED:
					// Example: mapping {0,3,5} with variable 3 removed becomes {0,4}; the removed
					// entry is dropped and 5 moves down.
					int[] kept = new int[variableIndex.length];
					int count = 0;
					for (int i = 0; i < variableIndex.length; i++)
						if (variableIndex[i] > index) {
							kept[count++] = variableIndex[i] - 1;
						} else if (variableIndex[i] < index) {
							kept[count++] = variableIndex[i];
						}
					variableIndex = Arrays.copyOf(kept, count);
					break;
				default:
					break;
				}	
		}
	}

	@Override
	public void setTargetVariable(Variable v) {
		// The target is found in the delegated data by name, first match winning; once set there,
		// it is appended to the view if missing, e.g. view {0,2} with the target at 4 becomes
		// {0,2,4}.
		if (variableIndex != null) {
			int targetIndex = -1;
			
			for (int i = 0; i < this.delegated.getVariableCount(); i++) {				
				Variable variable = this.delegated.getVariableAt(i);
				if (variable.getName().equals(v.getName())) {
					targetIndex = i;
					break;
				}
			}
			
			
			// A name not found in the delegated data leaves both the delegated targets and the
			// view unchanged.
			if (targetIndex != -1) {
				this.delegated.setTargetVariable(v);								
				
				boolean isInView = false;
				for (int index : this.variableIndex) {
					if (index == targetIndex) {
						isInView = true;
						break;
					}
				}
				
				if (!isInView) {
					int[] oldVariableIndexes = this.variableIndex;
					
					this.variableIndex = new int[oldVariableIndexes.length + 1];
					System.arraycopy(oldVariableIndexes, 0, this.variableIndex, 0, oldVariableIndexes.length);
					
					this.variableIndex[oldVariableIndexes.length] = targetIndex;
				}
			}
		} else {
			this.delegated.setTargetVariable(v);
		}
	}


	@Override
	public void addTargetVariable(Variable v) {
		if (this.variableIndex == null) {
			this.delegated.addTargetVariable(v);
		} else {
			List<Variable> currentTargetVariables = getTargetVariables();
			// contains uses equals, so a variable already among the view's targets causes no
			// change.
			if (!currentTargetVariables.contains(v)) {
				int targetIndex = -1;
				
				for (int i = 0; i < this.delegated.getVariableCount(); i++) {				
					Variable variable = this.delegated.getVariableAt(i);
					if (variable.getName().equals(v.getName())) {
						targetIndex = i;
						break;
					}
				}
				
				if (targetIndex != -1) {
					this.delegated.addTargetVariable(v);								
					
					boolean isInView = false;
					for (int index : this.variableIndex) {
						if (index == targetIndex) {
							isInView = true;
							break;
						}
					}
					
					if (!isInView) {
						int[] oldVariableIndexes = this.variableIndex;
						
						this.variableIndex = new int[oldVariableIndexes.length + 1];
						System.arraycopy(oldVariableIndexes, 0, this.variableIndex, 0, oldVariableIndexes.length);
						
						this.variableIndex[oldVariableIndexes.length] = targetIndex;
					}
				}
			}
		}
	}


	@Override
	public List<Variable> getTargetVariables() {
		if (this.variableIndex == null) {			
			return this.delegated.getTargetVariables();
		} else {			
			// Keeps only the delegated targets visible in this view, in view order, matched by
			// name, and returns the delegated instances.
			List<Variable> delegatedTargetVariables = this.delegated.getTargetVariables();
			List<Variable> targetVariables = new ArrayList<Variable>(delegatedTargetVariables.size());
			
			for(int i = 0; i < getVariableCount(); i++) {
				Variable v = getVariableAt(i);
				
				for (Variable delegatedVariable : delegatedTargetVariables) {
					if (v.getName().equals(delegatedVariable.getName())) {
						targetVariables.add(delegatedVariable);
						break;
					}
				}
				
			}		
			return targetVariables;
		}		
	}	
}
