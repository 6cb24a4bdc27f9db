package es.pelvefen.ei.sing.datatypes.data;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A variable of a data set. The type of a variable can be:
 * <ul>
 *  <li> <code>TYPE_FLOAT</code> a real number (internally represented as single precision float).</li>
 *  <li> <code>TYPE_STRING</code> a string.</li>
 *  <li> <code>TYPE_DATE</code> a date.</li>
 * </ul>
 * 
 * Another characteristic of each variable is its name or heading.
 * A variable can also be restricted to have a given set of possible values,
 * provided as a list.
 * 
 * Also the variable can have labels assigned. The labels give an symbolic/aproximated
 * translation of one given value (ex: 'low' assigned to 0.003568 acting as a cutoff). Each
 * numeric (or other types) can be now represented by a symbol that aproximates a range
 * of possible values. 
 * 
 *
 */
public class Variable implements Comparable<Variable> {
	/**
	 * These codes share the int range with the type codes, but SuperData.getSize has no size for
	 * them.
	 */
	public static final int NO_IMPORT = 4;
	public static final int SAMPLE_IDENTIFIER = 5;

	public static final int TYPE_FLOAT = 0;
	
	public static final int TYPE_STRING = 1;
	
	public static final int TYPE_DATE = 2;
	
	public static final int TYPE_UNKNOWN = 3;
	
	private String name = "unamed";
	
	private int type = TYPE_UNKNOWN;
	
	private Data data = null;
	
	private Hashtable<Object, Object> labels = null;
	
	private Vector<Object> possibleValues = null;

	/**
	 * Constructor of the variable.
	 * 
	 * @param name
	 * @param type
	 * @param data
	 */
	public Variable(String name, int type, Data data){
		// Every constructor registers the variable with data right away. In SuperData, a second
		// variable with the same name throws.
		this.name = name;
		this.type = type;
		this.data = data;
		this.data.addVariable(this);
	}
	
	/**
	 * Constructor of the variable, with the possible values
	 * 
	 * @param name
	 * @param type
	 * @param data
	 * @param possible_values
	 */
	public Variable(String name, int type, Data data, List<Object> possible_values){
		this.name = name;
		this.type = type;
		this.data = data;
		// The list is copied, so later changes to the caller's list do not affect this variable.
		this.possibleValues = possible_values==null ? null: new Vector<Object>(possible_values);
		this.data.addVariable(this);
	}
	
	/**
	 * Constructor of the variable, with the label
	 * 
	 * @param name
	 * @param type
	 * @param data
	 * @param labels
	 */
	public Variable(String name, int type, Data data, Map<Object,Object> labels){
		this.name = name;
		this.type = type;
		this.data = data;
		this.labels = labels==null ? null: new Hashtable<Object,Object>(labels);
		this.data.addVariable(this);
	}

	/**
	 * Return the name or heading of the variable.
	 * 
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the variable.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// equals and hashCode use the name. Renaming a variable already used as a hash key, such
		// as a SuperData schema entry, makes it impossible to find.
		this.name  = name;
	}

	/**
	 * Return the type of the variable.
	 * 
	 * @return static int describing the type of this variable.
	 */
	public int getType() {
		return type;
	}

	
	public Data getData(){
		return this.data;
	}
	
	/**
	 * 
	 * @return true if the variable is restricted to have a set of prefixed values
	 */
	public boolean hasLimitedPossibleValues() {
		if(possibleValues != null){
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @return list of possible values, null if no restriction
	 */
	public List<Object> getPossibleValues() {
		return possibleValues;
	}
	
	/**
	 * 
	 * Assigns the set of possible values for the variable (can be null)
	 * 
	 */
	public void setLimitedPossibleValues(List<Object> possible_values){
		this.possibleValues = possible_values==null ? null: new Vector<Object>(possible_values);
	}
	
	/**
	 * 
	 * @return check if this variable has assigned labels to map values
	 */
	public boolean isLabelled(){
		if(labels != null){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Assign the given labels to this variable.
	 * 
	 * @param labels map from values to their associated labels (can be null).
	 */
	public void setLabels(Map<Object,Object> labels){
		this.labels = labels==null? null: new Hashtable<Object,Object>(labels);
	}
	
	/**
	 * Get the 'symbolic' value (label) in case it was modified by the assignation of some labelling schema
	 * 
	 * @param value the value to translate.
	 * @return the label assigned to the value, or null if no label was assigned.
	 */
	public Object getSymbolicValue(Object value){
		// Call only when isLabelled() is true; with no labels this throws NullPointerException, as
		// Hashtable.get does for a null value.
		return this.labels.get(value);
	}
	
	/**
	 * Get a text string naming a type.
	 * 
	 * @param type static int representing one of the possible variable types
	 * @return a String with the name of the type
	 */
	public static String getTypeName(int type){
		String temp;
		switch(type) {
		case Variable.TYPE_FLOAT:
			temp = "Float";
			break;
		case Variable.TYPE_STRING:
			temp = "String";
			break;
		case Variable.TYPE_DATE:
			temp = "Date";
			break;
		case Variable.TYPE_UNKNOWN:
			temp = "Unknown";
			break;
		case Variable.NO_IMPORT:
			temp = "--NO DEBERIA VER ESTO--";
			break;
		// Any code not listed above gets this marker text.
		default:
			temp = "--NO DEBER\ufffdA VER ESTO";
			break;
		}
        return temp;
	}
	
	/**
	 * 
	 * Minimum value of this variable: only working with data of type FLOAT.
	 * 
	 * @return min value
	 * @throws IllegalVariableTypeException
	 */
	public float getMin() throws IllegalVariableTypeException{
		if(this.type == Variable.TYPE_FLOAT){
			// With no samples this returns Float.MAX_VALUE; getMax likewise returns
			// -Float.MAX_VALUE.
			float min = Float.MAX_VALUE;
			for(int i=0; i<this.data.getSampleCount(); i++){
				// The cast unboxes the value, so each sample must hold a Float here.
				float tmp = (float) this.data.getSampleAt(i).getVariableValue(this);
				if(tmp < min)
					min = tmp;
			}
			return min;
		}else{
			throw new IllegalVariableTypeException();
		}
	}
	
	/**
	 * 
	 * Maximum value of this variable: only working with data of type FLOAT.
	 * 
	 * @return max value
	 * @throws IllegalVariableTypeException
	 */
	public float getMax() throws IllegalVariableTypeException{
		if(this.type == Variable.TYPE_FLOAT){
			float max = -Float.MAX_VALUE;
			for(int i=0; i<this.data.getSampleCount(); i++){
				float tmp = (float) this.data.getSampleAt(i).getVariableValue(this);
				if(tmp > max)
					max = tmp;
			}
			return max;
		}else{
			throw new IllegalVariableTypeException();
		}
	}

	/**
	 * 
	 * Two variables are "equal" if their names are the same.
	 * 
	 */
	public boolean equals(Object obj){
		// Only the name counts; type and data are ignored. hashCode and compareTo follow the same
		// rule.
		if(obj instanceof Variable && ((Variable)obj).getName().equals(this.name))
			return true;
		return false;
	}

	public int hashCode(){
		return this.getName().hashCode();
	}
	
	/**
	 * Clones the variable and its attributes (NOT DATA)
	 * @param newData the data the new variable is added to
	 * @return the new variable
	 */
	public Variable clone(Data newData){
		// The constructor registers the copy in newData. The setters copy the label and value
		// collections; sample values are not copied.
		Variable toret = new Variable(this.getName(), this.getType(), newData); 
		toret.setLabels(this.labels); 
		toret.setLimitedPossibleValues(this.possibleValues);
		return toret;
	}

	public int compareTo(Variable o) {
		
		return this.name.compareTo(o.name);
	}
}
