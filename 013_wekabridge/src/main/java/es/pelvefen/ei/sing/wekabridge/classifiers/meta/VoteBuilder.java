package es.pelvefen.ei.sing.wekabridge.classifiers.meta;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.Classifier;
import weka.classifiers.meta.Vote;
import weka.core.SelectedTag;

/**
 * The Class VoteBuilder.
 * 
 * Builds a `weka.classifiers.meta.Vote` classifier.
 */
@Operation
public class VoteBuilder implements ClassifierBuilder {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/** The _classifier. */
	protected final Vote _classifier;

	/**
	 * Combination rule to use.
	 */
	public static enum ENUM_COMBINATIONRULE implements Serializable {
		/**
		 * Each label must equal the readable text of its tag in value(), because that text is how
		 * the SelectedTag is resolved. VALUE_1 maps to ID 1, "AVG".
		 */
		VALUE_1("Average of Probabilities"), VALUE_2("Product of Probabilities"), VALUE_3("Majority Voting"),
		VALUE_4("Minimum Probability"), VALUE_5("Maximum Probability"), VALUE_6("Median");

		private String name;

		ENUM_COMBINATIONRULE(String name) {
			this.name = name;
		}

		/**
		 * The selected tag is the one of Vote's own table (IDs 1 to 6) whose text matches this
		 * constant's label.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), Vote.TAGS_RULES);
		}

		public String toString() {
			return this.name;
		}
	}

	/**
	 * The base classifiers to be used
	 */
	protected Classifier[] classifiers;

	/**
	 * Combination rule to use
	 */
	protected ENUM_COMBINATIONRULE combinationRule;

	/**
	 * If set to true, classifier may output additional info to the console
	 */
	protected boolean debug;

	/**
	 * The random number seed to be used
	 */
	protected int seed;

	/**
	 * Instantiates a new vote builder.
	 */
	public VoteBuilder() {
		// This Vote instance is shared by all builds of this builder. Each build returns a copy,
		// so returned classifiers stay independent.
		this._classifier = new Vote();
	}

	/**
	 * Sets the classifiers.
	 *
	 * @param classifiers the new classifiers
	 */
	@Port(direction = Direction.INPUT, name = "classifiers", description = "The base classifiers to be used.", allowNull = true, order = 0)
	public void setClassifiers(Classifier[] classifiers) {
		this.classifiers = classifiers;
	}

	/**
	 * Gets the classifiers.
	 *
	 * @return the classifiers
	 */
	public Classifier[] getClassifiers() {
		return this.classifiers;
	}

	/**
	 * Sets the combination rule.
	 *
	 * @param combinationRule the new combination rule
	 */
	@Port(direction = Direction.INPUT, name = "combinationRule", description = "The combination rule used.", defaultValue = "VALUE_1", order = 1)
	public void setCombinationRule(ENUM_COMBINATIONRULE combinationRule) {
		this.combinationRule = combinationRule;
	}
	
	/**
	 * Gets the combination rule.
	 *
	 * @return the combination rule
	 */
	public ENUM_COMBINATIONRULE getCombinationRule() {
		return this.combinationRule;
	}

	/**
	 * Sets the debug.
	 *
	 * @param debug the new debug
	 */
	@Port(direction = Direction.INPUT, name = "debug", description = "If set to true, classifier may output additional info to the console.", defaultValue = "false", order = 2)
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/**
	 * Gets the debug.
	 *
	 * @return the debug
	 */
	public boolean getDebug() {
		return this.debug;
	}

	/**
	 * Sets the seed.
	 *
	 * @param seed the new seed
	 */
	@Port(direction = Direction.INPUT, name = "seed", description = "The random number seed to be used.", defaultValue = "1", order = 3)
	public void setSeed(int seed) {
		this.seed = seed;
	}
	
	/**
	 * Gets the seed.
	 *
	 * @return the seed
	 */
	public int getSeed() {
		return this.seed;
	}

	/**
	 * Builds the vote classifier.
	 * @return the built Vote classifier
	 * @throws Exception the exception
	 */
	@Override
	@Port(direction = Direction.OUTPUT, order = 1004)
	public ClassifierAdapter buildClassifier() throws Exception {
		// A null array keeps whatever base classifiers the reused Vote instance already holds.
		if (this.classifiers != null) {
			this._classifier.setClassifiers(this.classifiers);
		}
		// A null rule keeps the instance's current combination rule, either Vote's default or the
		// rule from an earlier build.
		if (this.combinationRule != null) {
			this._classifier.setCombinationRule(this.combinationRule.value());
		}
		this._classifier.setDebug(this.debug);
		// The seed is always applied. If it was never set, it is 0 rather than the port default of
		// 1.
		this._classifier.setSeed(this.seed);
		// makeCopy serializes the configured Vote, so all base classifiers must be serializable
		// for the build to succeed.
		return new ClassifierAdapter((Vote) AbstractClassifier.makeCopy(this._classifier));
	}
}
