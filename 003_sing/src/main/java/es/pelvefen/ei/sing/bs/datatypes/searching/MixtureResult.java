/*
 * Holds one mass with its per-spectrum ratios. At construction it derives the mean and sample
 * standard deviation of the non-null ratios, then caches a flat row of mass, ratios, mean and
 * deviation that toArray returns.
 */
package es.pelvefen.ei.sing.bs.datatypes.searching;

import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

public class MixtureResult implements Data, Cloneable {
	private final Float mass;
	private final Float[] ratios;
	private final Float avg;
	private final Float stdDev;
	private Float[] data;
	
	public MixtureResult(Float mass, Float[] ratios) {
		this.mass = mass;
		this.ratios = ratios;
		
		float avg = 0.0f;
		int total = 0;
		for (Float ratio : this.ratios) {
			if (ratio != null) {
				avg += ratio;
				total++;
			}
		}
		
		// All-null or empty ratios leave both statistics null, and a single value gives deviation
		// 0 instead of dividing by zero.
		if (total == 0) {
			this.avg = null;
			this.stdDev = null;
		} else {
			this.avg = avg / total;

			if (total != 1) {
				float stdDev = 0.0f;
				for (Float intensity : this.ratios) {
					if (intensity != null) {
						stdDev += Math.pow(intensity - this.avg, 2);
					}
				}
				
				this.stdDev = (float) Math.sqrt(stdDev / (total - 1));
			} else {
				this.stdDev = 0.0f;
			}
		}
		
		// Row layout is mass, then each ratio, then mean, then deviation: ratios {1, null, 3} give
		// total 2, mean 2, deviation sqrt(((1-2)^2+(3-2)^2)/1) ≈ 1.414 and row [mass, 1, null, 3,
		// 2, 1.414].
		this.data = new Float[this.ratios.length + 3];
		this.data[0] = this.mass;
		System.arraycopy(this.ratios, 0, this.data, 1, this.ratios.length);
		this.data[this.data.length - 2] = this.avg;
		this.data[this.data.length - 1] = this.stdDev;
	}
	
	public final Float getMass() {
		return mass;
	}

	public final Float[] getRatios() {
		return ratios;
	}

	public final Float getAvg() {
		return avg;
	}

	public final Float getStdDev() {
		return stdDev;
	}

	@Override
	public Object[] toArray() {
		return data;
	}
	
	@Override
	public MixtureResult clone() {
		return new MixtureResult(this.mass, this.ratios.clone());
	}

}
