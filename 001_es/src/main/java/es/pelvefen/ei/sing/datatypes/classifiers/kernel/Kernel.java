/*
 * Abstract base for LibSVM kernel settings: each subclass constructor stores its kernel-type tag
 * in the shared field, and the datatype annotation reaches the name through getName and setName.
 */
package es.pelvefen.ei.sing.datatypes.classifiers.kernel;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import weka.core.SelectedTag;

@Datatype(structure = Structure.SIMPLE, namingMethod = "getName", setNameMethod = "setName")
public abstract class Kernel {	
	private String name;
    /**
     * Filled by subclass constructors; clone implementations pass this same tag object on rather
     * than building a new one.
     */
    protected SelectedTag seletedTag;

    public SelectedTag getSeletedTag() {
		return seletedTag;
	}

	public void setSeletedTag(SelectedTag seletedTag) {
		this.seletedTag = seletedTag;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

    @Override
    public abstract Kernel clone();
}
