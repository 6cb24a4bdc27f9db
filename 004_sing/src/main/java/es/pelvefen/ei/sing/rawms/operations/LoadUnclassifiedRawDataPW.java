package es.pelvefen.ei.sing.rawms.operations;

import es.pelvefen.ei.sing.peptideanalysis.utils.IdentifierParamsWindow;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedRawData;

import java.util.HashMap;
import java.util.Map;

public class LoadUnclassifiedRawDataPW extends IdentifierParamsWindow {
	private static final long serialVersionUID = 1L;
	private static final Map<String, String> PORT_PREFIX = new HashMap<>();
	static{
		// Maps the "Identifier" port to the prefix text given to the parent window. The trailing
		// space is part of the value.
		PORT_PREFIX.put("Identifier", "Unclassified Raw Data ");
	}
	public LoadUnclassifiedRawDataPW() {
		super(LoadUnclassifiedRawDataPW.class, UnclassifiedRawData.class, PORT_PREFIX);
	}

}
