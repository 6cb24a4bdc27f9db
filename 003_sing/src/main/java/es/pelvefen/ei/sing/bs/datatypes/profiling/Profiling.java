/*
 * Splits an intersection matrix into common and non-common peptides by a presence threshold, and
 * notifies observers after each recomputation. Each recomputation fills two table objects along
 * with raw row arrays that keep the presence values. The constructor splits once at threshold 1,
 * and setPresenceThreshold recomputes whenever the value changes. The store methods write the
 * current raw rows to text files, one mass per line.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Observable;

@Datatype(
	structure = Structure.COMPLEX,
	namingMethod = "getName"
)
public class Profiling extends Observable {
	/**
	 * Each row is read as [mass, normal presence, altered presence], and the presences are
	 * compared against threshold × 100.
	 */
	private final Float[][] data;
	private Float[][] commonPeptidesData;
	private Object[][] nonCommonPeptidesData;
	/**
	 * A fraction, clamped to 0..1 in the setter.
	 */
	private float presenceThreshold;
	/**
	 * Final and refilled in place, so references returned by the getters stay current after a
	 * threshold change.
	 */
	private final CommonPeptides commonPeptides;
	private final NonCommonPeptides nonCommonPeptides;
	
	public Profiling(final IntersectedStrainResult intersection) {
		super();
		this.data = intersection.getMatrixData();
		this.presenceThreshold = 1f;
		this.commonPeptides = new CommonPeptides("Common Peptides");
		this.nonCommonPeptides = new NonCommonPeptides("Non Common Peptides");
		this.updatePeptides();
	}

	public String getName() {
		return "Profiling Data";
	}
	
	private synchronized void updatePeptides() {
		final ArrayList<Float[]> commonPeptidesData = new ArrayList<Float[]>();
		final ArrayList<Object[]> nonCommonPeptidesData = new ArrayList<Object[]>();
		
		this.commonPeptides.clear();
		this.nonCommonPeptides.clear();
		
		// Example: threshold 0.5 gives 50; row [1000.5, 60, 70] is common, [1000.5, 60, 40] is
		// non-common NORMAL with presence 60, and [1000.5, 30, 20] is dropped.
		final float threshold = this.presenceThreshold*100;
		
		for (final Float[] row : this.data) {
			final Float normalValue = row[1];
			final Float alteredValue = row[2];
			if (normalValue >= threshold && alteredValue >= threshold) {
				this.commonPeptides.addMass(row[0]);
				// The original row array is stored, so the common raw rows share their arrays with
				// data.
				commonPeptidesData.add(row);
			} else if (normalValue >= threshold) {
				this.nonCommonPeptides.addMass(row[0], ProfilingType.NORMAL);
				nonCommonPeptidesData.add(new Object[]{row[0], normalValue, ProfilingType.NORMAL});
			} else if (alteredValue >= threshold) {
				this.nonCommonPeptides.addMass(row[0], ProfilingType.ALTERED);
				nonCommonPeptidesData.add(new Object[]{row[0], alteredValue, ProfilingType.ALTERED});
			}
		}
		
		// Arrays are sized exactly to the lists, so toArray fills them in place instead of
		// allocating new ones.
		this.commonPeptidesData = new Float[commonPeptidesData.size()][3];
		this.nonCommonPeptidesData = new Object[nonCommonPeptidesData.size()][3];
				
		commonPeptidesData.toArray(this.commonPeptidesData);
		nonCommonPeptidesData.toArray(this.nonCommonPeptidesData);
		
		// Without setChanged, notifyObservers sends nothing.
		this.setChanged();
		this.notifyObservers();
	}
	
	public void setPresenceThreshold(float presenceThreshold) {
		if (this.presenceThreshold != presenceThreshold) {
			// Clamped: 1.5 becomes 1 and -0.2 becomes 0.
			this.presenceThreshold = Math.max(0, Math.min(1, presenceThreshold));
			this.updatePeptides();
		}
	}
	
	@Property(name="Percentage of Presence")
	public float getPresenceThreshold() {
		return presenceThreshold;
	}
	
	@Property(name="Common Peptides")
	public int getCommonCount() {
		return this.commonPeptides.size();
	}
	
	@Property(name="Non Common Peptides")
	public int getNonCommonCount() {
		return this.nonCommonPeptides.size();
	}
	
	public Float[][] getData() {
		return data;
	}

	public String[] getCommonPeptidesFieldNames() {
		return new String[]{
			"Mass", "Normal Presence", "Altered Presence"			
		};
	}

	public String[] getNonCommonPeptidesFieldNames() {
		return new String[]{
			"Mass", "Presence", "Data Type"			
		};
	}
	
	public Float[][] getCommonPeptidesData() {
		return this.commonPeptidesData;
	}
	
	public Object[][] getNonCommonPeptidesData() {
		return this.nonCommonPeptidesData;
	}
	
	public CommonPeptides getCommonPeptides() {
		return this.commonPeptides;
	}
	
	public NonCommonPeptides getNonCommonPeptides() {
		return this.nonCommonPeptides;
	}
	
	/**
	 * Writes one common mass per line with no header, replacing any existing file content.
	 */
	public void storeCommonPeptides(File file) throws IOException {
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(file);
			for (final Float[] commonRow : this.commonPeptidesData) {
				pw.println(commonRow[0]);
			}
			pw.flush();
		} finally { 
			if (pw != null) pw.close();
		}
	}
	
	/**
	 * Writes every non-common row with its type, for example "1000.5,NORMAL".
	 */
	public void storeNonCommonPeptides(File file) throws IOException {
		this.storeNonCommonPeptides(file, null, true);
	}
	
	/**
	 * Writes only rows of the given type, without the type column.
	 */
	public void storeNonCommonPeptides(File file, ProfilingType type) throws IOException {
		this.storeNonCommonPeptides(file, type, false);
	}
	
	public void storeNonCommonPeptides(File file, ProfilingType type, boolean includeType) throws IOException {
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(file);
			if (type == null) {
				for (final Object[] commonRow : this.nonCommonPeptidesData) {
					pw.println(commonRow[0] + (includeType? "," + commonRow[2] : ""));
				}
			} else {
				for (final Object[] commonRow : this.nonCommonPeptidesData) {
					// The type is compared by identity, which matches the constants stored by
					// updatePeptides.
					if (commonRow[2] == type) {
						pw.println(commonRow[0] + (includeType? "," + commonRow[2] : ""));
					}
				}
			} 
			pw.flush();
		} finally { 
			if (pw != null) pw.close();
		}
	}
}
