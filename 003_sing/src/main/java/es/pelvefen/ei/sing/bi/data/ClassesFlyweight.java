package es.pelvefen.ei.sing.bi.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class that stores an unique list of String that represents
 * the class labels of a dataset.
 * <p>
 * This class make available tools for manage the class list.
 * A label never can exists more than one time, no matter its case.
 *
 */
public final class ClassesFlyweight {

	/**
	 * TreeSet keeps the labels sorted, which is what makes listClasses alphabetical. The set is
	 * static, so one label list is shared by every dataset in the JVM.
	 */
	private static final Set<String> CLASSES = new TreeSet<String>();

	private ClassesFlyweight() {
	}

	/**
	 * Indicates if a class name is on the class list.
	 * <p>
	 * This method always ignores the case of clazz.
	 * 
	 * @param clazz
	 *            the class name.
	 * @return true if clazz is in the class list, false in other case.
	 */
	public static boolean exists(String clazz) {
		// Stored labels are always upper case, so upper-casing the query is what makes the lookup
		// ignore case. A null clazz throws NullPointerException.
		return CLASSES.contains(clazz.toUpperCase());
	}

	/**
	 * Make available the same as {@link ClassesFlyweight#addClass(String)} but
	 * if the class list hasn't the specified clazz, this isn't added and
	 * returns null.
	 */
	public static String getClass(String clazz) {
		if (exists(clazz))
			return clazz.toUpperCase().intern();
		else
			return null;
	}

	/**
	 * Adds the specified clazz to the list in upper case.
	 * <p>
	 * If clazz is already in the list, the same interned string is returned.
	 */
	public static String addClass(String clazz) {
		// Interning means every caller gets the same String instance for equal labels. A duplicate
		// add leaves the set unchanged.
		String newClass = clazz.toUpperCase().intern();
		CLASSES.add(newClass);
		return newClass;
	}

	/**
	 * Removes the specified clazz from the class list.
	 * <p>
	 * This method ignores the case of clazz.
	 * 
	 * @return the removed clazz
	 */
	public static String removeClass(String clazz) {
		String removedClass = clazz.toUpperCase().intern();
		// Returns null when the label was not in the list.
		return CLASSES.remove(removedClass) ? removedClass : null;
	}

	/**
	 * Returns a list of string with the class names contained in the internal
	 * class list of flyweight.
	 * <p>
	 * This class return the class names in alphabetical order.
	 * 
	 * @return a new list of strings with the class names contained in the
	 *         internal class list.
	 */
	public static List<String> listClasses() {
		return new ArrayList<String>(CLASSES);
	}

}
