/*
 * Assembles a Weka Grading ensemble from base classifiers, a meta classifier and run settings
 * supplied through input ports. Values sit in fields until buildClassifier pushes them onto the
 * single Grading instance the builder owns. It then returns a serialization-based deep copy inside
 * a ClassifierAdapter. The builder can therefore be reconfigured and built again without affecting
 * classifiers it returned earlier.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.Grading;

@Operation
public class GradingBuilder implements ClassifierBuilder{
	private static final long serialVersionUID = 1;	
	protected final Grading _classifier=new Grading();
	/**
	 * The array and the meta classifier may be null. The ints start at 0 until their setters run,
	 * even though the ports declare defaults of 1, 10 and 1 for execution slots, folds and seed.
	 */
	protected Classifier[] classifiers;
	protected boolean debug;
	protected Classifier metaClassifier;
	protected int numExecutionSlots;
	protected int numFolds;
	protected int seed;
	
	
	@Port(direction=Direction.INPUT,name="classifiers",description="The base classifiers to be used.",order=0,allowNull=true)
	public void setClassifiers(Classifier[] newValue){
		classifiers=newValue;
	}
	
	public Classifier[] getClassifiers(){
		return classifiers;
	}
	
	@Port(direction=Direction.INPUT,name="debug",description="If set to true, classifier may output additional info to the console.",order=1,defaultValue="false")
	public void setDebug(boolean newValue){
		debug=newValue;
	}
	
	public boolean getDebug(){
		return debug;
	}
	
	
	@Port(direction=Direction.INPUT,name="metaClassifier",description="The meta classifiers to be used.",order=2,allowNull=true)
	public void setMetaClassifier(Classifier newValue){
		metaClassifier=newValue;
	}
	
	public Classifier getMetaClassifier(){
		return metaClassifier;
	}
	
	
	@Port(direction=Direction.INPUT,name="numExecutionSlots",description="The number of execution slots (threads) to use for constructing the ensemble.",order=3,defaultValue="1")
	public void setNumExecutionSlots(int newValue){
		numExecutionSlots=newValue;
	}
	
	public int getNumExecutionSlots(){
		return numExecutionSlots;
	}
	
	@Port(direction=Direction.INPUT,name="numFolds",description="The number of folds used for cross-validation.",order=4,defaultValue="10")
	public void setNumFolds(int newValue){
		numFolds=newValue;
	}
	
	public int getNumFolds(){
		return numFolds;
	}
	
	@Port(direction=Direction.INPUT,name="seed",description="The random number seed to be used.",order=5,defaultValue="1")
	public void setSeed(int newValue){
		seed=newValue;
	}
	
	public int getSeed(){
		return seed;
	}
	
	@Port(direction=Direction.OUTPUT,order=1006)
	@Override
	public ClassifierAdapter buildClassifier() throws Exception{
		// A null array or meta classifier keeps the Grading object's current value: its default on
		// the first build, or the value from an earlier build. The array reference is handed over
		// as is, and only the final copy detaches it.
		if (classifiers!=null) _classifier.setClassifiers(classifiers);
		_classifier.setDebug(debug);
		if (metaClassifier!=null) _classifier.setMetaClassifier(metaClassifier);
		_classifier.setNumExecutionSlots(numExecutionSlots);
		_classifier.setNumFolds(numFolds);
		_classifier.setSeed(seed);
		// makeCopy clones the whole ensemble, base and meta classifiers included, so later changes
		// to the array or classifiers passed in never reach the returned adapter.
		return new ClassifierAdapter((Grading) AbstractClassifier.makeCopy(_classifier));
	}

}
