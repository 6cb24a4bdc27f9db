/*
 * Holds an id and an ordered list of experimental data with no class labels, and notifies
 * observers when add, remove or clear changes the list. checkNames runs on construction and after
 * each add, making element ids unique by appending a space and a counter. The list is a copy of
 * the one given, and getExperimentalData returns another copy, so callers change the contents only
 * through these methods.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

@Datatype(namingMethod = "getId", structure = Structure.LIST, renameable = false, removable = true, removeMethod = "remove")
public class UnclassifiedData extends Observable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final List<ExperimentalData> experimentalData;

	public UnclassifiedData(String id, ExperimentalData... experimentalData) {
		this(id, Arrays.asList(experimentalData));
	}

	public UnclassifiedData(String id, List<ExperimentalData> experimentalData) {
		this.id = id;
		this.experimentalData = new ArrayList<ExperimentalData>(
				experimentalData);
		this.checkNames();
	}

	/**
	 * Renames clashing ids by trying suffixes until one is free: ids a, a 1, a become a, a 1, a 2.
	 * Returns true if any id was renamed.
	 */
	protected boolean checkNames() {
		Set<String> ids = new HashSet<String>();
		boolean nameChanged = false;
		for (ExperimentalData data : this.experimentalData) {
			int i = 1;
			String dataID = data.getId();
			while (ids.contains(dataID)) {
				dataID = data.getId() + " " + i++;
				nameChanged = true;
			}
			ids.add(dataID);
			// setId runs on every element, renamed or not, so the element objects themselves carry
			// the unique ids.
			data.setId(dataID);
		}
		return nameChanged;
	}

	public String getId() {
		return this.id;
	}

	@ListElements(modifiable = false)
	public List<ExperimentalData> getExperimentalData() {
		return new ArrayList<ExperimentalData>(this.experimentalData);
	}

	public boolean addExperimentalData(ExperimentalData data) {
		if (this.experimentalData.add(data)) {
			// Earlier elements were already unique and are checked first, so only the newly added
			// element can be renamed.
			this.checkNames();
			this.setChanged();
			this.notifyObservers();
			return true;
		}
		return false;
	}

	public boolean removeExperimentalData(ExperimentalData data) {
		// Removing an element does not rename the others, so gaps in the suffixes can remain.
		if (this.experimentalData.remove(data)) {
			this.setChanged();
			this.notifyObservers();
			return true;
		}
		return false;
	}

	public boolean containsExperimentalData(ExperimentalData data) {
		return this.experimentalData.contains(data);
	}

	public int countExperimentalData() {
		return this.experimentalData.size();
	}

	public void clear() {
		this.experimentalData.clear();
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * Named as the datatype's removeMethod; unlike clear, it empties the list without notifying
	 * observers.
	 */
	public void remove() {
		this.experimentalData.clear();
	}
}
