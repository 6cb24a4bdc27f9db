/*
 * Maps ten port values onto a Weka BFTree and returns a ClassifierAdapter wrapping a deep copy of
 * it. The pruning strategy travels as an enum whose labels match the tree's pruning tags. value()
 * turns it into a SelectedTag when the classifier is built. buildClassifier writes each field into
 * one held tree, skipping only a null strategy, then copies that tree. As a result, every adapter
 * keeps the settings of its own call. Values reach the tree as given, with no range checks in this
 * class.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.BFTree;
import weka.core.SelectedTag;

@Operation
public class BFTreeBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;
	
	//..........................................................................
	// ENUMS
	//..........................................................................
	
	/** 
	 * <SelectedTag> values for {@link BFTreeBuilder#setPruningStrategy}.
	 */
	public enum ENUM_PRUNINGSTRATEGY implements Serializable {
		/** PRUNINGSTRATEGY TAG NUMBER '0' */
		VALUE_0("Un-pruned"),
		/** PRUNINGSTRATEGY TAG NUMBER '1' */
		VALUE_1("Post-pruning"),
		/** PRUNINGSTRATEGY TAG NUMBER '2' */
		VALUE_2("Pre-pruning");
		
		/**
		 * Label shared by toString and value(), e.g. VALUE_2 carries "Pre-pruning".
		 */
		private String name;
		ENUM_PRUNINGSTRATEGY(String _name) { this.name = _name; }
		/**
		 * Tag ids 0 to 2 follow VALUE_n. The enum labels repeat the readable texts of the
		 * classifier's pruning tags exactly, since the SelectedTag is looked up by label.
		 */
		public SelectedTag value() {
			// Matches by label, so VALUE_1 ("Post-pruning") selects tag 1, whose id string is
			// POSTPRUNED. The classifier takes only tags of its own table.
			return new SelectedTag(this.toString(), BFTree.TAGS_PRUNING);
		}
		@Override public String toString() { return this.name; }
	}
	
	//..........................................................................
	
	protected final BFTree _classifier = new BFTree();
	/**
	 * Until their setters run, heuristic, useErrorRate and useGini hold false and seed holds 0,
	 * even though their ports declare true, true, true and 1.
	 */
	protected boolean debug;
	protected boolean heuristic;
	protected int minNumObj;
	protected int numFoldsPruning;
	/**
	 * Null until set. A null strategy leaves the held tree's current pruning setting as it is.
	 */
	protected ENUM_PRUNINGSTRATEGY pruningStrategy;
	protected int seed;
	/**
	 * The port text gives a range of 0 to 1 with 0 left out. This class passes the value on
	 * unchecked, and an unset field is 0.0.
	 */
	protected double sizePer;
	protected boolean useErrorRate;
	protected boolean useGini;
	protected boolean useOneSE;
	
	@Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean value) { this.debug = value; }
	public boolean getDebug() { return this.debug; }
	
	@Port(direction=Direction.INPUT, name="heuristic", description="If heuristic search is used for binary split for nominal attributes.", defaultValue="true", order=1)
	public void setHeuristic(boolean value) { this.heuristic = value; }
	public boolean getHeuristic() { return this.heuristic; }
	
	@Port(direction=Direction.INPUT, name="minNumObj", description="Set minimal number of instances at the terminal nodes.", defaultValue="2", order=2)
	public void setMinNumObj(int value) { this.minNumObj = value; }
	public int getMinNumObj() { return this.minNumObj; }
	
	@Port(direction=Direction.INPUT, name="numFoldsPruning", description="Number of folds in internal cross-validation.", defaultValue="5", order=3)
	public void setNumFoldsPruning(int value) { this.numFoldsPruning = value; }
	public int getNumFoldsPruning() { return this.numFoldsPruning; }
	
	/**
	 * The port default VALUE_1 is the "Post-pruning" constant, given by enum name rather than by
	 * label.
	 */
	@Port(direction=Direction.INPUT, name="pruningStrategy", description="Sets the pruning strategy.", defaultValue="VALUE_1", order=4)
	public void setPruningStrategy(ENUM_PRUNINGSTRATEGY value) { this.pruningStrategy = value; }
	public ENUM_PRUNINGSTRATEGY getPruningStrategy() { return this.pruningStrategy; }
	
	@Port(direction=Direction.INPUT, name="seed", description="The random number seed to be used.", defaultValue="1", order=5)
	public void setSeed(int value) { this.seed = value; }
	public int getSeed() { return this.seed; }
	
	@Port(direction=Direction.INPUT, name="sizePer", description="The percentage of the training set size (0-1, 0 not included).", defaultValue="1.0", order=6)
	public void setSizePer(double value) { this.sizePer = value; }
	public double getSizePer() { return this.sizePer; }
	
	@Port(direction=Direction.INPUT, name="useErrorRate", description="If error rate is used as error estimate. if not, root mean squared error is used.", defaultValue="true", order=7)
	public void setUseErrorRate(boolean value) { this.useErrorRate = value; }
	public boolean getUseErrorRate() { return this.useErrorRate; }
	
	@Port(direction=Direction.INPUT, name="useGini", description="If true the Gini index is used for splitting criterion, otherwise the information is used.", defaultValue="true", order=8)
	public void setUseGini(boolean value) { this.useGini = value; }
	public boolean getUseGini() { return this.useGini; }
	
	@Port(direction=Direction.INPUT, name="useOneSE", description="Use the 1SE rule to make pruning decision.", defaultValue="false", order=9)
	public void setUseOneSE(boolean value) { this.useOneSE = value; }
	public boolean getUseOneSE() { return this.useOneSE; }

	
	@Override
	@Port(direction=Direction.OUTPUT, order=1010)
	public ClassifierAdapter buildClassifier() throws Exception {
		// Every primitive setting is written on each call, so none of them carries over from an
		// earlier build.
		_classifier.setDebug(debug);
		_classifier.setHeuristic(heuristic);
		_classifier.setMinNumObj(minNumObj);
		_classifier.setNumFoldsPruning(numFoldsPruning);
		// With a null strategy, the tree keeps the strategy set by any earlier build. For example,
		// pre-pruning set once stays in later copies.
		if (pruningStrategy != null)
			_classifier.setPruningStrategy(pruningStrategy.value());
		_classifier.setSeed(seed);
		_classifier.setSizePer(sizePer);
		_classifier.setUseErrorRate(useErrorRate);
		_classifier.setUseGini(useGini);
		_classifier.setUseOneSE(useOneSE);
		
		// The serialized deep copy means that later changes to the held tree never reach this
		// adapter's classifier.
		return new ClassifierAdapter((BFTree)AbstractClassifier.makeCopy(_classifier));
	}
}
