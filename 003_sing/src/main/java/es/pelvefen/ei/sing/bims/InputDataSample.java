/*
 * A deprecated sample described by its list of indexes.
 */
package es.pelvefen.ei.sing.bims;

import java.util.List;

@Deprecated
public interface InputDataSample {
	public List<Integer> getIndexes();
}
