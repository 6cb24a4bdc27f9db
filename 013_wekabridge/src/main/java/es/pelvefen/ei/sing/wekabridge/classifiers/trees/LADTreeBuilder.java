/*
 * Wraps Weka's LADTree so it can be configured through two input ports. buildClassifier pushes
 * debug and the boosting-iteration count onto one reused LADTree and returns a deep copy in a
 * ClassifierAdapter. Setters must run first, and numOfBoostingIterations stays 0 rather than 10 if
 * its setter never runs.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.LADTree;

@Operation
public class LADTreeBuilder
implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;
	
	protected final LADTree _classifier = new LADTree();
	
	protected boolean debug;
	protected int numOfBoostingIterations;
	
	@Port(
		direction = Direction.INPUT,
		name = "debug", description = "If set to true, classifier may output additional info to the console.",
		defaultValue = "false",
		order = 0
	)
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}
	
	public boolean getDebug()
	{
		return this.debug;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numOfBoostingIterations", description = "The number of boosting iterations to use, which determines the size of the tree.",
		defaultValue = "10",
		order = 1
	)
	public void setNumOfBoostingIterations(int numOfBoostingIterations)
	{
		this.numOfBoostingIterations = numOfBoostingIterations;
	}
	
	public int getNumOfBoostingIterations()
	{
		return this.numOfBoostingIterations;
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1002)
	public ClassifierAdapter buildClassifier() throws Exception
	{
		this._classifier.setDebug(this.debug);
		this._classifier.setNumOfBoostingIterations(this.numOfBoostingIterations);
		// Copying the configured template keeps each returned classifier independent of later
		// builds, which rewrite the same instance.
		return new ClassifierAdapter( (LADTree) AbstractClassifier.makeCopy(this._classifier));
	}

}
