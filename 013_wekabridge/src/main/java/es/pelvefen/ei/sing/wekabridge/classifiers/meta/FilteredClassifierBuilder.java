/*
 * Gathers a base classifier, a filter and a debug flag through input ports. On buildClassifier it
 * applies them to one owned Weka FilteredClassifier and returns a serialized deep copy wrapped in
 * a ClassifierAdapter.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.FilteredClassifier;
import weka.filters.Filter;

@Operation
public class FilteredClassifierBuilder implements ClassifierBuilder{
	private static final long serialVersionUID = 1;	
	/**
	 * Reused across builds, so a null classifier or filter input leaves the one it already holds:
	 * its default on the first build, or the one set in an earlier build.
	 */
	protected final FilteredClassifier _classifier=new FilteredClassifier();
	
	protected Classifier classifier;
	protected boolean debug;
	protected Filter filter;
	
	@Port(direction=Direction.INPUT,name="classifier",description="The base classifier to be used.",order=0,allowNull=true)
	public void setClassifier(Classifier newValue){
		classifier=newValue;
	}
	
	public Classifier getClassifier(){
		return classifier;
	}
	
	@Port(direction=Direction.INPUT,name="debug",description="If set to true, classifier may output additional info to the console.",order=1,defaultValue="false")
	public void setDebug(boolean newValue){
		debug=newValue;
	}
	
	public boolean getDebug(){
		return debug;
	}
	
	@Port(direction=Direction.INPUT,name="filter",description="The filter to be used.",order=2,allowNull=true)
	public void setFilter(Filter newValue){
		filter=newValue;
	}
	
	public Filter getFilter(){
		return filter;
	}
	
	
	@Port(direction=Direction.OUTPUT,order=1003)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception{
		if (classifier!=null) {_classifier.setClassifier(classifier);}
		_classifier.setDebug(debug);
		if (filter!=null) {_classifier.setFilter(filter);}
		// The copy detaches the result from this builder, so the classifier and filter inside the
		// adapter are clones, not the objects passed to the setters.
		return new ClassifierAdapter((FilteredClassifier) AbstractClassifier.makeCopy(_classifier));
	}

}
