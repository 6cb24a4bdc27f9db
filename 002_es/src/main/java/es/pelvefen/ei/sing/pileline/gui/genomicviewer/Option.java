package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

/** this holds the name and the type of the values */
public interface Option {

	public String getName();
	
	public Class<?> getType();
	
	/**
	 * Values travel as Object. getType names the class expected.
	 */
	public Object getValue();
	
	public void setValue(Object value);
	
}
