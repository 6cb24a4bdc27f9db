/*
 * Gathers RaceSearch settings, including an optional attribute evaluator used to rank attributes,
 * through input ports, and builds a configured RaceSearch for the output port. Setters only store
 * values. buildSearcher writes the fields into the one long-lived _searcher, turning the fold and
 * race enums into SelectedTag values, and then returns a serialized copy. The evaluator and enum
 * settings are skipped when null, so for those the searcher keeps what it held from an earlier
 * build.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import java.io.Serializable;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.attributeSelection.RaceSearch;
import weka.core.SelectedTag;

@Operation
public class RaceSearchBuilder implements ASSearcherBuilder {
  private static final long serialVersionUID = 1L;


	/**
	 * toString() feeds the SelectedTag lookup, so these names must match the searcher's folds tag
	 * texts exactly.
	 */
	public static enum ENUM_FOLDSTYPE implements Serializable {

		/**
		 * For example, VALUE_1 looks up "Leave-one-out". Wording and spacing must match the tag
		 * text, so these strings are not free display text.
		 */
		VALUE_0("10 Fold"),
		VALUE_1("Leave-one-out");

		private String name;

		private ENUM_FOLDSTYPE(String name) {
			this.name = name;
		}

		public SelectedTag value() {
			return new SelectedTag(this.toString(), RaceSearch.XVALTAGS_SELECTION);
		}

		@Override
		public String toString() {
			return name;
		}

	}


	/**
	 * The four race types map to IDs 0 to 3 in declaration order. A new constant needs a matching
	 * tag in the searcher's race tags, otherwise its name finds no tag.
	 */
	public static enum ENUM_RACETYPE implements Serializable {

		VALUE_0("Forward selection race"),
		VALUE_1("Backward elimination race"),
		VALUE_2("Schemata race"),
		VALUE_3("Rank race");

		private String name;

		private ENUM_RACETYPE(String name) {
			this.name = name;
		}

		public SelectedTag value() {
			return new SelectedTag(this.toString(), RaceSearch.TAGS_SELECTION);
		}

		@Override
		public String toString() {
			return name;
		}

	}



  /**
   * Reused across builds and never handed out itself; each build returns a fresh copy.
   */
  protected final RaceSearch _searcher = new RaceSearch();

  /**
   * May stay null. buildSearcher then leaves whatever evaluator the searcher already holds.
   */
  protected ASEvaluation attributeEvaluator;

  protected boolean debug;

  protected ENUM_FOLDSTYPE foldsType;

  protected boolean generateRanking;

  protected int numToSelect;

  protected ENUM_RACETYPE raceType;

  /**
   * The port default equals -Double.MAX_VALUE, the lowest finite double, written out as text.
   */
  protected double selectionThreshold;

  protected double significanceLevel;

  protected double threshold;

  @Port(
      direction = Direction.INPUT,
      name = "attributeEvaluator",
      allowNull = true,
      description = "Attribute evaluator to use for generating an initial ranking. Use in conjunction with a rank race",
      order = 0)
  public void setAttributeEvaluator(ASEvaluation value) {
    this.attributeEvaluator = value;
  }

  public ASEvaluation getAttributeEvaluator() {
    return this.attributeEvaluator;
  }

  @Port(
      direction = Direction.INPUT,
      name = "debug",
      description = "Turn on verbose output for monitoring the search's progress.",
      defaultValue = "false",
      order = 1)
  public void setDebug(boolean value) {
    this.debug = value;
  }

  public boolean getDebug() {
    return this.debug;
  }

  @Port(
      direction = Direction.INPUT,
      name = "foldsType",
      description = "Set the number of folds to use for x-val error estimation; leave-one-out is selected automatically for schemata search.",
      defaultValue = "VALUE_0",
      order = 2)
  public void setFoldsType(ENUM_FOLDSTYPE value) {
    this.foldsType = value;
  }

  public ENUM_FOLDSTYPE getFoldsType() {
    return this.foldsType;
  }

  @Port(
      direction = Direction.INPUT,
      name = "generateRanking",
      description = "Use the racing process to generate a ranked list of attributes. Using this mode forces the race to be a forward type and then races until all attributes have been added, thus giving a ranked list",
      defaultValue = "false",
      order = 3)
  public void setGenerateRanking(boolean value) {
    this.generateRanking = value;
  }

  public boolean getGenerateRanking() {
    return this.generateRanking;
  }

  @Port(
      direction = Direction.INPUT,
      name = "numToSelect",
      description = "Specify the number of attributes to retain. Use in conjunction with generateRanking. The default value (-1) indicates that all attributes are to be retained. Use either this option or a threshold to reduce the attribute set.",
      defaultValue = "-1",
      order = 4)
  public void setNumToSelect(int value) {
    this.numToSelect = value;
  }

  public int getNumToSelect() {
    return this.numToSelect;
  }

  @Port(
      direction = Direction.INPUT,
      name = "raceType",
      description = "Set the type of search.",
      defaultValue = "VALUE_0",
      order = 5)
  public void setRaceType(ENUM_RACETYPE value) {
    this.raceType = value;
  }

  public ENUM_RACETYPE getRaceType() {
    return this.raceType;
  }

  @Port(
      direction = Direction.INPUT,
      name = "selectionThreshold",
      description = "Set threshold by which attributes can be discarded. Default value results in no attributes being discarded. Use in conjunction with generateRanking",
      defaultValue = "-1.7976931348623157E308",
      order = 6)
  public void setSelectionThreshold(double value) {
    this.selectionThreshold = value;
  }

  public double getSelectionThreshold() {
    return this.selectionThreshold;
  }

  @Port(
      direction = Direction.INPUT,
      name = "significanceLevel",
      description = "Set the significance level to use for t-test comparisons.",
      defaultValue = "0.0010",
      order = 7)
  public void setSignificanceLevel(double value) {
    this.significanceLevel = value;
  }

  public double getSignificanceLevel() {
    return this.significanceLevel;
  }

  @Port(
      direction = Direction.INPUT,
      name = "threshold",
      description = "Set the error threshold by which to consider two subsets equivalent.",
      defaultValue = "0.0010",
      order = 8)
  public void setThreshold(double value) {
    this.threshold = value;
  }

  public double getThreshold() {
    return this.threshold;
  }

  @Override
  @Port(
      direction = Direction.OUTPUT,
      order = 1009)
  public RaceSearch buildSearcher() throws Exception {

    // Skipped on null so that an unset port does not clear an evaluator the searcher already
    // holds.
    if (this.attributeEvaluator != null) {
      this._searcher.setAttributeEvaluator(this.attributeEvaluator);
    }

    this._searcher.setDebug(this.debug);

    // Both enum options go through value(), which builds a SelectedTag from the constant's name. A
    // null choice leaves the previous tag in the searcher.
    if (this.foldsType != null) {
      this._searcher.setFoldsType(this.foldsType.value());
    }

    this._searcher.setGenerateRanking(this.generateRanking);

    this._searcher.setNumToSelect(this.numToSelect);

    if (this.raceType != null) {
      this._searcher.setRaceType(this.raceType.value());
    }

    // The doubles are always forwarded. If their setters were never called they reach the searcher
    // as 0.0, not as the port defaults.
    this._searcher.setSelectionThreshold(this.selectionThreshold);

    this._searcher.setSignificanceLevel(this.significanceLevel);

    this._searcher.setThreshold(this.threshold);



    // The serialized copy decouples the result from _searcher, so later reconfiguration does not
    // alter a searcher already returned.
    return (RaceSearch) ASSearch.makeCopies(this._searcher, 1)[0];
  }

}
