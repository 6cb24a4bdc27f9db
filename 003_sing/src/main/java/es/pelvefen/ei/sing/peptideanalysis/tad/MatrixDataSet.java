package es.pelvefen.ei.sing.peptideanalysis.tad;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base datatype that represents several MatrixData together. This datatype is
 * intended as a convenient way to work with datatypes that are representation
 * of the data obtained from a Proteomic experiment or set of experiments.
 * 
 * @param <T>
 *            Type of the contained MatrixData data.
 */
@Datatype(namingMethod = "getName", structure = Structure.LIST, removable = true, renameable = false, removeMethod = "remove")
public abstract class MatrixDataSet<T extends MatrixData> implements
		Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** The data */
	public T[] data;

	/** The indicator to show/hide the item count */
	protected boolean showCount = true;

	/** returns the real id of the set without the count */
	public abstract String getId();

	/** returns whether the item count is shown in the name */
	public boolean isShowCount() {
		return showCount;
	}

	/** sets whether the item count is shown in the name */
	public void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}

	/** Getter for the name (with the count if appropiate) */
	public String getName() {
		// With the count shown, an id "Set" holding 3 items gives "Set [3]"; a null id gives "
		// [3]".
		if (showCount) {
			return String.format("%s [%d]", getId() == null ? "" : getId(),
					this.size());
		} else {
			return getId() == null ? "" : getId();
		}
	}

	/** Returns the numbers of elements on it */
	public int size() {
		// Throws NullPointerException while data is unset, and getName with the count shown calls
		// this.
		return data.length;
	}

	/**
	 * Returns a List with the elements
	 */
	@ListElements
	public List<T> listElements() {
		// Returns a new list built from data, so adding to or removing from it leaves data
		// unchanged.
		List<T> list = new ArrayList<T>(this.size());

		for (T element : data) {
			list.add(element);
		}

		return list;
	}

	/** place holder where to put some logic when a item is going to be removed */
	public void remove() {

	}

	/**
	 * Cloner method.
	 */
	@Override
	public abstract MatrixDataSet<T> clone();
}
