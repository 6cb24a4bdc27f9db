/*
 * An LCM bicluster that also records two other biclusters, set and read independently with no
 * checks on what is stored; each stays null until its setter is called.
 */
package es.pelvefen.ei.sing.bims.lcm;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.MetaBiCluster;

import java.util.List;

public class MetaLCMBiCluster extends LCMBiCluster implements MetaBiCluster {
	private BiCluster b1;
	private BiCluster b2;

	public MetaLCMBiCluster(List<Integer> masses, List<Integer> samples,
			boolean isMassesFirst) {
		super(masses, samples, isMassesFirst);
	}

	public void setBiCluster1(BiCluster b) {
		this.b1 = b;
	}

	public void setBiCluster2(BiCluster b) {
		this.b2 = b;
	}

	public BiCluster getBicluster1() {
		return this.b1;
	}

	public BiCluster getBicluster2() {
		return this.b2;
	}
}
