/*
 * Exposes Weka's M5P model-tree learner as an annotated operation. Six input setters store
 * options, and buildClassifier pushes them onto one reused M5P before returning a deep copy
 * wrapped in a ClassifierAdapter. The fields are the only state between calls, so setters must run
 * before the build they should affect. Unset fields stay false or 0.0 rather than taking their
 * port defaults.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.M5P;

@Operation
public class M5PBuilder
implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Template that every build reconfigures; it is never returned itself, only copied.
	 */
	protected final M5P _classifier = new M5P();
	
	protected boolean buildRegressionTree;
	protected boolean debug;
	/**
	 * A double, matching the port default string 4.0. It starts at 0.0 until setMinNumInstances
	 * runs, so an early build would allow leaves below the advertised minimum of 4.
	 */
	protected double minNumInstances;
	/**
	 * Copied as-is on each build; per its port description, it controls whether instance data is
	 * kept at tree nodes for visualization.
	 */
	protected boolean saveInstances;
	protected boolean unpruned;
	protected boolean useUnsmoothed;
	
	@Port(
		direction = Direction.INPUT,
		name = "buildRegressionTree", description = "Whether to generate a regression tree/rule instead of a model tree/rule.",
		defaultValue = "false",
		order = 0
	)
	public void setBuildRegressionTree(boolean buildRegressionTree)
	{
		this.buildRegressionTree = buildRegressionTree;
	}
	
	public boolean getBuildRegressionTree()
	{
		return this.buildRegressionTree;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "debug", description = "If set to true, classifier may output additional info to the console.",
		defaultValue = "false",
		order = 1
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
		name = "minNumInstances", description = "The minimum number of instances to allow at a leaf node.",
		defaultValue = "4.0",
		order = 2
	)
	public void setMinNumInstances(double minNumInstances)
	{
		this.minNumInstances = minNumInstances;
	}
	
	public double getMinNumInstances()
	{
		return this.minNumInstances;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "saveInstances", description = "Whether to save instance data at each node in the tree for visualization purposes.",
		defaultValue = "false",
		order = 3
	)
	public void setSaveInstances(boolean saveInstances)
	{
		this.saveInstances = saveInstances;
	}
	
	public boolean getSaveInstances()
	{
		return this.saveInstances;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "unpruned", description = "Whether unpruned tree/rules are to be generated.",
		defaultValue = "false",
		order = 4
	)
	public void setUnpruned(boolean unpruned)
	{
		this.unpruned = unpruned;
	}
	
	public boolean getUnpruned()
	{
		return this.unpruned;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "useUnsmoothed", description = "Whether to use unsmoothed predictions.",
		defaultValue = "false",
		order = 5
	)
	public void setUseUnsmoothed(boolean useUnsmoothed)
	{
		this.useUnsmoothed = useUnsmoothed;
	}
	
	public boolean getUseUnsmoothed()
	{
		return this.useUnsmoothed;
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1006)
	public ClassifierAdapter buildClassifier() throws Exception
	{
		// All six fields are written on every call, so options from an earlier build never linger
		// on the template.
		this._classifier.setBuildRegressionTree(this.buildRegressionTree);
		this._classifier.setDebug(this.debug);
		this._classifier.setMinNumInstances(this.minNumInstances);
		this._classifier.setSaveInstances(this.saveInstances);
		this._classifier.setUnpruned(this.unpruned);
		this._classifier.setUseUnsmoothed(this.useUnsmoothed);
		// The deep copy detaches the returned M5P from the template, so later builds cannot change
		// it. Exceptions from makeCopy propagate to the caller.
		return new ClassifierAdapter( (M5P) AbstractClassifier.makeCopy(this._classifier));
	}

}
