/*
 * Groups labeled experimental data under one id and one class name, and keeps each item's owner
 * link in step with this list. Adding, merging or constructing sets each item's owner, which first
 * detaches the item from any former owner. After each change ids are made unique within the list,
 * and observers are notified after adds, removals, clears and merges.
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.interfaces.ILabeled;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

@Datatype(namingMethod = "getId", structure = Structure.LIST, renameable = false, removable = true, removeMethod = "remove")
public class LabeledData extends Observable implements Serializable, ILabeled {
	private static final long serialVersionUID = 1L;
	
	private final String id;
	private final String className;
	private final List<LabeledExperimentalData> experimentalData;

	public LabeledData(final String id, final String className, final LabeledExperimentalData... experimentalData) {
		this(id, className, Arrays.asList(experimentalData));
	}

	/**
	 * The class name is registered in ClassesFlyweight and stored as its upper-case interned form.
	 */
	public LabeledData(final String id, final String className, final Collection<LabeledExperimentalData> experimentalData) {
		super();
		this.id = id;
		this.className = ClassesFlyweight.addClass(className);
		this.experimentalData = new ArrayList<LabeledExperimentalData>(experimentalData);

		for (LabeledExperimentalData eData : this.experimentalData) {
			// setOwner first detaches the item from any former owner.
			eData.setOwner(this);
		}

		this.checkNames();
	}
	
	/**
	 * Makes ids unique by adding " 1", " 2", ... to later duplicates; ids "s", "s", "s" become
	 * "s", "s 1", "s 2". The counter restarts at 1 for each item. Returns true if any id was
	 * changed.
	 */
	protected boolean checkNames() {
		final Set<String> ids = new HashSet<String>();
		String dataID;
		int i = 1;
		boolean nameChanged = false;
		for (LabeledExperimentalData data : this.experimentalData) {
			i = 1;
			dataID = data.getId();
			while (ids.contains(dataID)) {
				dataID = data.getId() + ' ' + i++;
				nameChanged = true;
			}

			ids.add(dataID);
			data.setId(dataID);
		}
		
		return nameChanged;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	@Property(name = "Class Name")
	public String getClassName() {
		return this.className;
	}

	@ListElements(modifiable = false)
	public List<LabeledExperimentalData> getExperimentalData() {
		return new ArrayList<LabeledExperimentalData>(this.experimentalData);
	}

	/**
	 * Add the specified ExperimentalData to this LabeledData.
	 * <p>
	 * The ExperimentalData and this LabeledData must have the same class name.
	 * <p>
	 * Also the LabeledData will check id of LabeledExperimentalData, that
	 * identifies uniquely in this.
	 * 
	 * @return true if the data was added, false otherwise.
	 */
	public boolean addExperimentalData(final LabeledExperimentalData data) {
		// The stored name is upper case, so the case of the item's class name is ignored here; a
		// different class throws IllegalArgumentException.
		if (this.className.equalsIgnoreCase(data.getClassName())) {
			if (this.experimentalData.add(data)) {
				// setOwner removes the item from its former owner, which notifies that owner's
				// observers too.
				data.setOwner(this);
				this.checkNames();
				this.setChanged();
				this.notifyObservers();
				return true;
			}
			else {
				return false;
			}
		} else {
			throw new IllegalArgumentException("data doesn't belongs to class " + this.getClassName());
		}
	}

	public boolean removeExperimentalData(final LabeledExperimentalData data) {
		if (this.experimentalData.remove(data)) {
			// The item is already out of the list, so only its back reference is cleared, directly
			// instead of through setOwner.
			data.owner = null;
			this.setChanged();
			this.notifyObservers();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Relies on the equals method of the item class.
	 */
	public boolean containsExperimentalData(final LabeledExperimentalData data) {
		return this.experimentalData.contains(data);
	}

	public int countExperimentalData() {
		return this.experimentalData.size();
	}

	/**
	 * Owner links are cleared before the list is emptied so that no item still points here.
	 */
	public void clear() {
		for (LabeledExperimentalData ceData : this.experimentalData) {
			ceData.owner = null;
		}
		this.experimentalData.clear();
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * Moves all items of the other group into this one: setOwner removes each from the other
	 * group, which ends up empty. Both class names come from ClassesFlyweight in upper case, so
	 * equals matches regardless of the case given. A different class throws
	 * IllegalArgumentException.
	 */
	public LabeledData merge(LabeledData data) {
		if (this.getClassName().equals(data.getClassName())) {
			this.experimentalData.addAll(data.getExperimentalData());

			for (LabeledExperimentalData ceData : data.getExperimentalData()) {
				ceData.setOwner(this);
			}
			
			this.checkNames();
			this.setChanged();
			this.notifyObservers();
			return this;
		} else {
			throw new IllegalArgumentException("data hasn't the same class");
		}
	}
	
	/**
	 * Named as the remove method in the Datatype annotation. Detaches every item, and unlike clear
	 * it does not notify observers.
	 */
	public void remove(){
		// Iterates over a copy: setOwner(null) removes the data from this list
		for(LabeledExperimentalData ceData : new ArrayList<LabeledExperimentalData>(this.experimentalData)){
			ceData.setOwner(null);
		}
		this.experimentalData.clear();
	}
}
