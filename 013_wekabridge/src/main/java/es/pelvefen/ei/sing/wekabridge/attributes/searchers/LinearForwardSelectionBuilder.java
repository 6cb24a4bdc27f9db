/*
 * Collects the options of a LinearForwardSelection attribute searcher through annotated input
 * ports and hands out a configured copy of it from the output port. Each setter only stores its
 * value in a field. Nothing reaches the shared _searcher until buildSearcher copies the fields
 * into it, so every setter call must come before the build. The two nested enums turn the chosen
 * constant into a SelectedTag by looking up their display name in the searcher's tag tables. Enum
 * and String options left null are skipped, so for those options the searcher keeps whatever it
 * held before.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import java.io.Serializable;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.LinearForwardSelection;
import weka.core.SelectedTag;

@Operation
public class LinearForwardSelectionBuilder implements ASSearcherBuilder {
  private static final long serialVersionUID = 1L;


	/**
	 * Display names double as lookup keys. value() selects the tag whose text equals the name, so
	 * editing one of these strings changes which tag is found, and a name that matches no tag
	 * makes the SelectedTag constructor throw.
	 */
	public static enum ENUM_FORWARDSELECTIONMETHOD implements Serializable {

		VALUE_0("Forward selection"),
		VALUE_1("Floating forward selection");

		private String name;

		private ENUM_FORWARDSELECTIONMETHOD(String name) {
			this.name = name;
		}

		/**
		 * Selects from LinearForwardSelection's own two tags. Tag IDs 0 and 1 follow the constant order, so
		 * VALUE_1 selects ID 1.
		 */
		public SelectedTag value() {
			return new SelectedTag(this.toString(), LinearForwardSelection.TAGS_SEARCH_METHOD);
		}

		@Override
		public String toString() {
			return name;
		}

	}


	/**
	 * Resolved against the searcher's type tags the same way as the method enum, e.g. VALUE_1
	 * looks up the tag named "Fixed-width".
	 */
	public static enum ENUM_TYPE implements Serializable {

		VALUE_0("Fixed-set"),
		VALUE_1("Fixed-width");

		private String name;

		private ENUM_TYPE(String name) {
			this.name = name;
		}

		public SelectedTag value() {
			return new SelectedTag(this.toString(), LinearForwardSelection.TAGS_TYPE);
		}

		@Override
		public String toString() {
			return name;
		}

	}



  /**
   * One searcher instance lives as long as the builder and is reconfigured on each build. Callers
   * never receive it directly, only copies of it.
   */
  protected final LinearForwardSelection _searcher = new LinearForwardSelection();

  protected ENUM_FORWARDSELECTIONMETHOD forwardSelectionMethod;

  protected int lookupCacheSize;

  protected int numUsedAttributes;

  protected boolean performRanking;

  protected int searchTermination;

  /**
   * Passed through without parsing here. A null value is not pushed to the searcher, so the
   * searcher's start set stays as it was last set.
   */
  protected String startSet;

  protected ENUM_TYPE type;

  protected boolean verbose;

  @Port(
      direction = Direction.INPUT,
      name = "forwardSelectionMethod",
      description = "Set the direction of the search.",
      defaultValue = "VALUE_0",
      order = 0)
  public void setForwardSelectionMethod(ENUM_FORWARDSELECTIONMETHOD value) {
    this.forwardSelectionMethod = value;
  }

  public ENUM_FORWARDSELECTIONMETHOD getForwardSelectionMethod() {
    return this.forwardSelectionMethod;
  }

  @Port(
      direction = Direction.INPUT,
      name = "lookupCacheSize",
      description = "Set the maximum size of the lookup cache of evaluated subsets. This is expressed as a multiplier of the number of attributes in the data set. (default = 1).",
      defaultValue = "1",
      order = 1)
  public void setLookupCacheSize(int value) {
    this.lookupCacheSize = value;
  }

  public int getLookupCacheSize() {
    return this.lookupCacheSize;
  }

  @Port(
      direction = Direction.INPUT,
      name = "numUsedAttributes",
      description = "Set the amount of top-ranked attributes that are taken into account by the search process.",
      defaultValue = "50",
      order = 2)
  public void setNumUsedAttributes(int value) {
    this.numUsedAttributes = value;
  }

  public int getNumUsedAttributes() {
    return this.numUsedAttributes;
  }

  @Port(
      direction = Direction.INPUT,
      name = "performRanking",
      description = "Perform initial ranking to select top-ranked attributes.",
      defaultValue = "true",
      order = 3)
  public void setPerformRanking(boolean value) {
    this.performRanking = value;
  }

  public boolean getPerformRanking() {
    return this.performRanking;
  }

  @Port(
      direction = Direction.INPUT,
      name = "searchTermination",
      description = "Set the amount of backtracking. Specify the number of",
      defaultValue = "5",
      order = 4)
  public void setSearchTermination(int value) {
    this.searchTermination = value;
  }

  public int getSearchTermination() {
    return this.searchTermination;
  }

  @Port(
      direction = Direction.INPUT,
      name = "startSet",
      allowNull = true,
      description = "Set the start point for the search. This is specified as a comma seperated list off attribute indexes starting at 1. It can include ranges. Eg. 1,2,5-9,17.",
      defaultValue = "",
      order = 5)
  public void setStartSet(String value) {
    this.startSet = value;
  }

  public String getStartSet() {
    return this.startSet;
  }

  @Port(
      direction = Direction.INPUT,
      name = "type",
      description = "Set the type of the search.",
      defaultValue = "VALUE_0",
      order = 6)
  public void setType(ENUM_TYPE value) {
    this.type = value;
  }

  public ENUM_TYPE getType() {
    return this.type;
  }

  @Port(
      direction = Direction.INPUT,
      name = "verbose",
      description = "Turn on verbose output for monitoring the search's progress.",
      defaultValue = "false",
      order = 7)
  public void setVerbose(boolean value) {
    this.verbose = value;
  }

  public boolean getVerbose() {
    return this.verbose;
  }

  @Override
  @Port(
      direction = Direction.OUTPUT,
      order = 1008)
  public LinearForwardSelection buildSearcher() throws Exception {

    // A null enum means no choice was made, so the searcher keeps its current method. After an
    // earlier build that is the earlier choice, not a default.
    if (this.forwardSelectionMethod != null) {
      this._searcher.setForwardSelectionMethod(this.forwardSelectionMethod.value());
    }

    // Primitive options are always pushed. If a setter was never called, its field still holds
    // Java's 0 or false, and that value is what gets sent.
    this._searcher.setLookupCacheSize(this.lookupCacheSize);

    this._searcher.setNumUsedAttributes(this.numUsedAttributes);

    this._searcher.setPerformRanking(this.performRanking);

    this._searcher.setSearchTermination(this.searchTermination);

    if (this.startSet != null) {
      this._searcher.setStartSet(this.startSet);
    }

    if (this.type != null) {
      this._searcher.setType(this.type.value());
    }

    this._searcher.setVerbose(this.verbose);



    // makeCopies serializes the configured searcher and returns deep copies. Taking the single
    // copy keeps the returned searcher independent of _searcher, so a later build with new
    // settings cannot change a searcher already returned.
    return (LinearForwardSelection) ASSearch.makeCopies(this._searcher, 1)[0];
  }

}
