/*
 * Holds a named, observable list of unlabeled samples and keeps their ids unique. Both
 * constructors copy the samples into an owned list and then run checkNames, which renames
 * duplicates in place; adding a sample runs it again. Adding, removing a sample or clearing
 * notifies observers. The remove method, named as the removal hook in the annotation, empties the
 * list without notifying.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.interfaces.IUnlabeled;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

/*
 * Class: UnlabeledData
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
@Datatype(structure = Structure.LIST, namingMethod = "getId", renameable = false, removable = true, removeMethod = "remove")
public class UnlabeledData extends Observable implements Serializable, IUnlabeled {
	private static final long serialVersionUID = 1L;
	
	private final String id;
	private final List<ExperimentalData> experimentalData;

	public UnlabeledData(String id, ExperimentalData... experimentalData) {
		// Arrays.asList only wraps the varargs array; the delegated constructor copies it into a
		// growable list so that adding and removing work.
		this(id, Arrays.asList(experimentalData));
	}
	
	public UnlabeledData(String id, List<ExperimentalData> experimentalData) {
		this.id = id;
		this.experimentalData = new ArrayList<>(experimentalData);
		
		this.checkNames();
	}

	protected boolean checkNames() {
		final Set<String> ids = new HashSet<>();
		boolean nameChanged = false;

		for (ExperimentalData data : this.experimentalData) {
			int i = 1;
			String dataID = data.getId();
			// Duplicates get the original id plus a counter, so three samples named "A" become
			// "A", "A 1" and "A 2". The counter restarts at 1 for each sample and skips any suffix
			// already taken.
			while (ids.contains(dataID)) {
				dataID = data.getId() + " " + i++;
				nameChanged = true;
			}

			ids.add(dataID);
			// This changes the caller's ExperimentalData objects, because only the list was
			// copied, not its elements.
			data.setId(dataID);
		}

		return nameChanged;
	}

	public String getId() {
		return id;
	}

	@ListElements(modifiable = false)
	public List<ExperimentalData> getExperimentalData() {
		// Returns a copy, so callers must use the add and remove methods to change the contents
		// and notify observers.
		return new ArrayList<>(this.experimentalData);
	}

	public boolean addExperimentalData(ExperimentalData data) {
		if (this.experimentalData.add(data)) {
			checkNames();
			setChanged();
			notifyObservers();
			return true;
		}
		return false;
	}

	public boolean removeExperimentalData(ExperimentalData data) {
		// Removal does not rerun checkNames, so the remaining samples keep any suffixes they were
		// given.
		if (this.experimentalData.remove(data)) {
			setChanged();
			notifyObservers();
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
	
	public void clear(){
		this.experimentalData.clear();
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Unlike clear, this empties the list without marking a change or notifying observers.
	 */
	public void remove(){
		this.experimentalData.clear();
	}
}
/*
 * END Class: UnlabeledData
 */
