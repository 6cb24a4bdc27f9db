/*
 * Holds a named, fixed fitness score with its maximum, and orders performances by the ratio of
 * fitness to maximum.
 */
package es.pelvefen.ei.sing.datatypes.validation;

import es.pelvefen.ei.sing.datatypes.Entity;

public class DefaultPerformance extends Entity implements Performance {

	private static final long serialVersionUID = 1L;
	private double fitness;
	private double maxfitness;

	public DefaultPerformance(String name, double fitness, double maxfitness) {
		super(name);
		this.fitness = fitness;
		this.maxfitness = maxfitness;
	}

	@Override
	public double getFitness() {
		return fitness;
	}

	@Override
	public double getMaxFitness() {
		return maxfitness;
	}

	@Override
	public Performance merge(Performance p) {
		// Merging is not supported and always throws.
		throw new UnsupportedOperationException("method not implemented yet!!");
	}
	
	@Override
	public int compareTo(Object arg0) {
		// Compares normalized scores: 3/4 = 0.75 against 8/10 = 0.8 gives -1. The argument is cast
		// to Performance, so other types throw ClassCastException.
		if(getFitness()/getMaxFitness() == ((Performance) arg0).getFitness()/((Performance) arg0).getMaxFitness())
			return 0;
		if(getFitness()/getMaxFitness() > ((Performance) arg0).getFitness()/((Performance) arg0).getMaxFitness())
			return 1;
		return -1;
	}

	@Override
	public String toString() {
		return getName() + "[ fitness: " + fitness + " max: " + maxfitness + "]";
	}
}
