/*
 * Reads every bicluster from a BiMax result file with BiMaxFileReader and keeps them as this
 * list's elements. They pass through a HashSet first, so equal clusters appear once and follow set
 * order rather than file order.
 */
package es.pelvefen.ei.sing.bims.bimax;

import es.pelvefen.ei.sing.bims.BiCluster;
import es.pelvefen.ei.sing.bims.BiClusters;
import es.pelvefen.ei.sing.bims.bibit.BiBitBiCluster;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class BiMaxBiClusters extends ArrayList<BiCluster> implements BiClusters {

	private static final long serialVersionUID = 1L;
	
	public BiMaxBiClusters(File data) {
		// MAX_VALUE counts mean the reader's id wrap-around never triggers, and false takes masses
		// from each block's last line.
		this(data, Integer.MAX_VALUE, Integer.MAX_VALUE, false);
	}
	
	public BiMaxBiClusters(File data, int numMasses, int numSamples, boolean massesInRows) {
		HashSet<BiBitBiCluster> biclusters = new HashSet<BiBitBiCluster>();
		BiMaxFileReader reader = new BiMaxFileReader(data, numMasses, numSamples, massesInRows);
		BiBitBiCluster bicluster = null;
		while ((bicluster = reader.readBiCluster()) != null) {
			biclusters.add(bicluster);
		}
		addAll(Arrays.asList(biclusters.toArray(new BiCluster[biclusters.size()])));
		biclusters.clear();
		biclusters = null;
	}

}
