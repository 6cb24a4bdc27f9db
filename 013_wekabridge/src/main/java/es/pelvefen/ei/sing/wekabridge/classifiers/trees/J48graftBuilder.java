/*
 * Wraps Weka's J48graft grafted-tree learner as an annotated operation. Nine input setters fill
 * option fields, and buildClassifier copies those fields onto one reused J48graft before returning
 * a deep copy inside a ClassifierAdapter. Setters must run before the build they should affect,
 * because the fields are read only at that point.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.J48graft;

@Operation
public class J48graftBuilder
implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Reused template, reconfigured on each build. Any J48graft setting not pushed below stays at
	 * whatever this instance was constructed with.
	 */
	protected final J48graft _classifier = new J48graft();
	
	/**
	 * Each field keeps its last set value across builds. Fields never set stay false or 0, so
	 * binarySplits and the rest do not take their port defaults by themselves.
	 */
	protected boolean binarySplits;
	protected float confidenceFactor;
	protected boolean debug;
	/**
	 * An int that starts at 0, so without a setMinNumObj call the build passes 0 instead of the
	 * port's 2.
	 */
	protected int minNumObj;
	protected boolean relabel;
	protected boolean saveInstanceData;
	/**
	 * Starts false even though its port default is true, until setSubtreeRaising runs.
	 */
	protected boolean subtreeRaising;
	protected boolean unpruned;
	protected boolean useLaplace;
	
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
		name = "confidenceFactor", description = "The confidence factor used for pruning (smaller values incur more pruning).",
		defaultValue = "0.25",
		order = 1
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
		order = 2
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
		order = 3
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
		name = "relabel", description = "Whether relabelling is allowed during grafting.",
		defaultValue = "false",
		order = 4
	)
	public void setRelabel(boolean relabel)
	{
		this.relabel = relabel;
	}
	
	public boolean getRelabel()
	{
		return this.relabel;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "saveInstanceData", description = "Whether to save the training data for visualization.",
		defaultValue = "false",
		order = 5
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
		name = "subtreeRaising", description = "Whether to consider the subtree raising operation when pruning.",
		defaultValue = "true",
		order = 6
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
		order = 7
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
		order = 8
	)
	public void setUseLaplace(boolean useLaplace)
	{
		this.useLaplace = useLaplace;
	}
	
	public boolean getUseLaplace()
	{
		return this.useLaplace;
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1009)
	public ClassifierAdapter buildClassifier() throws Exception
	{
		// All nine fields are rewritten on every call, so no option carries over from an earlier
		// build's values on the template.
		this._classifier.setBinarySplits(this.binarySplits);
		this._classifier.setConfidenceFactor(this.confidenceFactor);
		this._classifier.setDebug(this.debug);
		this._classifier.setMinNumObj(this.minNumObj);
		this._classifier.setRelabel(this.relabel);
		this._classifier.setSaveInstanceData(this.saveInstanceData);
		this._classifier.setSubtreeRaising(this.subtreeRaising);
		this._classifier.setUnpruned(this.unpruned);
		this._classifier.setUseLaplace(this.useLaplace);
		// The deep copy keeps each returned adapter separate from the template, so later builds
		// cannot change a classifier already returned. Exceptions from makeCopy propagate to the
		// caller.
		return new ClassifierAdapter( (J48graft) AbstractClassifier.makeCopy(this._classifier));
	}

}
