/*
 * Collects AdaBoostM1 settings through annotated input ports and produces a configured boosting
 * classifier when the output port is read. Each setter only stores its value in a field. Nothing
 * reaches the Weka object until buildClassifier copies the fields onto the single template in
 * _classifier and deep-copies that template. The template lives as long as the builder and is
 * reconfigured on every build, while the returned adapter wraps the copy, so later setter calls or
 * builds leave classifiers already handed out unchanged.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.AdaBoostM1;

/**
 * Registered as an operation whose input ports are the six setters and whose output port is
 * buildClassifier, with output order 1006, above every input order from 0 to 5.
 */
@Operation
public class AdaBoostM1Builder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Never returned itself, and it keeps whatever an earlier build applied to it.
	 */
	protected final AdaBoostM1 _classifier = new AdaBoostM1();
	
	protected Classifier classifier;
	protected boolean debug;
	protected int numIterations;
	protected int seed;
	protected boolean useResampling;
	protected int weightThreshold;
	
	/**
	 * Null is accepted here; at build time a null base classifier is skipped rather than cleared.
	 */
	@Port(
		direction = Direction.INPUT,
		name = "classifier", 
		description = "The base classifier to be used.", 
		allowNull = true,
		order = 0
	)
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}
	
	public Classifier getClassifier() {
		return classifier;
	}

	@Port(
		direction = Direction.INPUT,
		name = "debug", 
		description = "If set to true, classifier may output additional info to the console.", 
		defaultValue = "false", 
		order = 1
	)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public boolean getDebug() {
		return debug;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "numIterations", 
		description = "The number of iterations to be performed.", 
		defaultValue = "10", 
		order = 2
	)
	public void setNumIterations(int numIterations) {
		this.numIterations = numIterations;
	}
	
	public int getNumIterations() {
		return numIterations;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "seed", 
		description = "The random number seed to be used.", 
		defaultValue = "1", 
		order = 3
	)
	public void setSeed(int seed) {
		this.seed = seed;
	}
	
	public int getSeed() {
		return seed;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "useResampling", 
		description = "Whether resampling is used instead of reweighting.", 
		defaultValue = "false", 
		order = 4
	)
	public void setUseResampling(boolean useResampling) {
		this.useResampling = useResampling;
	}
	
	public boolean getUseResampling() {
		return useResampling;
	}
	
	@Port(
		direction = Direction.INPUT,
		name = "weightThreshold", 
		description = "Weight threshold for weight pruning.", 
		defaultValue = "100", 
		order = 5
	)
	public void setWeightThreshold(int weightThreshold) {
		this.weightThreshold = weightThreshold;
	}

	public int getWeightThreshold() {
		return weightThreshold;
	}
	
	/* (non-Javadoc)
	 * @see es.pelvefen.ei.sing.wekabridge.ClassifierBuilder#buildClassifier()
	 */
	@Override
	@Port(
		direction = Direction.OUTPUT,
		order = 1006
	)
	public ClassifierAdapter buildClassifier() throws Exception {
		// With no base classifier set, the template keeps the library default on the first build,
		// or on later builds whatever base an earlier build applied.
		if (this.classifier != null) {
			this._classifier.setClassifier(this.classifier);
		}
		// The five remaining settings are applied unconditionally, so a field whose setter never
		// ran passes Java's 0 or false.
		this._classifier.setDebug(this.debug);
		this._classifier.setNumIterations(this.numIterations);
		this._classifier.setSeed(this.seed);
		this._classifier.setUseResampling(this.useResampling);
		this._classifier.setWeightThreshold(this.weightThreshold);
		// makeCopy deep-copies the template, so the adapter gets an independent classifier, and
		// the cast holds because the copy has the template's class.
		return new ClassifierAdapter(
			(AdaBoostM1) AbstractClassifier.makeCopy(this._classifier)
		);
	}

}
