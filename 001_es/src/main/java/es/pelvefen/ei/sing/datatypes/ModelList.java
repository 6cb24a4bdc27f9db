package es.pelvefen.ei.sing.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * Clipboard list that collects the models the operations create, train or test; its clipboard
 * name tells which list it is. Its models are its elements, so that the next operations can take
 * them as input.
 */
@Datatype(structure = Structure.LIST)
public class ModelList {
	private List<Object> models = new ArrayList<Object>();

	/**
	 * Adds without any check, so the same model can be added twice and null is accepted.
	 */
	public void add(Object model) {
		models.add(model);
	}

	/**
	 * Marks the models as the list's elements, which the clipboard then offers one by one as
	 * inputs.
	 */
	@ListElements
	public List<Object> getModels() {
		// The live list, so changes made through it change this ModelList.
		return models;
	}
}
