package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import java.io.Serializable;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.BestFirst;
import weka.core.SelectedTag;

/**
 * <p>BestFirst: Searches the space of attribute subsets by greedy hillclimbing augmented with a backtracking facility. Setting the number of consecutive non-improving nodes allowed controls the level of backtracking done. Best first may start with the empty set of attributes and search forward, or start with the full set of attributes and search backward, or start at any point and search in both directions (by considering all possible single attribute additions and deletions at a given point).
 *
 */
@Operation
public class BestFirstBuilder implements ASSearcherBuilder {
    private static final long serialVersionUID = 1L;
    




    /**
     * Null means the direction port was never set; the build then keeps the searcher's own
     * direction.
     */
    protected ENUM_DIRECTION direction;
    /**
     * Set the direction of the search.
     */
    @Port(direction=Direction.INPUT, name = "direction",
            description = "Set the direction of the search.",
            defaultValue = "VALUE_1",
            order = 0)
    public void setDirection(ENUM_DIRECTION value) {
            this.direction = value;
    }

    public ENUM_DIRECTION getDirection() {
        return direction;
    }

    public enum ENUM_DIRECTION implements Serializable{
                        /**
                         * Constant suffixes match the tag IDs here, starting at 0, unlike the
                         * evaluation measures.
                         */
                        VALUE_0("Backward"),
                        VALUE_1("Forward"),
                        VALUE_2("Bi-directional");

                private String name;

                private ENUM_DIRECTION(String name) {
                        this.name = name;
                }

                public SelectedTag value() {
                        // Lookup is by the readable name, so "Forward" selects tag 1; renaming a
                        // constant's text without changing the tag would break selection.
                        return new SelectedTag(this.toString(), BestFirst.TAGS_SELECTION);
                }

                @Override
                public String toString() {
                        return this.name;
                }
        };
    
    
    protected int lookupCacheSize;
    /**
     * Set the maximum size of the lookup cache of evaluated subsets. This
     * is expressed as a multiplier of the number of attributes in the data
     * set. (default = 1).
     */
    @Port(direction=Direction.INPUT, name = "lookupCacheSize",
            description = "Set the maximum size of the lookup cache of evaluated subsets. This is expressed as a multiplier of the number of attributes in the data set. (default = 1).",
            defaultValue = "1",
            order = 1)
    public void setLookupCacheSize(int value) {
            this.lookupCacheSize = value;
    }
    
    public int getLookupCacheSize() {
        return lookupCacheSize;
    }
    
    protected int searchTermination;
    /**
     * Set the amount of backtracking.
     */
    @Port(direction=Direction.INPUT, name = "searchTermination",
            description = "Set the amount of backtracking. Specify the number of",
            defaultValue = "5",
            order = 2)
    public void setSearchTermination(int value) {
            this.searchTermination = value;
    }
    
    public int getSearchTermination() {
        return searchTermination;
    }
    
    protected String startSet;
    /**
     * Set the start point for the search. This is specified as a comma
     * seperated list off attribute indexes starting at 1. It can include
     * ranges. Eg. 1,2,5-9,17.
     */
    @Port(direction=Direction.INPUT, name = "startSet",
            description = "Set the start point for the search. This is specified as a comma seperated list off attribute indexes starting at 1. It can include ranges. Eg. 1,2,5-9,17.",
            defaultValue = "",
            allowNull = true,
            order = 3)
    public void setStartSet(String value) {
            this.startSet = value;
    }
    
    public String getStartSet() {
        return startSet;
    }    
    
    /**
     * A single searcher is shared by every build; values not overwritten carry over from earlier
     * builds.
     */
    protected final BestFirst _searcher = new BestFirst();

    @Override
    @Port(direction=Direction.OUTPUT, order=1004)
    public BestFirst buildSearcher() throws Exception {
        if (direction != null)
            this._searcher.setDirection(direction.value());
        this._searcher.setLookupCacheSize(lookupCacheSize);
        this._searcher.setSearchTermination(searchTermination);
        // A null start set keeps the previous start set; an empty string is passed through as
        // given.
        if (startSet != null)
            this._searcher.setStartSet(startSet);
        // Hands out a copy so the caller's searcher is isolated from later changes to the shared
        // instance.
        return (BestFirst) ASSearch.makeCopies(this._searcher, 1)[0];
    }
}
