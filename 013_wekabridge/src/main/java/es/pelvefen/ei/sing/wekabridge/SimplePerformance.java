/*
 * Holds a named fitness score with an upper bound, and merges scores from several runs. Each
 * instance keeps the raw fitness values it was built from. The public constructors start that list
 * with one value, and merge concatenates two lists into a new instance whose fitness is their
 * mean. The fields are final, so merging never changes either operand. Comparison looks at fitness
 * alone.
 */
package es.pelvefen.ei.sing.wekabridge;

import es.pelvefen.ei.sing.datatypes.validation.Performance;

import java.util.Arrays;

import org.apache.log4j.Logger;

import weka.core.Utils;

public class SimplePerformance implements Performance {
	private static final Logger logger = Logger.getLogger(SimplePerformance.class);
	
	private final String name;
	private final double fitness;
	private final double maxFitness;
	
	/**
	 * Raw values behind fitness; the public constructors always give exactly one element, and
	 * merges only make it longer.
	 */
	private final double[] mergedFitness;
	
	public SimplePerformance(double fitness) {
		this("", fitness, 1);
	}
	
	public SimplePerformance(double fitness, double maxFitness) {
		this("", fitness, maxFitness);
	}
	
	public SimplePerformance(String name, double fitness) {
		this(name, fitness, 1);
	}
	
	public SimplePerformance(String name, double fitness, double maxFitness) {
		this.name = name;
		this.fitness = fitness;
		this.maxFitness = maxFitness;
		
		this.mergedFitness = new double[]{fitness};
	}

	/**
	 * The array is kept as given, and fitness is derived from it.
	 */
	protected SimplePerformance(String name, double maxFitness, double[] mergedFitness) {
		this.name = name;
		// Mean of all merged values; for example, {0.8, 0.6, 1.0} gives 0.8.
		this.fitness = Utils.mean(mergedFitness);
		this.maxFitness = maxFitness;
		
		this.mergedFitness = mergedFitness;
	}

	@Override
	public double getFitness() {
		return this.fitness;
	}

	public double getMaxFitness() {
		return this.maxFitness;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Merging A(0.8) with B(0.6) gives values [0.8, 0.6] and fitness 0.7; merging that result with
	 * C(1.0) gives [0.8, 0.6, 1.0] and fitness 0.8, so every run weighs the same.
	 */
	public Performance merge(Performance p) {
		double[] mergedFitness;
		if (p instanceof SimplePerformance) {
			final SimplePerformance sp = (SimplePerformance) p; 
			mergedFitness = new double[this.mergedFitness.length + sp.mergedFitness.length];
			
			System.arraycopy(this.mergedFitness, 0, mergedFitness, 0, this.mergedFitness.length);
			System.arraycopy(sp.mergedFitness, 0, mergedFitness, this.mergedFitness.length, sp.mergedFitness.length);
		} else {
			logger.warn("p isn't a SimplePerformance. Merged fitness may be unaccurate.");
			
			// A non-SimplePerformance adds only its single averaged fitness, whatever number of
			// runs stands behind it.
			mergedFitness = new double[this.mergedFitness.length + 1];
			System.arraycopy(this.mergedFitness, 0, mergedFitness, 0, this.mergedFitness.length);

			mergedFitness[mergedFitness.length - 1] = p.getFitness();
		}
			
		// Name and maxFitness come from this instance; p's name and maximum are dropped.
		return new SimplePerformance(this.getName(), this.getMaxFitness(), mergedFitness);
	}

	/**
	 * Equal fitness compares as 0 even when names differ; a non-Performance argument throws
	 * instead of being ordered.
	 */
	public int compareTo(Object o) {
		if (o instanceof Performance) {
			return Double.compare(getFitness(), ((Performance) o).getFitness());
		}
		throw new IllegalArgumentException("o isn't a Performance object");
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Performance [").append(this.getName()).append("]: ").append(this.getFitness());
		// The raw list is shown only after at least one merge.
		if (this.mergedFitness.length > 1) {
			sb.append(" - ").append(Arrays.toString(this.mergedFitness));
		}
		return sb.toString();
	}
}
