package es.pelvefen.ei.sing.wekabridge.attributes.searchers;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wekabridge.ASSearcherBuilder;

import weka.attributeSelection.ASSearch;
import weka.attributeSelection.GeneticSearch;

/**
 * <p>GeneticSearch:Performs a search using a simple genetic algorithm.
 *
 */
@Operation
public class GeneticSearchBuilder implements ASSearcherBuilder {
    private static final long serialVersionUID = 1L;
    
    protected double crossoverProb;
    /**
     * Set the probability of crossover. This is the probability that two
     * population members will exchange genetic material.
     */
    @Port(direction=Direction.INPUT, name = "crossoverProb",
            description = "Set the probability of crossover. This is the probability that two population members will exchange genetic material.",
            defaultValue = "0.6",
            order = 0)
    public void setCrossoverProb(double value) {
            this.crossoverProb = value;
    }
    
    public double getCrossoverProb() {
        return crossoverProb;
    }
    
    protected int maxGenerations;
    /**
     * Set the number of generations to evaluate.
     */
    @Port(direction=Direction.INPUT, name = "maxGenerations",
            description = "Set the number of generations to evaluate.",
            defaultValue = "20",
            order = 1)
    public void setMaxGenerations(int value) {
            this.maxGenerations = value;
    }
    
    public int getMaxGenerations() {
        return maxGenerations;
    }
    
    protected double mutationProb;
    /**
     * Set the probability of mutation occuring.
     */
    @Port(direction=Direction.INPUT, name = "mutationProb",
            description = "Set the probability of mutation occuring.",
            defaultValue = "0.033",
            order = 2)
    public void setMutationProb(double value) {
            this.mutationProb = value;
    }
    
    public double getMutationProb() {
        return mutationProb;
    }
    
    /**
     * The description asks for an even number, but the value is forwarded unchanged with no check
     * here.
     */
    protected int populationSize;
    /**
     * Set the population size (even number), this is the number of
     * individuals (attribute sets) in the population.
     */
    @Port(direction=Direction.INPUT, name = "populationSize",
            description = "Set the population size (even number), this is the number of individuals (attribute sets) in the population.",
            defaultValue = "20",
            order = 3)
    public void setPopulationSize(int value) {
            this.populationSize = value;
    }
    
    public int getPopulationSize() {
        return populationSize;
    }
    
    /**
     * With the default of 20 equal to maxGenerations, reports appear only for the first and last
     * generation; 5 would report every fifth.
     */
    protected int reportFrequency;
    /**
     * Set how frequently reports are generated. Default is equal to
     * the number of generations meaning that a report will be printed for
     * initial and final generations.
     */
    @Port(direction=Direction.INPUT, name = "reportFrequency",
            description = "Set how frequently reports are generated. Default is equal to the number of generations meaning that a report will be printed for initial and final generations. Setting the value to 5 will result in a report being printed every 5 generations.",
            defaultValue = "20",
            order = 4)
    public void setReportFrequency(int value) {
            this.reportFrequency = value;
    }
    
    public int getReportFrequency() {
        return reportFrequency;
    }
    
    protected int seed;
    /**
     * Set the random seed.
     */
    @Port(direction=Direction.INPUT, name = "seed",
            description = "Set the random seed.",
            defaultValue = "1",
            order = 5)
    public void setSeed(int value) {
            this.seed = value;
    }
    
    public int getSeed() {
        return seed;
    }
    
    protected String startSet;
    /**
     * Set a start point for the search. This is specified as a comma
     * seperated list off attribute indexes starting at 1. It can include
     * ranges. The start set becomes one of the population members of the
     * initial population.
     */
    @Port(direction=Direction.INPUT, name = "startSet",
            description = "Set a start point for the search. This is specified as a comma seperated list off attribute indexes starting at 1. It can include ranges. Eg. 1,2,5-9,17. The start set becomes one of the population members of the initial population.",
            defaultValue = "",
            allowNull = true,
            order = 6)
    public void setStartSet(String value) {
            this.startSet = value;
    }
    
    public String getStartSet() {
        return startSet;
    }    
    
    /**
     * One searcher instance is reconfigured on each build and never returned directly.
     */
    protected final GeneticSearch _searcher = new GeneticSearch();

    @Override
    @Port(direction=Direction.OUTPUT, order=1007)
    public GeneticSearch buildSearcher() throws Exception {
        // Every numeric field is applied unconditionally, so an unset port passes zero instead of
        // the documented default.
        this._searcher.setCrossoverProb(crossoverProb);
        this._searcher.setMaxGenerations(maxGenerations);
        this._searcher.setMutationProb(mutationProb);
        this._searcher.setPopulationSize(populationSize);
        this._searcher.setReportFrequency(reportFrequency);
        this._searcher.setSeed(seed);
        // Only the start set is optional; null keeps whatever start set a previous build left.
        if (startSet != null)
            this._searcher.setStartSet(startSet);
        // Returns a copy so concurrent or later builds cannot alter the returned searcher.
        return (GeneticSearch) ASSearch.makeCopies(this._searcher, 1)[0];
    }
}
