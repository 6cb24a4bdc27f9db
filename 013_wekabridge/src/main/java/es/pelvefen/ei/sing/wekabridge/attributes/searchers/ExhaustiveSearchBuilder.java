/*
 * Takes one input, verbose, through an annotated setter, and on each buildSearcher call writes it
 * onto a held ExhaustiveSearch and returns a copy of that searcher.
 */
package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.ExhaustiveSearch;

/**
 * <p>ExhaustiveSearch:Searches the entire space of attribute subsets.
 *
 */
@Operation
public class ExhaustiveSearchBuilder implements ASSearcherBuilder {
    private static final long serialVersionUID = 1L;
    
    protected boolean verbose;
    /**
     * Print progress information. Sends progress info to the terminal as
     * the search progresses.
     */
    @Port(direction=Direction.INPUT, name = "verbose",
            description = "Print progress information. Sends progress info to the terminal as the search progresses.",
            defaultValue = "false",
            order = 0)
    public void setVerbose(boolean value) {
            this.verbose = value;
    }
    
    public boolean getVerbose() {
        return verbose;
    }
    
    /**
     * Reused across builds; only copies leave, so later setVerbose calls don't change searchers
     * already returned.
     */
    protected final ExhaustiveSearch _searcher = new ExhaustiveSearch();

    @Override
    @Port(direction=Direction.OUTPUT, order=1001)
    public ExhaustiveSearch buildSearcher() throws Exception {
        // Applied before copying so the returned copy carries the current value.
        this._searcher.setVerbose(verbose);
        // A count of 1 yields a one-element array; index 0 is that copy.
        return (ExhaustiveSearch) ASSearch.makeCopies(this._searcher, 1)[0];
    }
}
