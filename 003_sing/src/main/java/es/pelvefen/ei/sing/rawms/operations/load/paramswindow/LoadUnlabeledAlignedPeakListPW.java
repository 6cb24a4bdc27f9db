/*
 * Parameter window for the operation that loads an unlabeled aligned peak list; its constructor
 * hands IdentifierParamsWindow the operation class, the result type and a prefix for the
 * "Identifier" port.
 */
package es.pelvefen.ei.sing.rawms.operations.load.paramswindow;

import es.pelvefen.ei.sing.peptideanalysis.utils.IdentifierParamsWindow;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.operations.load.LoadUnlabeledAlignedPeakList;

import java.util.HashMap;
import java.util.Map;

public class LoadUnlabeledAlignedPeakListPW extends IdentifierParamsWindow {
	private static final long serialVersionUID = 1L;

	private static final Map<String, String> PORT_PREFIX;
	
	static {
		PORT_PREFIX = new HashMap<>();
		// Only the "Identifier" port gets a prefix, and the trailing space is part of the stored
		// text.
		PORT_PREFIX.put("Identifier", "Unlabeled Matched Peak List ");
	}
	
	public LoadUnlabeledAlignedPeakListPW() {
		super(LoadUnlabeledAlignedPeakList.class, UnlabeledAlignedPeakList.class, PORT_PREFIX);
	}
}
