/*
 * Collects Ranker options through input ports, and on build copies them into a single reused
 * Ranker before handing out a serialized copy. The ranking flag, the count and the threshold are
 * forwarded on every build, whatever their values. A null start set is the only option skipped,
 * and the list last given to the Ranker then stays in place.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.Ranker;

@Operation
public class RankerBuilder implements ASSearcherBuilder {
  private static final long serialVersionUID = 1L;




  protected final Ranker _searcher = new Ranker();

  protected boolean generateRanking;

  protected int numToSelect;

  protected String startSet;

  /**
   * The port default is -Double.MAX_VALUE, the lowest finite double, so no finite score falls
   * below it.
   */
  protected double threshold;

  @Port(
      direction = Direction.INPUT,
      name = "generateRanking",
      description = "A constant option. Ranker is only capable of generating  attribute rankings.",
      defaultValue = "true",
      order = 0)
  public void setGenerateRanking(boolean value) {
    this.generateRanking = value;
  }

  public boolean getGenerateRanking() {
    return this.generateRanking;
  }

  @Port(
      direction = Direction.INPUT,
      name = "numToSelect",
      description = "Specify the number of attributes to retain. The default value (-1) indicates that all attributes are to be retained. Use either this option or a threshold to reduce the attribute set.",
      defaultValue = "-1",
      order = 1)
  public void setNumToSelect(int value) {
    this.numToSelect = value;
  }

  public int getNumToSelect() {
    return this.numToSelect;
  }

  @Port(
      direction = Direction.INPUT,
      name = "startSet",
      allowNull = true,
      description = "Specify a set of attributes to ignore.  When generating the ranking, Ranker will not evaluate the attributes  in this list. This is specified as a comma seperated list off attribute indexes starting at 1. It can include ranges. Eg. 1,2,5-9,17.",
      defaultValue = "",
      order = 2)
  public void setStartSet(String value) {
    this.startSet = value;
  }

  public String getStartSet() {
    return this.startSet;
  }

  @Port(
      direction = Direction.INPUT,
      name = "threshold",
      description = "Set threshold by which attributes can be discarded. Default value results in no attributes being discarded. Use either this option or numToSelect to reduce the attribute set.",
      defaultValue = "-1.7976931348623157E308",
      order = 3)
  public void setThreshold(double value) {
    this.threshold = value;
  }

  public double getThreshold() {
    return this.threshold;
  }

  @Override
  @Port(
      direction = Direction.OUTPUT,
      order = 1004)
  public Ranker buildSearcher() throws Exception {

    // Sent on every build. If the setter was never called, false is sent even though the port
    // default is true.
    this._searcher.setGenerateRanking(this.generateRanking);

    this._searcher.setNumToSelect(this.numToSelect);

    // Skipped on null, so the ignore list stays as an earlier build set it. Any non-null string,
    // including an empty one, is passed on for the Ranker to parse.
    if (this.startSet != null) {
      this._searcher.setStartSet(this.startSet);
    }

    this._searcher.setThreshold(this.threshold);



    // Copying through serialization keeps the returned Ranker unaffected by later builds.
    return (Ranker) ASSearch.makeCopies(this._searcher, 1)[0];
  }

}
