/*
 * Stand-in for the filter weka.filters.supervised.attribute.PartitionMembership of later Weka
 * cores than the one of this build. The served packages multiInstanceLearning (TLC) and
 * multiInstanceFilters (MultiInstanceWrapper) create it; with it, those classes load, so the
 * object editor's class discovery, which loads every class it finds, gets through. It keeps the
 * partition generator set on it; using it on data reports that it is not in this build.
 */
package weka.filters.supervised.attribute;

import weka.core.Instances;
import weka.core.PartitionGenerator;
import weka.filters.Filter;

public class PartitionMembership extends Filter {
	private static final long serialVersionUID = 1L;

	private PartitionGenerator partitionGenerator;

	public void setPartitionGenerator(PartitionGenerator value) {
		this.partitionGenerator = value;
	}

	/**
	 * Weka's filter sets up its output here; this always throws.
	 */
	@Override
	public boolean setInputFormat(Instances instanceInfo) throws Exception {
		throw new UnsupportedOperationException(
				"weka.filters.supervised.attribute.PartitionMembership (a later Weka core) is not in this build");
	}
}
