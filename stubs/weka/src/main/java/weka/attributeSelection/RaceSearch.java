/*
 * Stand-in for the attribute search method weka.attributeSelection.RaceSearch
 * of the Weka package "raceSearch", which no registry serves. It keeps the options the
 * builders set on it, with the tags they select by text; building it reports that it is not in
 * this build.
 */
package weka.attributeSelection;

import weka.core.Instances;
import weka.core.SelectedTag;
import weka.core.Tag;

public class RaceSearch extends ASSearch {
	private static final long serialVersionUID = 1L;

	static final String NOT_IN_BUILD = "weka.attributeSelection.RaceSearch (Weka package raceSearch) is not in this build";

	public static final Tag[] XVALTAGS_SELECTION = { new Tag(0, "10 Fold"), new Tag(1, "Leave-one-out") };
	public static final Tag[] TAGS_SELECTION = { new Tag(0, "Forward selection race"),
			new Tag(1, "Backward elimination race"), new Tag(2, "Schemata race"), new Tag(3, "Rank race") };

	private ASEvaluation attributeEvaluator;
	private boolean debug;
	private int foldsType;
	private boolean generateRanking;
	private int numToSelect;
	private int raceType;
	private double selectionThreshold;
	private double significanceLevel;
	private double threshold;

	public void setAttributeEvaluator(ASEvaluation value) {
		this.attributeEvaluator = value;
	}

	public void setDebug(boolean value) {
		this.debug = value;
	}

	public void setFoldsType(SelectedTag value) {
		this.foldsType = value.getSelectedTag().getID();
	}

	public void setGenerateRanking(boolean value) {
		this.generateRanking = value;
	}

	public void setNumToSelect(int value) {
		this.numToSelect = value;
	}

	public void setRaceType(SelectedTag value) {
		this.raceType = value.getSelectedTag().getID();
	}

	public void setSelectionThreshold(double value) {
		this.selectionThreshold = value;
	}

	public void setSignificanceLevel(double value) {
		this.significanceLevel = value;
	}

	public void setThreshold(double value) {
		this.threshold = value;
	}

	/**
	 * Always throws here, where Weka's class searches and returns the chosen attribute indices.
	 * The options stored above are never read.
	 */
	@Override
	public int[] search(ASEvaluation evaluator, Instances data) throws Exception {
		throw new UnsupportedOperationException(NOT_IN_BUILD);
	}
}
