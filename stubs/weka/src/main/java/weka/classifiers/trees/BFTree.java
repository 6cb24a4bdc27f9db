/*
 * Stand-in for the classifier weka.classifiers.trees.BFTree
 * of the Weka package "bestFirstTree", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.classifiers.trees;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class BFTree extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.trees.BFTree (Weka package bestFirstTree) is not in this build";

	public static final Tag[] TAGS_PRUNING = { new Tag(0, "UNPRUNED", "Un-pruned"),
			new Tag(1, "POSTPRUNED", "Post-pruning"), new Tag(2, "PREPRUNED", "Pre-pruning") };

	private boolean heuristic;
	private int minNumObj;
	private int numFoldsPruning;
	private int pruningStrategy;
	private int seed;
	private double sizePer;
	private boolean useErrorRate;
	private boolean useGini;
	private boolean useOneSE;

	public void setHeuristic(boolean value) {
		this.heuristic = value;
	}

	public void setMinNumObj(int value) {
		this.minNumObj = value;
	}

	public void setNumFoldsPruning(int value) {
		this.numFoldsPruning = value;
	}

	/**
	 * Takes any tag's ID; Weka's accepts only TAGS_PRUNING.
	 */
	public void setPruningStrategy(SelectedTag value) {
		this.pruningStrategy = value.getSelectedTag().getID();
	}

	public void setSeed(int value) {
		this.seed = value;
	}

	public void setSizePer(double value) {
		this.sizePer = value;
	}

	public void setUseErrorRate(boolean value) {
		this.useErrorRate = value;
	}

	public void setUseGini(boolean value) {
		this.useGini = value;
	}

	public void setUseOneSE(boolean value) {
		this.useOneSE = value;
	}

	/**
	 * Always throws, unlike Weka's BFTree, which grows the tree.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
