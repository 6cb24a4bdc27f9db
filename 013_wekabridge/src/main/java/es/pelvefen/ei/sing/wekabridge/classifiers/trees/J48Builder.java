/*
 * Exposes Weka's J48 decision-tree learner as an annotated operation. Each of the thirteen input
 * setters stores one option in a field. buildClassifier then pushes all of those fields onto one
 * shared J48 instance and returns a copy of it wrapped in a ClassifierAdapter. The fields are the
 * only state kept between calls, so a run's setters must come before buildClassifier. A field
 * whose setter never runs keeps its Java default (false or 0), not the defaultValue written on its
 * port.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.J48;

@Operation
public class J48Builder
implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Single template that every build reuses. It is reconfigured in place on each call, so it is
	 * never handed out itself; callers only ever receive copies of it.
	 */
	protected final J48 _classifier = new J48();
	
	/**
	 * These option fields mirror the input ports one to one. Each holds the value from the last
	 * call to its setter, and only buildClassifier reads them.
	 */
	protected boolean binarySplits;
	protected boolean collapseTree;
	protected float confidenceFactor;
	protected boolean debug;
	/**
	 * Starts at 0 until setMinNumObj runs, so a build made before that asks J48 for at least 0
	 * instances per leaf rather than the port's 2.
	 */
	protected int minNumObj;
	/**
	 * Per their port descriptions, numFolds and seed matter only for reduced-error pruning, yet
	 * both are copied onto the template on every build whatever reducedErrorPruning holds.
	 */
	protected int numFolds;
	protected boolean reducedErrorPruning;
	protected boolean saveInstanceData;
	protected int seed;
	/**
	 * Boolean fields start false, so subtreeRaising, collapseTree and useMDLcorrection, whose
	 * ports default to true, read false until their setters run.
	 */
	protected boolean subtreeRaising;
	protected boolean unpruned;
	protected boolean useLaplace;
	protected boolean useMDLcorrection;
	
	@Port(
		direction = Direction.INPUT,
		name = "binarySplits", description = "Whether to use binary splits on nominal attributes when building the trees.",
		defaultValue = "false",
		order = 0
	)
	public void setBinarySplits(boolean binarySplits)
	{
		this.binarySplits = binarySplits;
	}
	
	public boolean getBinarySplits()
	{
		return this.binarySplits;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "collapseTree", description = "Whether parts are removed that do not reduce training error.",
		defaultValue = "true",
		order = 1
	)
	public void setCollapseTree(boolean collapseTree)
	{
		this.collapseTree = collapseTree;
	}
	
	public boolean getCollapseTree()
	{
		return this.collapseTree;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "confidenceFactor", description = "The confidence factor used for pruning (smaller values incur more pruning).",
		defaultValue = "0.25",
		order = 2
	)
	public void setConfidenceFactor(float confidenceFactor)
	{
		this.confidenceFactor = confidenceFactor;
	}
	
	public float getConfidenceFactor()
	{
		return this.confidenceFactor;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "debug", description = "If set to true, classifier may output additional info to the console.",
		defaultValue = "false",
		order = 3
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
		name = "minNumObj", description = "The minimum number of instances per leaf.",
		defaultValue = "2",
		order = 4
	)
	public void setMinNumObj(int minNumObj)
	{
		this.minNumObj = minNumObj;
	}
	
	public int getMinNumObj()
	{
		return this.minNumObj;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numFolds", description = "Determines the amount of data used for reduced-error pruning.  One fold is used for pruning, the rest for growing the tree.",
		defaultValue = "3",
		order = 5
	)
	public void setNumFolds(int numFolds)
	{
		this.numFolds = numFolds;
	}
	
	public int getNumFolds()
	{
		return this.numFolds;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "reducedErrorPruning", description = "Whether reduced-error pruning is used instead of C.4.5 pruning.",
		defaultValue = "false",
		order = 6
	)
	public void setReducedErrorPruning(boolean reducedErrorPruning)
	{
		this.reducedErrorPruning = reducedErrorPruning;
	}
	
	public boolean getReducedErrorPruning()
	{
		return this.reducedErrorPruning;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "saveInstanceData", description = "Whether to save the training data for visualization.",
		defaultValue = "false",
		order = 7
	)
	public void setSaveInstanceData(boolean saveInstanceData)
	{
		this.saveInstanceData = saveInstanceData;
	}
	
	public boolean getSaveInstanceData()
	{
		return this.saveInstanceData;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "seed", description = "The seed used for randomizing the data when reduced-error pruning is used.",
		defaultValue = "1",
		order = 8
	)
	public void setSeed(int seed)
	{
		this.seed = seed;
	}
	
	public int getSeed()
	{
		return this.seed;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "subtreeRaising", description = "Whether to consider the subtree raising operation when pruning.",
		defaultValue = "true",
		order = 9
	)
	public void setSubtreeRaising(boolean subtreeRaising)
	{
		this.subtreeRaising = subtreeRaising;
	}
	
	public boolean getSubtreeRaising()
	{
		return this.subtreeRaising;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "unpruned", description = "Whether pruning is performed.",
		defaultValue = "false",
		order = 10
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
		name = "useLaplace", description = "Whether counts at leaves are smoothed based on Laplace.",
		defaultValue = "false",
		order = 11
	)
	public void setUseLaplace(boolean useLaplace)
	{
		this.useLaplace = useLaplace;
	}
	
	public boolean getUseLaplace()
	{
		return this.useLaplace;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "useMDLcorrection", description = "Whether MDL correction is used when finding splits on numeric attributes.",
		defaultValue = "true",
		order = 12
	)
	public void setUseMDLcorrection(boolean useMDLcorrection)
	{
		this.useMDLcorrection = useMDLcorrection;
	}
	
	public boolean getUseMDLcorrection()
	{
		return this.useMDLcorrection;
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1013)
	public ClassifierAdapter buildClassifier() throws Exception
	{
		// Every field is written onto the template, overwriting whatever an earlier build left
		// there. Each call therefore reflects all current fields, not only the ones changed since
		// the last call.
		this._classifier.setBinarySplits(this.binarySplits);
		this._classifier.setCollapseTree(this.collapseTree);
		this._classifier.setConfidenceFactor(this.confidenceFactor);
		this._classifier.setDebug(this.debug);
		this._classifier.setMinNumObj(this.minNumObj);
		this._classifier.setNumFolds(this.numFolds);
		this._classifier.setReducedErrorPruning(this.reducedErrorPruning);
		this._classifier.setSaveInstanceData(this.saveInstanceData);
		this._classifier.setSeed(this.seed);
		this._classifier.setSubtreeRaising(this.subtreeRaising);
		this._classifier.setUnpruned(this.unpruned);
		this._classifier.setUseLaplace(this.useLaplace);
		this._classifier.setUseMDLcorrection(this.useMDLcorrection);
		// makeCopy returns an independent deep copy of the configured template. Without it, every
		// returned adapter would share one J48, and the next build's setter calls would
		// reconfigure classifiers already handed out. makeCopy declares Exception, which this
		// method passes on to its caller.
		return new ClassifierAdapter( (J48) AbstractClassifier.makeCopy(this._classifier));
	}
	
}
