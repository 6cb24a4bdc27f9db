/*
 * Configures a RankSearch from an attribute evaluator, a start point and a step size received on
 * input ports, and returns a copy of the configured searcher from the output port. The values
 * reach the shared _searcher only inside buildSearcher, so it must run after the setters. The
 * returned copy is made by serialization, so later builds do not alter it.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import weka.attributeSelection.ASEvaluation;
import weka.attributeSelection.ASSearch;
import weka.attributeSelection.RankSearch;

@Operation
public class RankSearchBuilder implements ASSearcherBuilder {
  private static final long serialVersionUID = 1L;




  /**
   * Reused across builds. A null evaluator on a later build leaves the earlier evaluator in place.
   */
  protected final RankSearch _searcher = new RankSearch();

  protected ASEvaluation attributeEvaluator;

  protected int startPoint;

  protected int stepSize;

  @Port(
      direction = Direction.INPUT,
      name = "attributeEvaluator",
      allowNull = true,
      description = "Attribute evaluator to use for generating a ranking.",
      order = 0)
  public void setAttributeEvaluator(ASEvaluation value) {
    this.attributeEvaluator = value;
  }

  public ASEvaluation getAttributeEvaluator() {
    return this.attributeEvaluator;
  }

  @Port(
      direction = Direction.INPUT,
      name = "startPoint",
      description = "Start evaluating from this point in the ranking.",
      defaultValue = "0",
      order = 1)
  public void setStartPoint(int value) {
    this.startPoint = value;
  }

  public int getStartPoint() {
    return this.startPoint;
  }

  @Port(
      direction = Direction.INPUT,
      name = "stepSize",
      description = "Add this many attributes from the ranking in each iteration.",
      defaultValue = "1",
      order = 2)
  public void setStepSize(int value) {
    this.stepSize = value;
  }

  public int getStepSize() {
    return this.stepSize;
  }

  @Override
  @Port(
      direction = Direction.OUTPUT,
      order = 1003)
  public RankSearch buildSearcher() throws Exception {

    if (this.attributeEvaluator != null) {
      this._searcher.setAttributeEvaluator(this.attributeEvaluator);
    }

    // Both integers are always sent. With the port defaults that is startPoint 0 and stepSize 1;
    // if neither setter was called, it is 0 and 0.
    this._searcher.setStartPoint(this.startPoint);

    this._searcher.setStepSize(this.stepSize);



    // Hands out a serialized copy rather than the shared instance.
    return (RankSearch) ASSearch.makeCopies(this._searcher, 1)[0];
  }

}
