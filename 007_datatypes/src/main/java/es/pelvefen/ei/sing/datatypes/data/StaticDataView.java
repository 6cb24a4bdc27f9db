/*
 * Presents another Data object as a view that picks some of its variables and samples by position,
 * and lets new variables, samples and cell values be added without writing to the source. Each
 * view row and column is an Index that is either delegated, holding a source position, or
 * internal, holding a number from this view's own counters. Reads check the local cell overrides
 * in samplesValues first, then resolve the Index against the source or the local maps. The view
 * observes the source, and when the source removes a variable or sample it renumbers its delegated
 * positions and re-sends the event with the view position. Source samples are handed out wrapped
 * so that their value calls come back through the view.
 */
package es.pelvefen.ei.sing.datatypes.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

public class StaticDataView extends Data implements Observer {
	/**
	 * Index has no equals or hashCode, so the maps and the list calls contains, indexOf and remove
	 * match only the same instance. Code that renumbers an entry must replace that instance
	 * everywhere it is held, as update does for iTargetVariables.
	 */
	private static final class Index {
		public final IndexType type;
		/**
		 * For a delegated Index this is the position in the source; for an internal one it is a
		 * number taken from nextVariableIndex or nextSampleIndex.
		 */
		public final int index;

		public Index(IndexType type, int index) {
			this.type = type;
			this.index = index;
		}

		public static final Index internal(int i) {
			return new Index(IndexType.INTERNAL, i);
		}

		public static final Index delegated(int i) {
			return new Index(IndexType.DELEGATED, i);
		}
	}

	private static enum IndexType {
		INTERNAL,
		DELEGATED;
	}

	private final Data delegated;
	/**
	 * Only internally added variables and samples are kept here, keyed by their Index; delegated
	 * ones are fetched from the source on each read.
	 */
	private final Map<Index, Variable> variables;
	private final Map<Index, Sample> samples;
	/**
	 * Reverse lookup for internal variables and samples only; delegated ones are found by scanning
	 * iVariables or iSamples.
	 */
	private final Map<Variable, Index> variableIndexes;
	private final Map<Sample, Index> sampleIndexes;
	/**
	 * Per-sample cell overrides, keyed by the variable's Index number. Delegated and internal
	 * variable numbers share this key space, which is why internal numbering starts past the
	 * delegated ones. A sample keeps an entry here only while it holds at least one value.
	 */
	private final Map<Sample, Map<Integer, Object>> samplesValues;
	/**
	 * View order of variables, samples and targets: a view position is the place in these lists,
	 * and a target is listed by the same Index instance that iVariables holds.
	 */
	private final List<Index> iVariables;
	private final List<Index> iSamples;
	private final List<Index> iTargetVariables;
	/**
	 * Source sizes are captured once at construction; later changes in the source do not update
	 * them.
	 */
	private final int delegatedVariableCounter;
	private final int delegatedSampleCounter;

	private int nextVariableIndex;
	private int nextSampleIndex;

	/**
	 * Synchronized so that concurrent callers each get a distinct number.
	 */
	private synchronized final Index getNextVariableIndex() {
		return Index.internal(nextVariableIndex++);
	}

	private synchronized final Index getNextSampleIndex() {
		return Index.internal(nextSampleIndex++);
	}

	public StaticDataView(Data source) {
		this(source, null, null);
	}

	/**
	 * Null selections take every source position in order; otherwise the arrays give source
	 * positions in view order. nextVariableIndex ends one past the largest selected variable, so a
	 * selection of {4, 1} gives 5.
	 */
	public StaticDataView(
		Data source, int[] selectedVariables, int[] selectedSamples
	) {
		this.delegated = source;
		this.name = delegated.getName();
		this.nextVariableIndex = 0;
		this.nextSampleIndex = 0;

		this.variables = new Hashtable<Index, Variable>();
		this.samples = new Hashtable<Index, Sample>();
		this.variableIndexes = new Hashtable<Variable, Index>();
		this.sampleIndexes = new Hashtable<Sample, Index>();

		this.samplesValues = new Hashtable<Sample, Map<Integer, Object>>();

		this.delegatedVariableCounter = delegated.getVariableCount();
		this.delegatedSampleCounter = delegated.getSampleCount();

		iVariables = new Vector<Index>();
		iSamples = new Vector<Index>();
		iTargetVariables = new Vector<Index>();

		if (selectedVariables == null) {
			for (int i = 0; i < delegatedVariableCounter; ++i) {
				iVariables.add(Index.delegated(i));
			}
			// Internal variable numbers are taken from nextVariableIndex. Starting it past the
			// source's count keeps them apart from delegated numbers in samplesValues.
			this.nextVariableIndex = iVariables.size();
		} else {
			for (int selectedVariable : selectedVariables) {
				iVariables.add(Index.delegated(selectedVariable));
				if (selectedVariable >= this.nextVariableIndex) {
					this.nextVariableIndex = selectedVariable + 1;
				}
			}
		}

		if (selectedSamples == null) {
			for (int i = 0; i < delegatedSampleCounter; ++i) {
				iSamples.add(Index.delegated(i));
			}
			this.nextSampleIndex = iSamples.size();
		} else {
			for (int selectedSample : selectedSamples) {
				iSamples.add(Index.delegated(selectedSample));
				if (selectedSample <= this.nextSampleIndex) {
					this.nextSampleIndex = selectedSample + 1;
				}
			}
		}

		// Source targets are copied through addTargetVariable. A target among the selected
		// variables reuses its delegated Index, and one that was not selected is appended as an
		// internal variable.
		for (Variable targetVariable : this.delegated.getTargetVariables()) {
			this.addTargetVariable(targetVariable);
		}

		// Registering last means update only runs once every list is built.
		this.delegated.addObserver(this);
	}

	/**
	 * Internal variables are found through the map. Delegated ones are found by asking the source
	 * for the variable at each delegated position and comparing with equals. Returns null when the
	 * variable is not in the view.
	 */
	private Index getVariableIndex(Variable variable) {
		if (variableIndexes.containsKey(variable)) {
			return variableIndexes.get(variable);
		}

		for (Index variableIndex : iVariables) {
			if (variableIndex.type == IndexType.DELEGATED) {
				Variable delegatedVariable =
					delegated.getVariableAt(variableIndex.index);

				if (delegatedVariable.equals(variable)) {
					return variableIndex;
				}
			}
		}

		return null;
	}

	/**
	 * Wrappers are unwrapped so lookups match the source sample. Delegated samples are compared
	 * with Sample.equals, which goes by identifier, so any sample with the same identifier as a
	 * selected source sample resolves to that sample's Index.
	 */
	private Index getSampleIndex(Sample sample) {
		if (sample instanceof SampleAdapter) {
			sample = ((SampleAdapter) sample).real;
		}
		if (sampleIndexes.containsKey(sample)) {
			return sampleIndexes.get(sample);
		}

		for (Index sampleIndex : iSamples) {
			if (sampleIndex.type == IndexType.DELEGATED) {
				Sample delegatedSample =
					delegated.getSampleAt(sampleIndex.index);

				if (delegatedSample.equals(sample)) {
					return sampleIndex;
				}
			}
		}

		return null;
	}

	@Override
	protected void addSample(Sample m, List<Object> variableValues) {
		// SampleAdapter's constructor runs Sample's constructor, which calls addSample on this
		// view; returning here keeps wrappers from being stored as new samples.
		if (m instanceof SampleAdapter) {
			return;
		}

		// A sample that already resolves, including one whose identifier equals that of a selected
		// source sample, is ignored along with its values.
		if (this.getSampleIndex(m) == null) {
			// New and real sample. Add to internal samples.
			final Index index = getNextSampleIndex();
			iSamples.add(index);
			samples.put(index, m);
			sampleIndexes.put(m, index);

			// Value i belongs to the variable at view position i and is stored under that
			// variable's Index number. Nulls are skipped, so those cells read as empty. A list
			// longer than the variable count makes iVariables.get throw.
			for (int i = 0; i < variableValues.size(); ++i) {
				final Object value = variableValues.get(i);

				if (value != null) {
					if (!samplesValues.containsKey(m)) {
						samplesValues.put(m, new HashMap<Integer, Object>());
					}

					samplesValues.get(m).put(iVariables.get(i).index, value);
				}
			}

			this.setChanged();
			// The event carries the new sample's view position, which is the last one.
			this.notifyObservers(
				new DataChangeEvent(
					DataChangeEvent.Action.SAMPLE_ADDED,
					iSamples.indexOf(index)
				)
			);
		}
	}

	/**
	 * New variables are always internal and go at the end of the view; they hold no values until
	 * some are set.
	 */
	@Override
	protected void addVariable(Variable variable) {
		final Index index = getNextVariableIndex();

		iVariables.add(index);
		variables.put(index, variable);
		variableIndexes.put(variable, index);

		this.setChanged();
		this.notifyObservers(
			new DataChangeEvent(
				DataChangeEvent.Action.VARIABLE_ADDED,
				iVariables.indexOf(index)
			)
		);
	}

	@Override
	public void appendVariable(Variable variable) {
		this.addVariable(variable);
	}

	/**
	 * Each call returns a new SampleAdapter for a delegated sample. Its getData is this view, so
	 * value reads pass through the view's overrides. Two calls give distinct objects that are
	 * still equal, because equality goes by identifier.
	 */
	@Override
	public Sample getSampleAt(int i) {
		final Index index = iSamples.get(i);
		if (index.type == IndexType.INTERNAL) {
			return samples.get(index);
		} else if (index.type == IndexType.DELEGATED) {
			return new SampleAdapter(delegated.getSampleAt(index.index));
		} else {
			return null;
		}
	}

	@Override
	public Variable getVariableAt(int i) {
		final Index index = iVariables.get(i);
		if (index.type == IndexType.INTERNAL) {
			return variables.get(index);
		} else if (index.type == IndexType.DELEGATED) {
			return delegated.getVariableAt(index.index);
		} else {
			return null;
		}
	}

	@Override
	public int getSampleCount() {
		return iSamples.size();
	}

	@Override
	public int getVariableCount() {
		return iVariables.size();
	}

	/**
	 * The index is a view position. An override in samplesValues wins; otherwise the source is
	 * asked only when both sample and variable are delegated, using the source position. Any other
	 * cell reads as null.
	 */
	@Override
	protected Object getSampleValueAt(Sample sample, int index) {
		if (sample instanceof SampleAdapter) {
			sample = ((SampleAdapter) sample).real;
		}
		final Index sampleIndex = this.getSampleIndex(sample);
		final Index variableIndex = iVariables.get(index);

		if (
			samplesValues.containsKey(sample) &&
				samplesValues.get(sample).containsKey(variableIndex.index)
		) {
			return samplesValues.get(sample).get(variableIndex.index);
		} else if (
			sampleIndex.type == IndexType.DELEGATED &&
				variableIndex.type == IndexType.DELEGATED
		) {
			return delegated.getSampleValueAt(sample, variableIndex.index);
		}

		return null;
	}

	/**
	 * Same lookup as getSampleValueAt but keyed by the variable object, and it returns null when
	 * either the sample or the variable is not in the view.
	 */
	@Override
	protected Object getSampleVariableValue(Sample sample, Variable variable) {
		if (sample instanceof SampleAdapter) {
			sample = ((SampleAdapter) sample).real;
		}
		final Index sampleIndex = this.getSampleIndex(sample);
		final Index variableIndex = this.getVariableIndex(variable);

		if (sampleIndex != null && variableIndex != null) {
			if (
				samplesValues.containsKey(sample) &&
					samplesValues.get(sample).containsKey(variableIndex.index)
			) {
				return samplesValues.get(sample).get(variableIndex.index);
			} else if (
				sampleIndex.type == IndexType.DELEGATED &&
					variableIndex.type == IndexType.DELEGATED
			) {
				return delegated.getSampleVariableValue(sample, variable);
			}
		}

		return null;
	}

	/**
	 * Writes never reach the source. A null for an internal sample removes its entry and drops the
	 * sample's map once it empties. For a delegated sample a null is stored, so reads return null
	 * instead of falling back to the source value.
	 */
	@Override
	protected void setSampleValueAt(
		Sample sample, Variable variable, Object value
	) {
		if (sample instanceof SampleAdapter) {
			sample = ((SampleAdapter) sample).real;
		}
		final Index sampleIndex = this.getSampleIndex(sample);
		final Index variableIndex = this.getVariableIndex(variable);
		
		if (sampleIndex.type == IndexType.INTERNAL && value == null) {
			if (samplesValues.containsKey(sample)) {
				 if(samplesValues.get(sample).remove(variableIndex.index) != null
						 && samplesValues.get(sample).isEmpty()){
				 samplesValues.remove(sample);
				 }
			}
		} else {
			if (!samplesValues.containsKey(sample)) {
				samplesValues.put(sample, new HashMap<Integer, Object>());
			}

			samplesValues.get(sample).put(variableIndex.index, value);
		}
	}

	@Override
	public void setVariableValues(Variable variable, List<Object> newValues) {
		final Index variableIndex = getVariableIndex(variable);

		if (variableIndex != null) {
			// Values go to view positions from the first, up to the shorter of the list and the
			// sample count; five values over three samples set three.
			final int maxI = Math.min(newValues.size(), iSamples.size());

			for(int i = 0; i < maxI; ++i) {
				final Sample sample = this.getSampleAt(i);
				final Object value = newValues.get(i);
				this.setSampleValueAt(sample, variable, value);
			}

			this.setChanged();
			this.notifyObservers(
				new DataChangeEvent(
					DataChangeEvent.Action.VARIABLES_CHANGED,
					iVariables.indexOf(variableIndex)
				)
			);
		}
	}

	@Override
	public void removeVariable(Variable variable) {
		final Index variableIndex = getVariableIndex(variable);

		if (variableIndex != null) {
			// The view position is taken before removal, because indexOf gives -1 afterwards, and
			// it is what the event reports.
			final int indexOf = iVariables.indexOf(variableIndex);

			final Set<Sample> emptySamples = new HashSet<Sample>();

			// Removing the variable's number from every override map and then dropping emptied
			// samples keeps each samplesValues entry non-empty. Emptied samples are collected
			// first so the key set is not changed while it is being iterated.
			for (Sample sample : samplesValues.keySet()) {
				final Map<Integer, Object> values = samplesValues.get(sample);

				values.remove(variableIndex.index);

				if (values.isEmpty()) {
					emptySamples.add(sample);
				}
			}

			for (Sample emptySample : emptySamples) {
				samplesValues.remove(emptySample);
			}

			variables.remove(variableIndex);
			variableIndexes.remove(variable);
			iVariables.remove(variableIndex);
			iTargetVariables.remove(variableIndex);

			this.setChanged();
			this.notifyObservers(
				new DataChangeEvent(
					DataChangeEvent.Action.VARIABLE_REMOVED,
					indexOf
				)
			);
		}
	}

	@Override
	public void sort(SampleComparator comparator) {
		throw new javax.help.UnsupportedOperationException();
	}

	/**
	 * Only source removals are handled, and the event index is a source position. The event is
	 * re-sent with the view position only when the removed item was in the view, but renumbering
	 * runs either way.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof DataChangeEvent) {
			final DataChangeEvent changeEvent = (DataChangeEvent) arg;

			switch (changeEvent.action) {
			case VARIABLE_REMOVED:
				Index index = null; int viewIndex = -1;
				for (int i = 0; i < iVariables.size(); ++i) {
					final Index iVariable = iVariables.get(i);
					if (
						iVariable.type == IndexType.DELEGATED &&
							iVariable.index == changeEvent.index
					) {
						index = iVariable;
						viewIndex = i;
						break;
					}
				}

				if (index != null && viewIndex != -1) {
					final Set<Sample> emptySamples = new HashSet<Sample>();
		
					for (Sample sample : samplesValues.keySet()) {
						final Map<Integer, Object> values = samplesValues.get(sample);
		
						values.remove(index.index);
		
						if (values.isEmpty()) {
							emptySamples.add(sample);
						}
					}
		
					for (Sample emptySample : emptySamples) {
						samplesValues.remove(emptySample);
					}

					iVariables.remove(viewIndex);
					iTargetVariables.remove(index);

					this.setChanged();
					this.notifyObservers(
						new DataChangeEvent(
							DataChangeEvent.Action.VARIABLE_REMOVED,
							viewIndex
						)
					);
				}

				// Delegated entries past the removed position move down by one, each as a new
				// Index set in both iVariables and iTargetVariables. shifted keeps the old numbers
				// so that override keys can be rewritten afterwards. If the source drops position
				// 2, entries for source positions 3 and 4 become 2 and 3, and an override keyed 4
				// moves to 3.
				final Set<Integer> shifted = new HashSet<Integer>();
				for (int i = 0; i < iVariables.size(); ++i) {
					final Index iVariable = iVariables.get(i);
					if (
						iVariable.type == IndexType.DELEGATED &&
							iVariable.index > changeEvent.index
					) {
						final Index moved = Index.delegated(iVariable.index - 1);
						iVariables.set(i, moved);
						final int target = iTargetVariables.indexOf(iVariable);
						if (target != -1) {
							iTargetVariables.set(target, moved);
						}
						shifted.add(iVariable.index);
					}
				}

				for (Map<Integer, Object> values : samplesValues.values()) {
					// Entries are copied out before being put back, so a moved key cannot
					// overwrite one that has not been read yet.
					final Map<Integer, Object> old = new HashMap<Integer, Object>(values);
					values.clear();
					for (Map.Entry<Integer, Object> entry : old.entrySet()) {
						final int key = entry.getKey();
						values.put(shifted.contains(key) ? key - 1 : key, entry.getValue());
					}
				}
				break;

			case SAMPLE_REMOVED:
				index = null;
				viewIndex = -1;

				for (int i = 0; i < iSamples.size(); ++i) {
					final Index iSample = iSamples.get(i);
					if (
						iSample.type == IndexType.DELEGATED &&
							iSample.index == changeEvent.index
					) {
						index = iSample;
						viewIndex = i;
						break;
					}
				}

				// Renumbering runs before the purge below because getSampleIndex asks the source
				// for the sample at each delegated position, and those positions must already
				// match the source's new layout.
				for (int i = 0; i < iSamples.size(); ++i) {
					final Index iSample = iSamples.get(i);
					if (
						iSample.type == IndexType.DELEGATED &&
							iSample.index > changeEvent.index
					) {
						iSamples.set(i, Index.delegated(iSample.index - 1));
					}
				}

				if (index != null && viewIndex != -1) {
					iSamples.remove(viewIndex);

					// Overrides of samples that no longer resolve, such as the removed one, are
					// dropped.
					final Set<Sample> lostSamples = new HashSet<Sample>();

					for (Sample sample : samplesValues.keySet()) {
						if (this.getSampleIndex(sample) == null) {
							lostSamples.add(sample);
						}
					}

					for (Sample lost : lostSamples) {
						samplesValues.remove(lost);
					}

					this.setChanged();
					this.notifyObservers(
						new DataChangeEvent(
							DataChangeEvent.Action.SAMPLE_REMOVED,
							viewIndex
						)
					);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void addTargetVariable(Variable v) {
		// A variable not yet in the view is first appended as an internal one. A variable already
		// marked as a target is left as it is, and no event is sent.
		Index index = this.getVariableIndex(v);

		if (index == null) {
			this.addVariable(v);
			index = this.getVariableIndex(v);
		}

		if (index != null && !iTargetVariables.contains(index)) {
			iTargetVariables.add(index);

			this.setChanged();
			this.notifyObservers(
				new DataChangeEvent(
					DataChangeEvent.Action.TARGET_VARIABLE_ADDED,
					iVariables.indexOf(index)
				)
			);
		}
	}

	@Override
	public void setTargetVariable(Variable v) {
		// Targets are cleared first, so a variable that is not in the view leaves no targets and
		// sends no event.
		iTargetVariables.clear();
		
		final Index index = this.getVariableIndex(v);

		if (index != null) {
			iTargetVariables.add(index);

			this.setChanged();
			this.notifyObservers(
				new DataChangeEvent(DataChangeEvent.Action.TARGET_VARIABLES_CHANGED)
			);
		}
	}

	@Override
	public List<Variable> getTargetVariables() {
		// Each target Index is turned back into its view position to read the variable. Holding
		// the Vector's monitor keeps other Vector calls on iVariables from changing it between
		// those lookups.
		List<Variable> variables = new ArrayList<Variable>(iTargetVariables.size());

		if (!iTargetVariables.isEmpty()) {
			synchronized (iVariables) {
				for (Index targetVariableIndex : iTargetVariables) {
					variables.add(getVariableAt(iVariables.indexOf(targetVariableIndex)));
				}
				
				return variables;
			}
		} else {
			return variables;
		}
	}

	/**
	 * Wraps a source sample so that its calls reach this view. real is the wrapped sample, and
	 * every lookup here uses it in the wrapper's place.
	 */
	private class SampleAdapter extends Sample {
		public Sample real;

		public SampleAdapter(Sample s) {
			// An empty value list is passed because addSample returns early for adapters, so
			// nothing is stored.
			super(s.getSampleIdentifier(), new Vector<Object>(), StaticDataView.this);
			this.real = s;
		}
	}
}
