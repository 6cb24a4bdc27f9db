package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.GreedyStepwise;

/**
 * <p>GreedyStepwise:Performs a greedy forward or backward search through the space of attribute subsets. May start with no/all attributes or from an arbitrary point in the space.
 *
 */
@Operation
public class GreedyStepwiseBuilder implements ASSearcherBuilder {
    private static final long serialVersionUID = 1L;
    
    /**
     * Only has effect with a forward search, that is when searchBackwards is false.
     */
    protected boolean conservativeForwardSelection;
    /**
     * If true (and forward search is selected) then attributes will
     * continue to be added to the best subset as long as merit does not
     * degrade.
     */
    @Port(direction=Direction.INPUT, name = "conservativeForwardSelection",
            description = "If true (and forward search is selected) then attributes will continue to be added to the best subset as long as merit does not degrade.",
            defaultValue = "false",
            order = 0)
    public void setConservativeForwardSelection(boolean value) {
            this.conservativeForwardSelection = value;
    }
    
    public boolean getConservativeForwardSelection() {
        return conservativeForwardSelection;
    }
    
    protected boolean generateRanking;
    /**
     * Set to true if a ranked list is required.
     */
    @Port(direction=Direction.INPUT, name = "generateRanking",
            description = "Set to true if a ranked list is required.",
            defaultValue = "false",
            order = 1)
    public void setGenerateRanking(boolean value) {
            this.generateRanking = value;
    }
    
    public boolean getGenerateRanking() {
        return generateRanking;
    }
    
    protected int numToSelect;
    /**
     * Specify the number of attributes to retain. The default value
     * (-1) indicates that all attributes are to be retained. Use either
     * this option or a threshold to reduce the attribute set.
     */
    @Port(direction=Direction.INPUT, name = "numToSelect",
            description = "Specify the number of attributes to retain. The default value (-1) indicates that all attributes are to be retained. Use either this option or a threshold to reduce the attribute set.",
            defaultValue = "-1",
            order = 2)
    public void setNumToSelect(int value) {
            this.numToSelect = value;
    }
    
    public int getNumToSelect() {
        return numToSelect;
    }
    
    protected boolean searchBackwards;
    /**
     * Search backwards rather than forwards.
     */
    @Port(direction=Direction.INPUT, name = "searchBackwards",
            description = "Search backwards rather than forwards.",
            defaultValue = "false",
            order = 3)
    public void setSearchBackwards(boolean value) {
            this.searchBackwards = value;
    }
    
    public boolean getSearchBackwards() {
        return searchBackwards;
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
            order = 4)
    public void setStartSet(String value) {
            this.startSet = value;
    }
    
    public String getStartSet() {
        return startSet;
    }
    
    /**
     * The default is the most negative finite double, so no attribute is discarded unless a higher
     * value is given.
     */
    protected double threshold;
    /**
     * Set threshold by which attributes can be discarded. Default value
     * results in no attributes being discarded. Use in conjunction with
     * generateRanking.
     */
    @Port(direction=Direction.INPUT, name = "threshold",
            description = "Set threshold by which attributes can be discarded. Default value results in no attributes being discarded. Use in conjunction with generateRanking",
            defaultValue = "-1.7976931348623157E308",
            order = 5)
    public void setThreshold(double value) {
            this.threshold = value;
    }
    
    public double getThreshold() {
        return threshold;
    }    
    
    /**
     * Shared instance: fields not set in a build keep the values from the previous one.
     */
    protected final GreedyStepwise _searcher = new GreedyStepwise();

    @Override
    @Port(direction=Direction.OUTPUT, order=1006)
    public GreedyStepwise buildSearcher() throws Exception {
        this._searcher.setConservativeForwardSelection(conservativeForwardSelection);
        this._searcher.setGenerateRanking(generateRanking);
        this._searcher.setNumToSelect(numToSelect);
        this._searcher.setSearchBackwards(searchBackwards);
        // A null start set is skipped, leaving any earlier start set active on the shared
        // searcher.
        if (startSet != null)
            this._searcher.setStartSet(startSet);
        this._searcher.setThreshold(threshold);
        // A copy is returned so the caller is unaffected by later builds.
        return (GreedyStepwise) ASSearch.makeCopies(this._searcher, 1)[0];
    }
}
