/*
 * An ordered list of biclusters that behaves like any java.util.List.
 */
package es.pelvefen.ei.sing.bims;

import java.util.List;

public interface BiClusters extends List<BiCluster>{}
