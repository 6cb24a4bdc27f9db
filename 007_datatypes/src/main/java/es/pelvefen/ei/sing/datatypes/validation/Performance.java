/*
 * Comparable result with a fitness value, its maximum, a name and merging.
 */
package es.pelvefen.ei.sing.datatypes.validation;

public interface Performance extends Comparable{
    public Performance merge(Performance p);
    public double getFitness();
    public double getMaxFitness();
    public String getName();
}
