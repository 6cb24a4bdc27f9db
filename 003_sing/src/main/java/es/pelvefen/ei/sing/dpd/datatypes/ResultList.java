/*
 * Ordered list of one experiment's results that rejects duplicates and notifies its observers with
 * the affected result on each actual add or remove.
 */
package es.pelvefen.ei.sing.dpd.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import java.util.List;
import java.util.Observable;
import java.util.Vector;

@Datatype(structure = Structure.LIST, namingMethod = "getName", removable = false)
public class ResultList extends Observable {
	private final Vector<IResult> results;
	
	public ResultList(){
		results = new Vector<IResult>();
	}
	
	public boolean addResult(IResult result){
		boolean toret = false;
		// contains uses equals, so when an equal result is already present it is skipped, no
		// notification is sent and false is returned.
		if(!results.contains(result)){
			toret = results.add(result);
			this.setChanged();
			this.notifyObservers(result);
		}
		return toret;
	}
	
	public boolean removeResult(IResult result){
		if(results.remove(result)){
			this.setChanged();
			this.notifyObservers(result);
			return true;
		}
		return false;
	}
	
	public String getName() {
		String str = "Result List";
		// The bracketed count follows the size; for example, two results give "Result List [2]".
		return String.format("%s [%d]", str, results.size());
	}
	
	@ListElements(modifiable = true)
	public List<IResult> listElements() {
		// Returns the backing Vector itself, so edits made through it skip the duplicate check and
		// the notifications.
		return results;
	}
}
