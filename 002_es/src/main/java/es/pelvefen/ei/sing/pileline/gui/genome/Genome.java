/*
 * Holds a GenomeIndex together with a display name; the Datatype annotation tells the framework to
 * read and change that name through getName and setName, and marks the object viewable and
 * removable.
 */
package es.pelvefen.ei.sing.pileline.gui.genome;

import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndex;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

@Datatype(structure = Structure.SIMPLE,
		viewable = true,
		namingMethod = "getName",
		setNameMethod = "setName",
		removable = true
)
public class Genome {
	
	public Genome(GenomeIndex genIndex, String name){
		this.genIndex = genIndex;
		this.name = name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}

	public GenomeIndex genIndex;
	public String name;
	
}
