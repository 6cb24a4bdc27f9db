/*
 * Binds a database compound to the measured peak it matched, adding nothing to the generic match.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.matches;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

public class CompoundTargetMatch extends TargetMatch<ICompound> {

	public CompoundTargetMatch(ICompound match, IPeak peak) {
		super(match, peak);
	}
	
}
