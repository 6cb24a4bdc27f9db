/*
 * Holds one train/test split of Data items as two arrays copied once from lists, and exposes each
 * array through its own getter.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.datatypes.data.Data;

import java.util.List;

@Datatype(structure = Structure.COMPLEX)
public class XValDataSet {
	Data[] train;
	Data[] test;
	
	public XValDataSet(List<Data> train, List<Data> test){
		// Sized to the list so toArray fills this exact array rather than allocating a new one.
		this.train = new Data[train.size()];
		train.toArray(this.train);
		
		this.test = new Data[test.size()];
		test.toArray(this.test);
	}
	
    /**
     * Returns the stored array itself, so callers' element changes alter this split.
     */
    @Clipboard(name = "Train set")
    public Data[] getTrainData() {
        return this.train;
    }

    @Clipboard(name = "Test set")
    public Data[] getTestData() {
        return this.test;
    }
	
}
