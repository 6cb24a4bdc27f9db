/*
 * Declares a sorted, comparable and serializable set of compounds. Callers can look up, list or
 * test for a compound either by its name or by its float mass.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import java.io.Serializable;
import java.util.List;
import java.util.SortedSet;

public interface IDatabase extends SortedSet<ICompound>, Comparable<IDatabase>, Serializable {

	public String getName();

	public ICompound getCompound(String name);
	public ICompound getCompound(float mass);

	public List<Float> listMasses();
	public List<String> listCompoundNames();

	public boolean contains(String name);
	public boolean contains(float mass);

}
