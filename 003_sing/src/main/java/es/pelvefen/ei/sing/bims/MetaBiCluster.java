/*
 * A bicluster that also exposes two component biclusters.
 */
package es.pelvefen.ei.sing.bims;

public interface MetaBiCluster extends BiCluster {
	public BiCluster getBicluster1();
	public BiCluster getBicluster2();
}
