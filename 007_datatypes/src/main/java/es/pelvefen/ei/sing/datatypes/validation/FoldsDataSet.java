/*
 * Pairs train and test data sets by fold index, and exposes the fold count and both arrays as
 * AIBench clipboard items.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.datatypes.data.Data;

import java.util.List;

@Datatype(structure=Structure.COMPLEX)
public class FoldsDataSet {

	private final Data[] train;
	private final Data[] test; 
	
	public FoldsDataSet(Data[] train, Data[] test) throws IllegalArgumentException {
		// Fold i is train[i] with test[i], so the lengths must match; the fold count is then read
		// from train alone.
		if(train.length != test.length) {
			throw new IllegalArgumentException("train and test must have the same length.");
		}
		this.train = train;
		this.test = test;
	}
	
	public FoldsDataSet(List<Data> train, List<Data> test) {
		this(
			train.toArray(new Data[train.size()]),
			test.toArray(new Data[test.size()])
		);
	}
	@Clipboard(name="Folds", order=1)
	public int getFolds() {
		return train.length;
	}
	
	@Clipboard(name="Train set", order=2)
	public Data[] getTrainData() {
		// The stored array is returned as is, so changes made by callers alter this data set.
		return train;
	}
	
	@Clipboard(name="Test set", order=3)
	public Data[] getTestData() {
		return test;
	}
}
