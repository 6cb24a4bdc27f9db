package es.pelvefen.ei.sing.datatypes.data;

/**
 * Tells RemoveVariablesOperation whether selections are read as names or numeric indexes.
 */
public enum RemoveParamType {
	NAME, INDEX
}
