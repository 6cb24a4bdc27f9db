/*
 * Parameter window for the operation that loads an unlabeled peak list; its constructor passes the
 * operation class, the loaded type and the port prefix map to IdentifierParamsWindow.
 */
package es.pelvefen.ei.sing.rawms.operations.load.paramswindow;

import es.pelvefen.ei.sing.peptideanalysis.utils.IdentifierParamsWindow;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;
import es.pelvefen.ei.sing.rawms.operations.load.LoadUnlabeledPeakList;

import java.util.HashMap;
import java.util.Map;

public class LoadUnlabeledPeakListPW extends IdentifierParamsWindow {
	private static final long serialVersionUID = 1L;

	private static final Map<String, String> PORT_PREFIX;
	
	static {
		PORT_PREFIX = new HashMap<>();
		// The trailing space belongs to the prefix string for the "Identifier" port.
		PORT_PREFIX.put("Identifier", "Unlabeled Peak List ");
	}
	
	public LoadUnlabeledPeakListPW() {
		super(LoadUnlabeledPeakList.class, UnlabeledPeakList.class, PORT_PREFIX);
	}
}
