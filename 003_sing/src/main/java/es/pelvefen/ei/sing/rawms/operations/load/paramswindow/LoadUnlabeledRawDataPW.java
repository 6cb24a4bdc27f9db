/*
 * Parameter window for the operation that loads unlabeled raw data; its constructor gives
 * IdentifierParamsWindow the operation class, the result type and one prefix for the "Identifier"
 * port.
 */
package es.pelvefen.ei.sing.rawms.operations.load.paramswindow;

import es.pelvefen.ei.sing.peptideanalysis.utils.IdentifierParamsWindow;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledRawData;
import es.pelvefen.ei.sing.rawms.operations.load.LoadUnlabeledRawData;

import java.util.HashMap;
import java.util.Map;

public class LoadUnlabeledRawDataPW extends IdentifierParamsWindow {
	private static final long serialVersionUID = 1L;

	private static final Map<String, String> PORT_PREFIX;
	
	static {
		PORT_PREFIX = new HashMap<>();
		// The prefix keeps its trailing space as part of the text.
		PORT_PREFIX.put("Identifier", "Unlabeled Raw Data ");
	}
	
	public LoadUnlabeledRawDataPW() {
		super(LoadUnlabeledRawData.class, UnlabeledRawData.class, PORT_PREFIX);
	}
}
