package es.pelvefen.ei.sing.datatypes.data;

import java.util.List;
import java.util.Vector;

/**
 * A Sample models one sample inside of a {@link Data} object. 
 * The samples can be unique inside an experiment. Therefore, equals and
 * hashCode methods are based on the sampleIdentifier object.
 *  
 */
public class Sample {
	/**
	 * Parent data where this sample is placed
	 */
	private Data data = null;
	
	/**
	 * Object wich identifies this sample inside the data
	 */
	private Object sampleIdentifier = null;
	
	/**
	 * Constructs a Sample specifying the sample identifier and the whole
	 * data that stores this sample.
	 * 
	 * @param identifier Object that identifies uniquely this sample 
	 * @param variableValues List of variable values that describes the
	 * 		  sample. The value must match to each variable on the from the 
	 * 		  <code>data</code> parameter
	 * @param data The whole data that needs to add this new sample
	 */
	public Sample(Object identifier, List<Object> variableValues , Data data ){
		// The constructor registers the sample with data, so data must not be null. The identifier
		// must be non-null because hashCode and equals depend on it.
		if(identifier == null){
			throw new IllegalArgumentException("identifier can't be null");
		}
		// The identifier is set before addSample runs because the data may use this sample as a
		// hash key, and the hash comes from the identifier.
		this.sampleIdentifier = identifier;
		this.data = data;
		// The values are taken in the order of the data's variables.
		this.data.addSample(this,variableValues);
	}
	
	/**
	 * Gets the sample identifier
	 * @return the identifier of this sample
	 */
	public Object getSampleIdentifier(){
		return this.sampleIdentifier;
	}
	
	/**
	 * Returns the parent data
	 * @return returns the associated data 
	 */
	public Data getData(){
		return this.data;
	}
	
	/** 
	 * Returns the value for a variable
	 * 
	 * @param variable the variable to search its value
	 * @return Object with the actual value of the variable for this sample.
	 */
	public Object getVariableValue(Variable variable){
		return data.getSampleVariableValue(this, variable);
	}
	
	
	/** 
	 * Returns the value for a sample variable value given the variable 
	 * index in the data.
	 * 
	 * @param index data index of the variable whose value is returned 
	 * @return the actual value of the variable for this sample. 
	 */
	public Object getValueAt(int index){
		return this.data.getSampleValueAt(this,index);
	}
	
	/** 
	 * Sets the value for a sample variable value given the variable 
	 * index in the data.
	 * 
	 * @param index data index of the variable whose value is going to be set 
	 * @param value the new value for <code>variable</code>. It must be a
	 * instance of the variable datatype. See {@link Variable#getDataType()}
	 */
	public void setVariableValueAt(int index,Object value){
		// The index is first turned into the data's variable at that position. The value is then
		// set through that variable.
		data.setSampleValueAt(this,data.getVariableAt(index),value);
	}
	
	
	/**
	 * Makes a copy of this sample in another data object.
	 * It can be useful if you want to add a copy of this sample to your 
	 * data without remove the original one.
	 * 
	 * @param  newData data object that receives the copy of this sample.
	 * The new sample can be on the same data (if the data parameter
	 * point to the data object of this sample) or in another data object
	 *   
	 */
	public Sample clone(Data newData){
		// The values are read by variable from this sample's own data. The list follows that
		// data's variable order, so newData should have its variables in the same order.
		Vector<Object> sampleValues = new Vector<Object>();
		for(int i = 0 ; i < data.getVariableCount() ; i++){
			sampleValues.add(this.getVariableValue(data.getVariableAt(i)));
		}
		
		// The copy keeps the same identifier, so it is equal to this sample.
		Sample newSample = new Sample(sampleIdentifier, sampleValues, newData);
		return newSample;
	}
	
	
	
	/**
	 * Sets the parent data where this sample is placed
	 * @param data The associated data
	 */
	
	void setData(Data data){
		this.data = data;
	}
	
	
	/**
	 * The identifier is never null, so this cannot throw.
	 */
	@Override
	public int hashCode(){
		return sampleIdentifier.hashCode();
	}
	
	@Override
	public boolean equals(Object sample){
		if(sample instanceof Sample && 
			sampleIdentifier.equals(((Sample) sample).sampleIdentifier)){
			return true;
		}else{
			return false;
		}
	}
	

	
}
