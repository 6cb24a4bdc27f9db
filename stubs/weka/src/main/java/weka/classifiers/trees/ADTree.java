/*
 * Stand-in for the classifier weka.classifiers.trees.ADTree
 * of the Weka package "alternatingDecisionTrees", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.classifiers.trees;

import weka.classifiers.AbstractClassifier;
import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class ADTree extends AbstractClassifier {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.classifiers.trees.ADTree (Weka package alternatingDecisionTrees) is not in this build";

	public static final Tag[] TAGS_SEARCHPATH = { new Tag(0, "Expand all paths"),
			new Tag(1, "Expand the heaviest path"), new Tag(2, "Expand the best z-pure path"),
			new Tag(3, "Expand a random path") };

	private int numOfBoostingIterations;
	private int randomSeed;
	private boolean saveInstanceData;
	private int searchPath;

	public void setNumOfBoostingIterations(int value) {
		this.numOfBoostingIterations = value;
	}

	public void setRandomSeed(int value) {
		this.randomSeed = value;
	}

	public void setSaveInstanceData(boolean value) {
		this.saveInstanceData = value;
	}

	/**
	 * Takes any tag's ID; Weka's accepts only TAGS_SEARCHPATH.
	 */
	public void setSearchPath(SelectedTag value) {
		this.searchPath = value.getSelectedTag().getID();
	}

	/**
	 * Always throws, unlike Weka's ADTree.
	 */
	@Override
	public void buildClassifier(Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
