/*
 * A bicluster is a set of mass and sample indexes, with an id and named numeric metrics that can
 * be read and written.
 */
package es.pelvefen.ei.sing.bims;

import java.util.List;

public interface BiCluster {
	public List<Integer> getSamples();
	public List<Integer> getMasses();
	public String getId();
	
	public boolean massesFirst();
	
	public double getMetric(String name);
	
	public void setMetric(String name, double value);
}
