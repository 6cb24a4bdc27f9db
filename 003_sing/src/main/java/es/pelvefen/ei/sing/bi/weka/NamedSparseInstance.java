/*
 * A Weka sparse instance that has weight 1.0 and also carries a fixed name. copy() passes that
 * name on through the private copy constructor and points the copy at the same dataset reference.
 */
package es.pelvefen.ei.sing.bi.weka;

import weka.core.SparseInstance;

public final class NamedSparseInstance extends SparseInstance implements NamedInstance {
	private static final long serialVersionUID = 1L;
	private final String name;

	public NamedSparseInstance(String name, double[] attValues) {
		super(1.0, attValues);
		this.name = name;
	}
	
	private NamedSparseInstance(NamedSparseInstance instance) {
		super(instance);
		this.name = instance.getName();
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public NamedSparseInstance copy() {
		NamedSparseInstance result = new NamedSparseInstance(this);
    // The copy is given this instance's dataset reference as it is, so both instances belong to
    // the same dataset.
    result.m_Dataset = m_Dataset;
    return result;
	}
}
