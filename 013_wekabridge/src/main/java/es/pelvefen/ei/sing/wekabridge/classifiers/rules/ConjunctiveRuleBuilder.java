/*
 * Collects six ConjunctiveRule options through annotated input ports and turns them into a
 * ready-to-train classifier on demand. The setters only store values in fields; nothing reaches
 * the Weka object until buildClassifier copies every field onto one held ConjunctiveRule and
 * returns a copy of it inside a ClassifierAdapter. The setters must therefore run before the
 * build. Because only copies leave the builder, each returned classifier keeps the options it was
 * built with, even if the builder is changed later.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.rules;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.rules.ConjunctiveRule;

/**
* Class for building the same Weka classifier with the same options
*/
@Operation
public class ConjunctiveRuleBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	/**
	 * Template instance reused by every build. It is only configured and copied, never handed out,
	 * so reconfiguring it cannot alter classifiers that were already returned.
	 */
	protected final ConjunctiveRule _classifier = new ConjunctiveRule();
	protected boolean debug;
	protected boolean exclusive;
	protected int folds;
	protected double minNo;
	protected int numAntds;
	protected long seed;

	@Port(direction = Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean value) {
	this.debug = value;
	}

	public boolean getDebug() {
		return this.debug;
	}

	@Port(direction = Direction.INPUT, name="exclusive", description="Set whether to consider exclusive expressions for nominal attribute splits.", defaultValue="false", order=1)
	public void setExclusive(boolean value) {
	this.exclusive = value;
	}

	public boolean getExclusive() {
		return this.exclusive;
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

	@Port(direction = Direction.INPUT, name="numAntds", description="Set the number of antecedents allowed in the rule if pre-pruning is used.  If this value is other than -1, then pre-pruning will be used, otherwise the rule uses reduced-error pruning.", defaultValue="-1", order=4)
	public void setNumAntds(int value) {
	this.numAntds = value;
	}

	public int getNumAntds() {
		return this.numAntds;
	}

	@Port(direction = Direction.INPUT, name="seed", description="The seed used for randomizing the data.", defaultValue="1", order=5)
	public void setSeed(long value) {
	this.seed = value;
	}

	public long getSeed() {
		return this.seed;
	}

	/**
	 * Pushes all six fields onto the template, then has AbstractClassifier.makeCopy copy it
	 * through serialization, so the adapter holds an untrained classifier that shares no state
	 * with the template. A field whose setter never ran sends its Java default, not the port
	 * default: folds sends 0, not 3, and minNo sends 0.0, not 2.0. The output order 1006 is 1000
	 * plus the six inputs, which keeps it numbered after every input port.
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order=1006)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Configure classifier
		this._classifier.setDebug(this.debug);
		this._classifier.setExclusive(this.exclusive);
		this._classifier.setFolds(this.folds);
		this._classifier.setMinNo(this.minNo);
		this._classifier.setNumAntds(this.numAntds);
		this._classifier.setSeed(this.seed);
		// Make a copy of the classifier
		return new ClassifierAdapter((ConjunctiveRule) AbstractClassifier.makeCopy(this._classifier));
	}
}
