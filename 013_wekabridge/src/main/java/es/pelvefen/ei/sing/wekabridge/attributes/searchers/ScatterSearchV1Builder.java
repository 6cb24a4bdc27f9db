/*
 * Holds ScatterSearchV1 settings given through input ports. On build it applies them to one shared
 * ScatterSearchV1 and returns a copy made by serialization. The combination enum becomes a
 * SelectedTag by finding the searcher's tag whose text equals the constant's name. Only the
 * combination is skipped when null; debug, population size, seed and threshold are written on
 * every build.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import java.io.Serializable;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.ScatterSearchV1;
import weka.core.SelectedTag;

@Operation
public class ScatterSearchV1Builder implements ASSearcherBuilder {
  private static final long serialVersionUID = 1L;


	/**
	 * For example, VALUE_1 selects the tag named "Reduced Greedy Combination". Changing the string
	 * breaks that lookup, and the SelectedTag constructor then throws.
	 */
	public static enum ENUM_COMBINATION implements Serializable {

		VALUE_0("Greedy Combination"),
		VALUE_1("Reduced Greedy Combination");

		private String name;

		private ENUM_COMBINATION(String name) {
			this.name = name;
		}

		public SelectedTag value() {
			return new SelectedTag(this.toString(), ScatterSearchV1.TAGS_SELECTION);
		}

		@Override
		public String toString() {
			return name;
		}

	}



  /**
   * Kept for the builder's lifetime and reconfigured on each build. Only copies of it leave this
   * class.
   */
  protected final ScatterSearchV1 _searcher = new ScatterSearchV1();

  protected ENUM_COMBINATION combination;

  protected boolean debug;

  /**
   * The port default is -1. The builder passes it through unchanged and leaves its meaning to the
   * searcher.
   */
  protected int populationSize;

  /**
   * An unset seed reaches the searcher as 0, not as the port default 1.
   */
  protected int seed;

  /**
   * The spelling "treshold" matches the port name, so renaming it would break it.
   */
  protected double treshold;

  @Port(
      direction = Direction.INPUT,
      name = "combination",
      description = "Set the kind of combination for using it to combine ReferenceSet subsets.",
      defaultValue = "VALUE_0",
      order = 0)
  public void setCombination(ENUM_COMBINATION value) {
    this.combination = value;
  }

  public ENUM_COMBINATION getCombination() {
    return this.combination;
  }

  @Port(
      direction = Direction.INPUT,
      name = "debug",
      description = "Turn on verbose output for monitoring the search's progress.",
      defaultValue = "true",
      order = 1)
  public void setDebug(boolean value) {
    this.debug = value;
  }

  public boolean getDebug() {
    return this.debug;
  }

  @Port(
      direction = Direction.INPUT,
      name = "populationSize",
      description = "Set the number of subset to generate in the initial Population",
      defaultValue = "-1",
      order = 2)
  public void setPopulationSize(int value) {
    this.populationSize = value;
  }

  public int getPopulationSize() {
    return this.populationSize;
  }

  @Port(
      direction = Direction.INPUT,
      name = "seed",
      description = "Set the random seed.",
      defaultValue = "1",
      order = 3)
  public void setSeed(int value) {
    this.seed = value;
  }

  public int getSeed() {
    return this.seed;
  }

  @Port(
      direction = Direction.INPUT,
      name = "treshold",
      description = "Set the treshold that subsets most overcome to be considered as significants",
      defaultValue = "0.0",
      order = 4)
  public void setTreshold(double value) {
    this.treshold = value;
  }

  public double getTreshold() {
    return this.treshold;
  }

  @Override
  @Port(
      direction = Direction.OUTPUT,
      order = 1005)
  public ScatterSearchV1 buildSearcher() throws Exception {

    // A null choice leaves the combination tag from the searcher's previous state.
    if (this.combination != null) {
      this._searcher.setCombination(this.combination.value());
    }

    this._searcher.setDebug(this.debug);

    this._searcher.setPopulationSize(this.populationSize);

    this._searcher.setSeed(this.seed);

    // The field name differs from the searcher's setter name, and this line is the only place the
    // two are tied together.
    this._searcher.setThreshold(this.treshold);



    // The deep copy keeps the returned searcher apart from _searcher, which later builds will
    // reconfigure.
    return (ScatterSearchV1) ASSearch.makeCopies(this._searcher, 1)[0];
  }

}
