/*
 * Groups experimental samples that share one class name and keeps each sample's back-reference to
 * its group in step with the group's list. The constructor, adding and merging all attach samples
 * through setOwner, which first detaches a sample from any previous group, and then give duplicate
 * ids a suffix. Removing and clearing null the back-reference directly. Observers are notified
 * after each successful add, removal, clear or merge, but not by remove().
 */
package es.pelvefen.ei.sing.bi.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

@Datatype(
	namingMethod = "getId", 
	structure    = Structure.LIST, 
	renameable   = false,
	removable    = true, 
	removeMethod = "remove"
)
public class ClassifiedData extends Observable implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final String className;
	/**
	 * Held privately and only handed out as a copy, so every change goes through the methods
	 * below, which also update the owner links.
	 */
	private final List<ClassifiedExperimentalData> experimentalData;

	public ClassifiedData(String id, String className, 
		ClassifiedExperimentalData... experimentalData
	) {
		this(id, className, Arrays.asList(experimentalData));
	}

	public ClassifiedData(
		String 							   id, 
		String 							   className,
		List<ClassifiedExperimentalData> experimentalData
	) {
		this.id              = id;
		this.className       = ClassesFlyweight.addClass(className);
		// Copies the given list, so the caller's list, or the fixed-size view from Arrays.asList,
		// is never changed by later adds or removes.
		this.experimentalData = new ArrayList<ClassifiedExperimentalData>(
			experimentalData
		);
		
		for (ClassifiedExperimentalData eData : this.experimentalData) {
			// setOwner first detaches the sample from any group that already holds it, so a sample
			// is listed in one group at a time.
			eData.setOwner(this);
		}
		
		this.checkNames();
	}
	
	/**
	 * Keeps ids unique in list order by suffixing later duplicates, always from the sample's
	 * original id, with the lowest free number: ids A, A, A become A, A 1, A 2. Returns true if
	 * any id was changed.
	 */
	protected boolean checkNames() {
		final Set<String> ids = new HashSet<String>();
		boolean nameChanged = false;

		for (ClassifiedExperimentalData data : this.experimentalData) {
			int i = 1;
			String dataID = data.getId();
			while (ids.contains(dataID)) {
				dataID = data.getId() + " " + (i++);
				nameChanged = true;
			}
			ids.add(dataID);
			
			data.setId(dataID);
		}
		
		return nameChanged;
	}

	public String getId() {
		return this.id;
	}

	@Property(name = "Class Name")
	public String getClassName() {
		return this.className;
	}

	@ListElements (modifiable = false)
	public List<ClassifiedExperimentalData> getExperimentalData() {
		// Returns a copy, so callers cannot add or remove samples without the owner bookkeeping.
		return new ArrayList<ClassifiedExperimentalData>(experimentalData);
	}

	public boolean addExperimentalData(ClassifiedExperimentalData data) {
		// The class check ignores case here, while merge compares class names exactly.
		if (className.equalsIgnoreCase(data.getClassName())) {
			if (this.experimentalData.add(data)) {
				data.setOwner(this);
				this.checkNames();
				
				setChanged();
				notifyObservers();
				
				return true;
			} else {
				return false;
			}
		} else {
			throw new IllegalArgumentException(
				"data doesn't belongs to class " + getClassName()
			);
		}
	}

	public boolean removeExperimentalData(ClassifiedExperimentalData data) {
		if (this.experimentalData.remove(data)) {
			// Sets the field directly, because setOwner or remove on the sample would call back
			// into this method.
			data.owner = null;
			setChanged();
			notifyObservers();
			
			return true;
		} else {
			return false;
		}
	}

	public boolean containsExperimentalData(ClassifiedExperimentalData data) {
		return this.experimentalData.contains(data);
	}

	public int countExperimentalData() {
		return this.experimentalData.size();
	}

	public void clear() {
		for (ClassifiedExperimentalData ceData : this.experimentalData) {
			// Only the field is reset, since detaching through setOwner would remove from this
			// list while it is being iterated.
			ceData.owner = null;
		}
		this.experimentalData.clear();
		
		setChanged();
		notifyObservers();
	}

	public ClassifiedData merge(ClassifiedData data) {
		if (this.getClassName().equals(data.getClassName())) {
			this.experimentalData.addAll(data.getExperimentalData());
			// Each setOwner call removes the sample from the source group, notifying its
			// observers, so the source ends up empty.
			for (ClassifiedExperimentalData ceData : data.getExperimentalData()) {
				ceData.setOwner(this);
			}
			this.checkNames();

			setChanged();
			notifyObservers();
			
			return this;
		} else {
			throw new IllegalArgumentException(
				"data hasn't the same class"
			);
		}
	}
	
	public void remove() {
		// Iterates over a copy: setOwner removes each data from this list
		for (ClassifiedExperimentalData ceData : new ArrayList<ClassifiedExperimentalData>(this.experimentalData)) {
			ceData.setOwner(null);
		}
		this.experimentalData.clear();
	}
}
