package es.pelvefen.ei.sing.datatypes.data;

import java.util.Comparator;

/**
 * Implements the compare method to sort samples according to values
 * of a given variable.
 * It can be used to sort a list of samples.
 * 
 */

public class SampleComparator  implements Comparator<Sample>{
	
	private Variable var = null;
	public static final int ASC = 0;
	public static final int DESC = 1;
	private int mode = ASC;
	
	/**
	 * The mode should be ASC or DESC.
	 */
	public SampleComparator(Variable var,int mode){
		this.var = var;
		this.mode = mode;
	}
	
	
	public Variable getVariable(){
		return var;
	}

	public int getMode(){
		return mode;
	}
	
	@Override
	public int compare(Sample m1, Sample m2) {
		// A null value fails instanceof, so it is rejected here. The two values must also be
		// comparable with each other, or compareTo throws.
		if(! (m1.getVariableValue(var) instanceof Comparable
				&& m2.getVariableValue(var) instanceof Comparable)){
			
			throw new ClassCastException();
		}
		Comparable uno = (Comparable)m1.getVariableValue(var);
		Comparable dos = (Comparable)m2.getVariableValue(var);
		
		
		if(uno == null || dos == null ) 
			throw new ClassCastException();
		
		switch(mode){
		case ASC:
			return uno.compareTo(dos);
		
		// DESC swaps the operands, which reverses the natural order.
		case DESC:
			return dos.compareTo(uno);
		default:
			return mode;	
		}
		
		
	
	}

}
