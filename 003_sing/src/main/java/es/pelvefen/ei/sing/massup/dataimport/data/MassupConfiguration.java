package es.pelvefen.ei.sing.massup.dataimport.data;

/**
 * A dataset import configuration, as a .muc file holds it: the import parameters (String[] files,
 * String[] sample names and Integer[] file-sample mappings; when labeled, also Integer[]
 * sample-class mappings and String[] class names), whether the samples are labeled and the type
 * of the data.
 */
public class MassupConfiguration {
	/**
	 * The array is stored and returned as given, not copied, so changes through getParams show
	 * here.
	 */
	private final Object[] params;
	private final boolean labeled;
	private final String dataType;

	public MassupConfiguration(Object[] params, boolean labeled, String dataType) {
		this.params = params;
		this.labeled = labeled;
		this.dataType = dataType;
	}

	public Object[] getParams() {
		return this.params;
	}

	public boolean isLabeled() {
		return this.labeled;
	}

	public String getDataType() {
		return this.dataType;
	}
}
