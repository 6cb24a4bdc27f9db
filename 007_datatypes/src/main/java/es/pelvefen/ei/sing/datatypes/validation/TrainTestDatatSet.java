/*
 * Holds the pair of train and test data returned by the split preparer. The framework sees it as a
 * complex datatype whose two properties are the getters below.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.datatypes.data.Data;

@Datatype(structure = Structure.COMPLEX)
public class TrainTestDatatSet {

	private final Data train;
	private final Data test;

	public TrainTestDatatSet(Data train, Data test) {
		this.train = train;
		this.test = test;
	}

	@Property(name="train")
	public Data getTrain() {
		return train;
	}

	@Property(name="test")
	public Data getTest() {
		return test;
	}

}
