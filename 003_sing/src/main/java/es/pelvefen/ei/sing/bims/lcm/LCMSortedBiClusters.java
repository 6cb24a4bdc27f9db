/*
 * Keeps biclusters in a TreeSet ordered by a comparator, filled from an LCM file through
 * LCMBiClusters, from an existing collection, or left empty. Biclusters the comparator rates as
 * equal are kept only once.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;

import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeSet;

public class LCMSortedBiClusters extends TreeSet<BiCluster> {
	private static final long serialVersionUID = 1L;

	/**
	 * Puts biclusters with more samples first, then those with more masses, then orders by how
	 * their mass sets and finally their sample sets differ; it returns 0 only when both sets
	 * match, so the set drops such a bicluster.
	 */
	static class DefaultComparator implements Comparator<BiCluster> {
		@Override
		public int compare(BiCluster o1, BiCluster o2) {
			if (o1.getSamples().size() > o2.getSamples().size()) {
				return -1;
			} else if (o1.getSamples().size() < o2.getSamples().size()) {
				return 1;
			} else if (o1.getMasses().size() > o2.getMasses().size()) {
				return -1;
			} else if (o1.getMasses().size() < o2.getMasses().size()) {
				return 1;
			} else {
				HashSet<Integer> masses0 = new HashSet<Integer>(o1.getMasses());
				HashSet<Integer> masses1 = new HashSet<Integer>(o2.getMasses());

				if (!masses0.equals(masses1)) {
					// After both removals masses0 holds o1's masses absent from o2 and masses1 the
					// reverse; when neither is empty, the first element each yields in iteration
					// decides.
					masses0.removeAll(masses1);
					masses1.removeAll(o1.getMasses());

					if (masses0.isEmpty()) {
						return -1;
					} else if (masses1.isEmpty()) {
						return 1;
					} else {
						return masses0.iterator().next()
								.compareTo(masses1.iterator().next());
					}
				} else {
					HashSet<Integer> samples0 = new HashSet<Integer>(o1
							.getSamples());
					HashSet<Integer> samples1 = new HashSet<Integer>(o2
							.getSamples());

					samples0.removeAll(samples1);
					samples1.removeAll(o1.getSamples());

					// The two differences are disjoint, so they are equal only when both are
					// empty.
					if (!samples0.equals(samples1)) {
						if (samples0.isEmpty()) {
							return -1;
						} else if (samples1.isEmpty()) {
							return 1;
						} else {
							return samples0.iterator().next()
									.compareTo(samples1.iterator().next());
						}
					} else {
						return 0;
					}
				}
			}
		}
	}

	public LCMSortedBiClusters(File lcmFile, boolean isMassesFirst,
			Comparator<BiCluster> comparator) {
		this(lcmFile, isMassesFirst, Integer.MAX_VALUE, Integer.MAX_VALUE,
				comparator);
	}

	public LCMSortedBiClusters(File lcmFile, boolean isMassesFirst,
			int numMasses, int numSamples,
			Comparator<BiCluster> comparator) {
		super(comparator);

		final LCMBiClusters biclusters = new LCMBiClusters(lcmFile,
				isMassesFirst, numMasses, numSamples);

		this.addAll(biclusters);
	}

	public LCMSortedBiClusters(BiClusters biclusters) {
		this(biclusters, new DefaultComparator());
	}

	public LCMSortedBiClusters(BiClusters biclusters,
			Comparator<BiCluster> comparator) {
		super(comparator);

		this.addAll(biclusters);
	}

	public LCMSortedBiClusters() {
		super(new DefaultComparator());
	}
}
