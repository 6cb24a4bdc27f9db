/*
 * Holds seven JRip options set through input ports and, on each buildClassifier call, applies them
 * to one held JRip. It then returns a serialized copy of that JRip inside a ClassifierAdapter. All
 * options are primitives copied as they are, with no null handling or value mapping. The setters
 * must run before the build, because the fields are read only there.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.JRip;

/**
* Class for building the same Weka classifier with the same options
*/
@Operation
public class JRipBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	/**
	 * Template reused by every build. Only copies leave the builder, so returned classifiers are
	 * unaffected by later configuration.
	 */
	protected final JRip _classifier = new JRip();
	protected boolean checkErrorRate;
	protected boolean debug;
	protected int folds;
	protected double minNo;
	protected int optimizations;
	protected long seed;
	/**
	 * Like checkErrorRate, its port default is true, but the field starts false until the setter
	 * runs.
	 */
	protected boolean usePruning;

	@Port(direction = Direction.INPUT, name="checkErrorRate", description="Whether check for error rate >= 1/2 is included in stopping criterion.", defaultValue="true", order=0)
	public void setCheckErrorRate(boolean value) {
	this.checkErrorRate = value;
	}

	public boolean getCheckErrorRate() {
		return this.checkErrorRate;
	}

	@Port(direction = Direction.INPUT, name="debug", description="Whether debug information is output to the console.", defaultValue="false", order=1)
	public void setDebug(boolean value) {
	this.debug = value;
	}

	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name="folds", description="Determines the amount of data used for pruning. One fold is used for pruning, the rest for growing the rules.", defaultValue="3", order=2)
	public void setFolds(int value) {
	this.folds = value;
	}

	public int getFolds() {
		return this.folds;
	}

	@Port(direction = Direction.INPUT, name="minNo", description="The minimum total weight of the instances in a rule.", defaultValue="2.0", order=3)
	public void setMinNo(double value) {
	this.minNo = value;
	}

	public double getMinNo() {
		return this.minNo;
	}

	@Port(direction = Direction.INPUT, name="optimizations", description="The number of optimization runs.", defaultValue="2", order=4)
	public void setOptimizations(int value) {
	this.optimizations = value;
	}

	public int getOptimizations() {
		return this.optimizations;
	}

	@Port(direction = Direction.INPUT, name="seed", description="The seed used for randomizing the data.", defaultValue="1", order=5)
	public void setSeed(long value) {
	this.seed = value;
	}

	public long getSeed() {
		return this.seed;
	}

	@Port(direction = Direction.INPUT, name="usePruning", description="Whether pruning is performed.", defaultValue="true", order=6)
	public void setUsePruning(boolean value) {
	this.usePruning = value;
	}

	public boolean getUsePruning() {
		return this.usePruning;
	}

	/**
	 * Copies all seven fields onto the template and then makes a serialized deep copy with
	 * AbstractClassifier.makeCopy. If the setters were skipped, the build sends usePruning false,
	 * checkErrorRate false, folds 0 and optimizations 0 instead of the port defaults true, true, 3
	 * and 2. The output order 1007 is 1000 plus the seven inputs.
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order=1007)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Configure classifier
		this._classifier.setCheckErrorRate(this.checkErrorRate);
		this._classifier.setDebug(this.debug);
		this._classifier.setFolds(this.folds);
		this._classifier.setMinNo(this.minNo);
		this._classifier.setOptimizations(this.optimizations);
		this._classifier.setSeed(this.seed);
		this._classifier.setUsePruning(this.usePruning);
		// Make a copy of the classifier
		return new ClassifierAdapter((JRip) AbstractClassifier.makeCopy(this._classifier));
	}
}
