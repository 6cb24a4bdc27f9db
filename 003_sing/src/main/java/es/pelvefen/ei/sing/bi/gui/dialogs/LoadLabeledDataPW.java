/*
 * Parameter window for the LoadLabeledData operation that produces LabeledData; it passes its
 * superclass a map that attaches the prefix "Classified Data " to the Identifier port.
 */
package es.pelvefen.ei.sing.bi.gui.dialogs;

import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledData;
import es.pelvefen.ei.sing.peptideanalysis.utils.IdentifierParamsWindow;

import java.util.HashMap;
import java.util.Map;

public class LoadLabeledDataPW extends IdentifierParamsWindow{

	private static final long serialVersionUID = 1L;
	
	private static final Map<String, String> PORT_PREFIX = new HashMap<>();
	
	static {
		PORT_PREFIX.put("Identifier", "Classified Data ");
	};

	public LoadLabeledDataPW() {
		super(LoadLabeledData.class, LabeledData.class, PORT_PREFIX);
	}

}
