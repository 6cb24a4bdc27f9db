/*
 * Turns five port values into the settings of a Weka ADTree and returns a ClassifierAdapter around
 * a deep copy of it. The search path is held as an enum whose constants carry the readable labels
 * of the tree's search tags. value() turns the chosen constant into the SelectedTag that the
 * tree's setter needs. buildClassifier writes every primitive field on each call but skips a null
 * search path, then copies the held tree. Each returned classifier is therefore fixed at build
 * time, while the held tree goes on being reused.
 */
package es.pelvefen.ei.sing.wekabridge.classifiers.trees;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ClassifierBuilder;
import es.pelvefen.ei.sing.wekabridge.adapters.ClassifierAdapter;

import java.io.Serializable;

import weka.classifiers.AbstractClassifier;
import weka.classifiers.trees.ADTree;
import weka.core.SelectedTag;

@Operation
public class ADTreeBuilder implements ClassifierBuilder {
	private static final long serialVersionUID = 1L;

	//..........................................................................
	// ENUMS
	//..........................................................................
	
	/** 
	 * <SelectedTag> values for {@link ADTreeBuilder#setSearchPath}.
	 */
	public enum ENUM_SEARCHPATH implements Serializable {
		/** SEARCHPATH TAG NUMBER '0' */
		VALUE_0("Expand all paths"),
		/** SEARCHPATH TAG NUMBER '1' */
		VALUE_1("Expand the heaviest path"),
		/** SEARCHPATH TAG NUMBER '2' */
		VALUE_2("Expand the best z-pure path"),
		/** SEARCHPATH TAG NUMBER '3' */
		VALUE_3("Expand a random path");
		
		/**
		 * The readable label that both toString and value() return, e.g. VALUE_3 carries "Expand a
		 * random path".
		 */
		private String name;
		ENUM_SEARCHPATH(String _name) { this.name = _name; }
		/**
		 * Selects from the classifier's own search path tags, which it alone takes. Tag ids 0 to 3
		 * follow the VALUE_n constants, and the readable texts must match the labels given to the
		 * constructor character for character.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), ADTree.TAGS_SEARCHPATH);
		}
		/**
		 * Returning the label instead of the constant name lets value() hand toString() straight
		 * to the tag lookup.
		 */
		@Override public String toString() { return this.name; }
	}
	
	//..........................................................................
		
	protected final ADTree _classifier = new ADTree();
	/**
	 * Until its setter runs, each primitive field holds its Java default, such as 0 boosting
	 * iterations rather than the 10 that the port declares.
	 */
	protected boolean debug;
	protected int numOfBoostingIterations;
	protected int randomSeed;
	protected boolean saveInstanceData;
	/**
	 * Null until set. While it is null, the held tree keeps the search path it already had.
	 */
	protected ENUM_SEARCHPATH searchPath;
	
	@Port(direction=Direction.INPUT, name="debug", description="If set to true, classifier may output additional info to the console.", defaultValue="false", order=0)
	public void setDebug(boolean value) { this.debug = value; }
	public boolean getDebug() { return this.debug; }
	
	@Port(direction=Direction.INPUT, name="numOfBoostingIterations", description="Sets the number of boosting iterations to perform. You will need to manually tune this parameter to suit the dataset and the desired complexity/accuracy tradeoff. More boosting iterations will result in larger (potentially more  accurate) trees, but will make learning slower. Each iteration will add 3 nodes (1 split + 2 prediction) to the tree unless merging occurs.", defaultValue="10", order=1)
	public void setNumOfBoostingIterations(int value) { this.numOfBoostingIterations = value; }
	public int getNumOfBoostingIterations() { return this.numOfBoostingIterations; }
	
	@Port(direction=Direction.INPUT, name="randomSeed", description="Sets the random seed to use for a random search.", defaultValue="0", order=2)
	public void setRandomSeed(int value) { this.randomSeed = value; }
	public int getRandomSeed() { return this.randomSeed; }
	
	@Port(direction=Direction.INPUT, name="saveInstanceData", description="Sets whether the tree is to save instance data - the model will take up more memory if it does. If enabled you will be able to visualize the instances at the prediction nodes when visualizing the tree.", defaultValue="false", order=3)
	public void setSaveInstanceData(boolean value) { this.saveInstanceData = value; }
	public boolean getSaveInstanceData() { return this.saveInstanceData; }
	
	/**
	 * The port default is written as the constant name VALUE_0, not as its label "Expand all
	 * paths".
	 */
	@Port(direction=Direction.INPUT, name="searchPath", description="Sets the type of search to perform when building the tree. The default option (Expand all paths) will do an exhaustive search. The other search methods are heuristic, so they are not guaranteed to find an optimal solution but they are much faster. Expand the heaviest path: searches the path with the most heavily weighted instances. Expand the best z-pure path: searches the path determined by the best z-pure estimate. Expand a random path: the fastest method, simply searches down a single random path on each iteration.", defaultValue="VALUE_0", order=4)
	public void setSearchPath(ENUM_SEARCHPATH value) { this.searchPath = value; }
	public ENUM_SEARCHPATH getSearchPath() { return this.searchPath; }
	
	@Override
	@Port(direction=Direction.OUTPUT, order=1005)
	public ClassifierAdapter buildClassifier() throws Exception {
		// The primitive settings are written on every build, so they always replace what an
		// earlier build left on the held tree.
		_classifier.setDebug(this.debug);
		_classifier.setNumOfBoostingIterations(this.numOfBoostingIterations);
		_classifier.setRandomSeed(this.randomSeed);
		_classifier.setSaveInstanceData(this.saveInstanceData);
		// Only here is value() called, so a label that matches no tag fails this build.
		if (this.searchPath != null)
			_classifier.setSearchPath(this.searchPath.value());
		
		// The deep copy separates the returned tree from the held one, so later builds cannot
		// change it.
		return new ClassifierAdapter((ADTree)AbstractClassifier.makeCopy(_classifier));
	}
}
