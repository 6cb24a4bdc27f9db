/*
 * Wraps a Weka Ranker used to score features for selection, alongside plain n, startSet and
 * threshold fields that the getters and setters read and write; the ranker and those fields are
 * set independently of each other.
 */
package es.pelvefen.ei.sing.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;

import weka.attributeSelection.Ranker;

/**
 * Class model to represent the Ranker method used to evaluate the feature selection
 *
 */

@Datatype(structure = Structure.SIMPLE,  help = "datatype.result")
public class RankerModel {

	//Attributes
	private Ranker ranker;
	private int n;
	private String startSet;
	private double threshold;
	
	//Constructors
	public RankerModel(){
		this.ranker=new Ranker();
	}
	
	/**
	 * Passes the three values straight to the ranker without storing them in the fields, so getN,
	 * getStartSet and getThreshold keep 0, null and 0.0.
	 */
	public RankerModel(int n,String startSet,double threshold){
		this.ranker=new Ranker();
		this.ranker.setNumToSelect(n);
		try {
			// If the ranker rejects the start set, the trace is printed and the threshold is still
			// applied.
			this.ranker.setStartSet(startSet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.ranker.setThreshold(threshold);
	}
	
	
	//Getters Setters
	public Ranker getRanker() {
		return ranker;
	}
	public void setRanker(Ranker ranker) {
		this.ranker = ranker;
	}
	public int getN() {
		return n;
	}
	public void setN(int n) {
		this.n = n;
	}
	public String getStartSet() {
		return startSet;
	}
	public void setStartSet(String startSet) {
		this.startSet = startSet;
	}
	public double getThreshold() {
		return threshold;
	}
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}


}
