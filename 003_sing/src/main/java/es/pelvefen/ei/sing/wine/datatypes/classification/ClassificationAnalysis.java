/*
 * Holds a name that the workbench reads and changes through getName and setName, as its Datatype
 * annotation declares, and a data array fixed at construction. getData returns that array itself,
 * so changes to its elements show here.
 */
package es.pelvefen.ei.sing.wine.datatypes.classification;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.LabeledData;

/**
 * A named set of labeled data (one representative spectrum per sample) to be classified.
 */
@Datatype(namingMethod="getName", setNameMethod="setName", structure=Structure.SIMPLE)
public class ClassificationAnalysis {
	private String name;
	private final LabeledData[] data;
	
	public ClassificationAnalysis(String name, LabeledData[] data) {
		this.name = name;
		this.data = data;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public LabeledData[] getData() {
		return data;
	}
}
