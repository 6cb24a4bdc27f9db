package es.pelvefen.ei.sing.datatypes.model;

import java.lang.reflect.Type;

/**
 * The three arrays are read as parallel: index i in each one refers to the same parameter.
 */
public interface ModelInfo {

	/**
	 * @return a non-null, possibly empty, array of strings with the different
	 * 	parameter names
	 */
	public String[] getParamNames();
	/**
	 * @return a non-null, possibly empty, array of the usage synopsis of each
	 * 	parameter
	 */
	public String[] getParamSynopsis();
	/**
	 * @return a non-null, possibly empty, array of the types of each parameter
	 */
	public Type[] getParamTypes();
	/**
	 * @return a non-null, possible empty, array of a description of each
	 * 	parameter
	 */
	public String[] getParamDescription();
}
