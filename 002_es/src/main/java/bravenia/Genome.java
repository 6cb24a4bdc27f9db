/*
 * Framework datatype that pairs a loaded GenomeIndex with a display name; the annotation names
 * getName and setName so the framework can show and rename instances.
 */
package bravenia;

import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndex;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

@Datatype(structure = Structure.COMPLEX, viewable = true,namingMethod="getName",setNameMethod="setName")
public class Genome{

    /**
     * Both fields are public and can be changed directly, not only through setName.
     */
    public GenomeIndex genIndex;
    public String name;
    public Genome(GenomeIndex genomeindex, String name){
	this.genIndex = genomeindex;
	this.name = name;
    }
    
    public void setName(String name){
	this.name = name;
    }
    public String getName(){
	return this.name;
    }

}
