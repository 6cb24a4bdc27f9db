/*
 * Collects tested classifier models for comparison, marks one as the main model, and serves as a
 * clipboard item whose user object is itself and whose viewer class is ComparePanel1. It also
 * iterates over its own list through one counter field that nothing resets, so each object can be
 * walked only once.
 */
package es.pelvefen.ei.sing.datatypes;

import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.sing.viewers.ComparePanel1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * List of tested classifier models to compare
 * 
 */
@Datatype(setNameMethod = "setName",
namingMethod = "getName")
public class TestedClassifierComparableList implements Iterator<TestedClassifierModel>, ClipboardItem{
	String name;
	List<TestedClassifierModel> l= new ArrayList<TestedClassifierModel>();
	TestedClassifierModel mainComparableModel;
	int counter=-1;
	
	
	@Override
	public String getName() {
		
		return name;
	}

	
	@Override
	public void setName(String name) {
		this.name=name;
	}

	/**
	 * counter starts at -1 and next() increments before reading, so next() yields indices 0 to
	 * size-1.
	 */
	@Override
	public boolean hasNext() {

		if(counter<l.size()-1){
			return true;
		}
		else{
			return false;
		}
	}


	@Override
	public TestedClassifierModel next() {

		counter++;
		return l.get(counter);
	}


	@Override
	public void remove() {
		// Removes the element last returned by next, found at the current counter.
		l.remove(counter);
		
	}

	public List<TestedClassifierModel> getList() {
		return l;
	}


	public void addModel(TestedClassifierModel model) {
		l.add(model);
		
	}


	public void setMainComparableModel(TestedClassifierModel model) {
		this.mainComparableModel=model;
		
	}


	public TestedClassifierModel getMainComparableModel() {
		return mainComparableModel;
	}





	/**
	 * Fixed clipboard answers: id 0, no lock, and wasRemoved always false.
	 */
	public int getID() {
		return 0;
	}


	public ReentrantReadWriteLock getLock() {
		return null;
	}


	public Class<?> getRegisteredUserClass() {
		return ComparePanel1.class;
	}


	@Override
	public Object getUserData() {
		return this;
	}

	public boolean wasRemoved() {
		
		return false;
	}

	
	

}
