/*
 * Wraps a fixed string so it can be registered as a simple datatype whose display name and
 * toString both return that string.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

@Datatype(
		structure = Structure.SIMPLE,
		namingMethod = "getName")
public class ConstantStringDatatype {
	private final String name;

	public ConstantStringDatatype(String name) {
		this.name = name;
	}
	
	/**
	 * The name is used as a String.format pattern, so a malformed pattern or too few params throws
	 * when the object is built.
	 */
	public ConstantStringDatatype(String name, Object... params) {
		this.name = String.format(name, params);
	}

	public String getName() { return name; }
	
	@Override
	public String toString() {
		return name;
	}
}
