/*
 * Exposes Weka's LMT logistic model tree as an annotated operation. Nine input setters store
 * options in fields, and buildClassifier writes all nine onto one reused LMT before returning a
 * deep copy of it wrapped in a ClassifierAdapter. The fields carry state between the setter calls
 * and the build, so setters must come first. Unset fields keep Java defaults, which differ from
 * several of the port defaults.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.LMT;

@Operation
public class LMTBuilder
implements ClassifierBuilder
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Template reconfigured in place by every build and never returned directly; callers get only
	 * copies.
	 */
	protected final LMT _classifier = new LMT();
	
	protected boolean convertNominal;
	protected boolean debug;
	protected boolean errorOnProbabilities;
	/**
	 * Starts false while its port default is true, so fast regression is off until
	 * setFastRegression runs.
	 */
	protected boolean fastRegression;
	/**
	 * An int that starts at 0; the port advertises 15 as the node-size threshold for splitting.
	 */
	protected int minNumInstances;
	/**
	 * Starts at 0, not the port's -1. By the port description, any value >= 0 fixes the LogitBoost
	 * count and a negative value makes it cross-validated. A build made before the setter runs
	 * would therefore ask for a fixed 0 iterations rather than cross-validation.
	 */
	protected int numBoostingIterations;
	protected boolean splitOnResiduals;
	protected boolean useAIC;
	/**
	 * A double, unlike the int options, so the port default string 0.0 matches its type; by the
	 * port description, 0 turns weight trimming off.
	 */
	protected double weightTrimBeta;
	
	@Port(
		direction = Direction.INPUT,
		name = "convertNominal", description = "Convert all nominal attributes to binary ones before building the tree. This means that all splits in the final tree will be binary.",
		defaultValue = "false",
		order = 0
	)
	public void setConvertNominal(boolean convertNominal)
	{
		this.convertNominal = convertNominal;
	}
	
	public boolean getConvertNominal()
	{
		return this.convertNominal;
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
		name = "errorOnProbabilities", description = "Minimize error on probabilities instead of misclassification error when cross-validating the number of LogitBoost iterations. When set, the number of LogitBoost iterations is chosen that minimizes the root mean squared error instead of the misclassification error.",
		defaultValue = "false",
		order = 2
	)
	public void setErrorOnProbabilities(boolean errorOnProbabilities)
	{
		this.errorOnProbabilities = errorOnProbabilities;
	}
	
	public boolean getErrorOnProbabilities()
	{
		return this.errorOnProbabilities;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "fastRegression", description = "Use heuristic that avoids cross-validating the number of Logit-Boost iterations at every node. When fitting the logistic regression functions at a node, LMT has to determine the number of LogitBoost iterations to run. Originally, this number was cross-validated at every node in the tree. To save time, this heuristic cross-validates the number only once and then uses that number at every node in the tree. Usually this does not decrease accuracy but improves runtime considerably.",
		defaultValue = "true",
		order = 3
	)
	public void setFastRegression(boolean fastRegression)
	{
		this.fastRegression = fastRegression;
	}
	
	public boolean getFastRegression()
	{
		return this.fastRegression;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "minNumInstances", description = "Set the minimum number of instances at which a node is considered for splitting. The default value is 15.",
		defaultValue = "15",
		order = 4
	)
	public void setMinNumInstances(int minNumInstances)
	{
		this.minNumInstances = minNumInstances;
	}
	
	public int getMinNumInstances()
	{
		return this.minNumInstances;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numBoostingIterations", description = "Set a fixed number of iterations for LogitBoost. If >= 0, this sets a fixed number of LogitBoost iterations that is used everywhere in the tree. If < 0, the number is cross-validated.",
		defaultValue = "-1",
		order = 5
	)
	public void setNumBoostingIterations(int numBoostingIterations)
	{
		this.numBoostingIterations = numBoostingIterations;
	}
	
	public int getNumBoostingIterations()
	{
		return this.numBoostingIterations;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "splitOnResiduals", description = "Set splitting criterion based on the residuals of LogitBoost. There are two possible splitting criteria for LMT: the default is to use the C4.5 splitting criterion that uses information gain on the class variable. The other splitting criterion tries to improve the purity in the residuals produces when fitting the logistic regression functions. The choice of the splitting criterion does not usually affect classification accuracy much, but can produce different trees.",
		defaultValue = "false",
		order = 6
	)
	public void setSplitOnResiduals(boolean splitOnResiduals)
	{
		this.splitOnResiduals = splitOnResiduals;
	}
	
	public boolean getSplitOnResiduals()
	{
		return this.splitOnResiduals;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "useAIC", description = "The AIC is used to determine when to stop LogitBoost iterations. The default is not to use AIC.",
		defaultValue = "false",
		order = 7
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
		name = "weightTrimBeta", description = "Set the beta value used for weight trimming in LogitBoost. Only instances carrying (1 - beta)% of the weight from previous iteration are used in the next iteration. Set to 0 for no weight trimming. The default value is 0.",
		defaultValue = "0.0",
		order = 8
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
	@Port(direction = Direction.OUTPUT, order = 1009)
	public ClassifierAdapter buildClassifier() throws Exception
	{
		// All nine options are rewritten on the template each time, so the result depends only on
		// the current fields and not on earlier builds.
		this._classifier.setConvertNominal(this.convertNominal);
		this._classifier.setDebug(this.debug);
		this._classifier.setErrorOnProbabilities(this.errorOnProbabilities);
		this._classifier.setFastRegression(this.fastRegression);
		this._classifier.setMinNumInstances(this.minNumInstances);
		this._classifier.setNumBoostingIterations(this.numBoostingIterations);
		this._classifier.setSplitOnResiduals(this.splitOnResiduals);
		this._classifier.setUseAIC(this.useAIC);
		this._classifier.setWeightTrimBeta(this.weightTrimBeta);
		// The deep copy means each returned adapter holds its own LMT, unaffected when a later
		// build reconfigures the template. makeCopy declares Exception, which this method
		// rethrows.
		return new ClassifierAdapter( (LMT) AbstractClassifier.makeCopy(this._classifier));
	}

}
