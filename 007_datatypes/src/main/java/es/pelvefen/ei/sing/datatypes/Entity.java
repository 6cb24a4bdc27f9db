package es.pelvefen.ei.sing.datatypes;

import java.io.Serializable;

/**
 * Base class of the named objects of the data layer.
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set once at construction. There is no setter.
	 */
	private final String name;

	public Entity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
