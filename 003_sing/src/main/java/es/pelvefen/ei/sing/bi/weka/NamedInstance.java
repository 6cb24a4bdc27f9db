/*
 * A Weka instance that can also report a name.
 */
package es.pelvefen.ei.sing.bi.weka;

import weka.core.Instance;

public interface NamedInstance extends Instance {
	public String getName();
}
