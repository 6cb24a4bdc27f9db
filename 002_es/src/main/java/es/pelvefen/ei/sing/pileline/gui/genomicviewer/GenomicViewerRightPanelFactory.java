/*
 * Creates a right panel by type: a type starting with "Normal" (for example "Normal view") gives a
 * NormalRightPanel, and any other type gives null.
 */
package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndex;

public class GenomicViewerRightPanelFactory {

	public static GenomicViewerRightPanel getPanel(String type, GenomicViewer genomicViewer, GenomeIndex genomeIndex){
		GenomicViewerRightPanel toret = null;
		if(type.startsWith("Normal")){
			toret = new NormalRightPanel(genomicViewer,genomeIndex);
		}
		return toret;
	}
	
}
