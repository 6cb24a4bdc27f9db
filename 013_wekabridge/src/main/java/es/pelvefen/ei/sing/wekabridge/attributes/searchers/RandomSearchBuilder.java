/*
 * Stores the three options of a RandomSearch attribute searcher. When the output port is built, it
 * writes them into one reused RandomSearch and returns an independent serialized copy of it. A
 * null start set is not written, so the searcher keeps the start set it last received.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.RandomSearch;

@Operation
public class RandomSearchBuilder implements ASSearcherBuilder {
  private static final long serialVersionUID = 1L;



  protected final RandomSearch _searcher = new RandomSearch();

  /**
   * A percentage, e.g. the port default 25.0. It is passed through without checks, and it stays
   * 0.0 if the setter is never called.
   */
  protected double searchPercent;

  protected String startSet;

  protected boolean verbose;

  @Port(
      direction = Direction.INPUT,
      name = "searchPercent",
      description = "Percentage of the search space to explore.",
      defaultValue = "25.0",
      order = 0)
  public void setSearchPercent(double value) {
    this.searchPercent = value;
  }

  public double getSearchPercent() {
    return this.searchPercent;
  }

  @Port(
      direction = Direction.INPUT,
      name = "startSet",
      allowNull = true,
      description = "Set the start point for the search. This is specified as a comma seperated list off attribute indexes starting at 1. It can include ranges. Eg. 1,2,5-9,17. If specified, Random searches for subsets of attributes that are as good as or better than the start set with the same or lower cardinality.",
      defaultValue = "",
      order = 1)
  public void setStartSet(String value) {
    this.startSet = value;
  }

  public String getStartSet() {
    return this.startSet;
  }

  @Port(
      direction = Direction.INPUT,
      name = "verbose",
      description = "Print progress information. Sends progress info to the terminal as the search progresses.",
      defaultValue = "false",
      order = 2)
  public void setVerbose(boolean value) {
    this.verbose = value;
  }

  public boolean getVerbose() {
    return this.verbose;
  }

  @Override
  @Port(
      direction = Direction.OUTPUT,
      order = 1003)
  public RandomSearch buildSearcher() throws Exception {

    this._searcher.setSearchPercent(this.searchPercent);

    // Only null skips this call. Any other string is handed to the searcher, which does the
    // parsing.
    if (this.startSet != null) {
      this._searcher.setStartSet(this.startSet);
    }

    this._searcher.setVerbose(this.verbose);



    // Returns a deep copy, so changes made to _searcher by later builds stay out of it.
    return (RandomSearch) ASSearch.makeCopies(this._searcher, 1)[0];
  }

}
