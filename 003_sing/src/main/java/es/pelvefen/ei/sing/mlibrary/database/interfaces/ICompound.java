/*
 * Describes a peak that also has a name, an MS/MS record and its own clone.
 */
package es.pelvefen.ei.sing.mlibrary.database.interfaces;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

public interface ICompound extends IPeak {

	public String getName();
	public IMSMS getMSMS();
	
	public ICompound clone();
	
}
