package es.pelvefen.ei.sing.peptideanalysis.tad;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

@Datatype(namingMethod = "getName", structure = Structure.LIST, removable = true, removeMethod = "clear")
@SuppressWarnings("serial")
public abstract class VectorMatrixData<E extends Data> extends Vector<E>
		implements MatrixData, Storeable {

	private static final long serialVersionUID = 1L;

	/* the name of the data */
	protected String name;

	/* the names for the fields */
	protected String[] fieldNames;

	/** The indicator to show/hide the item count */
	protected boolean showCount = true;

	public VectorMatrixData() {
		super();
	}

	public VectorMatrixData(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	public VectorMatrixData(Collection<? extends E> c) {
		super(c);
	}

	public VectorMatrixData(int initialCapacity) {
		super(initialCapacity);
	}

	@ListElements(modifiable = false)
	public List<E> listElements() {
		return this;
	}

	/**
	 * Returns the real data stored in the Peptides list.
	 */
	public Object[][] getMatrixData() {
		// Each row is then replaced by the item's own toArray result, so the row width here is
		// only a starting size, and fieldNames must be set before this is called.
		Object[][] data = new Object[size()][getFieldNames().length];

		int i = 0;
		for (Data peptide : this) {
			data[i++] = peptide.toArray();
		}

		return data;
	}

	/** returns whether the item count is shown in the name */
	public final boolean isShowCount() {
		return showCount;
	}

	/** sets whether the item count is shown in the name */
	public final void setShowCount(boolean showCount) {
		this.showCount = showCount;
	}

	/**
	 * Sets this data item name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the simple name of this container.
	 */
	public String getSimpleName() {
		return this.name;
	}

	/**
	 * Returns the name of this container, decorated with the total numbers of
	 * elements contained if so requested.
	 */
	@Override
	public String getName() {
		if (this.showCount) {
			// A null name is formatted as "null", e.g. "null [4]".
			return String.format("%s [%d]", this.name, this.size());
		} else {
			return this.name;
		}
	}

	/**
	 * Sets the names for the field in the <code>MatrixData</code>'s data
	 * matrix.
	 * 
	 * @param fieldNames
	 */
	public void setFieldNames(String... fieldNames) {
		this.fieldNames = fieldNames;
	}

	/**
	 * Returns the names for the field in the <code>MatrixData</code>'s data
	 * matrix.
	 */
	public String[] getFieldNames() {
		return this.fieldNames;
	}

	/**
	 * Returns <code>null</code>. Subclasses should override this method to
	 * provide a threshold.
	 */
	public Number getThreshold() {
		return null;
	}

	/**
	 * Returns -1. Subclasses should override this method to provide a
	 * threshold index.
	 */
	public int getThresholdIndex() {
		return -1;
	}

	public abstract VectorMatrixData<E> clone();

	public void store(PrintWriter pw, boolean header, boolean formatted,
			String beforeHeader, String afterHeader) {

		// Null prefixes and suffixes become empty so that "null" is never printed around each
		// line.
		if (beforeHeader == null) {
			beforeHeader = "";
		}
		if (afterHeader == null) {
			afterHeader = "";
		}

		if (header) {
			// The same prefix and suffix wrap the header and every data line.
			pw.println(beforeHeader + Utils.arrayToCSV(this.getFieldNames())
					+ afterHeader);
		}

		// Formatted output uses each item's toString; otherwise the values from toArray are joined
		// with commas.
		if (formatted) {
			for (E data : this) {
				pw.println(beforeHeader + data.toString() + afterHeader);
			}
		} else {
			for (E data : this) {
				pw.println(beforeHeader + Utils.arrayToCSV(data.toArray())
						+ afterHeader);
			}
		}

		// Flushes but never closes; the caller owns the writer.
		pw.flush();
	}
}
