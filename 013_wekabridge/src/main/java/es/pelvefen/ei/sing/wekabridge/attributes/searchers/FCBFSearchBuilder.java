package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.FCBFSearch;

/**
 * <p>FCBFSearch:Selects the best features based on a specific evaluation technique (Symmetrical uncertainty).
 *
 */
@Operation
public class FCBFSearchBuilder implements ASSearcherBuilder {
    private static final long serialVersionUID = 1L;
    
    protected boolean generateDataOutput;
    /**
     * Generating new dataset according to the selected features.
     */
    @Port(direction=Direction.INPUT, name = "generateDataOutput",
            description = "Generating new dataset according to the selected features.",
            defaultValue = "false",
            order = 0)
    public void setGenerateDataOutput(boolean value) {
            this.generateDataOutput = value;
    }
    
    public boolean getGenerateDataOutput() {
        return generateDataOutput;
    }
    
    protected boolean generateRanking;
    /**
     * A constant option. FCBF is capable of generating attribute rankings.
     */
    @Port(direction=Direction.INPUT, name = "generateRanking",
            description = "A constant option. FCBF is capable of generating attribute rankings.",
            defaultValue = "true",
            order = 1)
    public void setGenerateRanking(boolean value) {
            this.generateRanking = value;
    }
    
    public boolean getGenerateRanking() {
        return generateRanking;
    }
    
    /**
     * A value of -1 keeps all attributes, so it is a valid setting rather than an error marker.
     */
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
    
    protected String startSet;
    /**
     * Specify a set of attributes to ignore. When generating the ranking,
     * FCBF will not evaluate the attributes in this list. This is specified
     * as a comma seperated list off attribute indexes starting at 1. It can
     * include ranges. Eg. 1,2,5-9,17.
     */
    @Port(direction=Direction.INPUT, name = "startSet",
            description = "Specify a set of attributes to ignore.  When generating the ranking, FCBF will not evaluate the attributes  in this list. This is specified as a comma seperated list off attribute indexes starting at 1. It can include ranges. Eg. 1,2,5-9,17.",
            defaultValue = "",
            allowNull = true,
            order = 3)
    public void setStartSet(String value) {
            this.startSet = value;
    }
    
    public String getStartSet() {
        return startSet;
    }
    
    protected double threshold;
    /**
     * Set threshold by which attributes can be discarded. Default value
     * results in no attributes being discarded. Use either this option or
     * numToSelect to reduce the attribute set.
     */
    @Port(direction=Direction.INPUT, name = "threshold",
            description = "Set threshold by which attributes can be discarded. Default value results in no attributes being discarded. Use either this option or numToSelect to reduce the attribute set.",
            defaultValue = "-1.7976931348623157E308",
            order = 4)
    public void setThreshold(double value) {
            this.threshold = value;
    }
    
    public double getThreshold() {
        return threshold;
    }    
    
    /**
     * Shared across builds, so each build must set every field it relies on.
     */
    protected final FCBFSearch _searcher = new FCBFSearch();

    @Override
    @Port(direction=Direction.OUTPUT, order=1005)
    public FCBFSearch buildSearcher() throws Exception {
        this._searcher.setGenerateDataOutput(generateDataOutput);
        this._searcher.setGenerateRanking(generateRanking);
        this._searcher.setNumToSelect(numToSelect);
        // Null leaves the last start set on the shared searcher; any other value, including empty,
        // replaces it.
        if (startSet != null)
            this._searcher.setStartSet(startSet);
        this._searcher.setThreshold(threshold);
        // Returns a copy so later reconfiguration does not reach searchers already in use.
        return (FCBFSearch) ASSearch.makeCopies(this._searcher, 1)[0];
    }
}
