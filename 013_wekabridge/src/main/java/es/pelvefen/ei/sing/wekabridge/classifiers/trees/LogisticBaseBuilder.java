/*
 * Wraps Weka's LogisticBase, the logistic model used inside LMT, as an annotated operation with
 * four input ports. buildClassifier copies the four stored options onto one reused LogisticBase
 * and returns a deep copy in a ClassifierAdapter. Setters must precede the build, since the fields
 * are read only then.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.lmt.LogisticBase;

@Operation
public class LogisticBaseBuilder
implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared template; only copies of it leave this class.
	 */
	protected final LogisticBase _classifier = new LogisticBase();
	
	protected boolean debug;
	/**
	 * Starts at 0 until setMaxIterations runs, instead of the port's 500.
	 */
	protected int maxIterations;
	protected boolean useAIC;
	protected double weightTrimBeta;
	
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
		name = "maxIterations", description = "",
		defaultValue = "500",
		order = 1
	)
	public void setMaxIterations(int maxIterations)
	{
		this.maxIterations = maxIterations;
	}
	
	public int getMaxIterations()
	{
		return this.maxIterations;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "useAIC", description = "",
		defaultValue = "false",
		order = 2
	)
	public void setUseAIC(boolean useAIC)
	{
		this.useAIC = useAIC;
	}
	
	public boolean getUseAIC()
	{
		return this.useAIC;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "weightTrimBeta", description = "",
		defaultValue = "0.0",
		order = 3
	)
	public void setWeightTrimBeta(double weightTrimBeta)
	{
		this.weightTrimBeta = weightTrimBeta;
	}
	
	public double getWeightTrimBeta()
	{
		return this.weightTrimBeta;
	}
	
	@Override
	@Port(direction = Direction.OUTPUT, order = 1004)
	public ClassifierAdapter buildClassifier() throws Exception
	{
		// Each build rewrites all four options, overwriting values left on the template by the
		// previous call.
		this._classifier.setDebug(this.debug);
		this._classifier.setMaxIterations(this.maxIterations);
		this._classifier.setUseAIC(this.useAIC);
		this._classifier.setWeightTrimBeta(this.weightTrimBeta);
		// A deep copy keeps each returned classifier independent of the reused template.
		return new ClassifierAdapter( (LogisticBase) AbstractClassifier.makeCopy(this._classifier));
	}

}
