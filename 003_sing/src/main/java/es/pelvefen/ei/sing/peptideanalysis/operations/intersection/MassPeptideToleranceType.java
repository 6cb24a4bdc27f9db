/*
 * Three ways to read a mass tolerance, used to decide whether two masses match and to show the
 * tolerance as text. ABSOLUTE is in mass units. RELATIVE is a fraction of the reference mass, and
 * PPM is parts per million of it.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.intersection;

public enum MassPeptideToleranceType {
	ABSOLUTE("Absolute", "ABS"),
	RELATIVE("Relative", "REL"),
	PPM("PPM", "PPM");
	
	private final String name, shortName;
	
	private MassPeptideToleranceType(String name, String shortName) {
		this.name = name;
		this.shortName = shortName;
	}
	
	public String getShortName() {
		return shortName;
	}

	public String format(float massTolerance) {
		if (Float.isNaN(massTolerance)) {
			return "NaN";
		}
		
		switch (this) {
			case ABSOLUTE: return Float.toString(massTolerance);
			// A fraction is shown as a percentage; for example 0.005 becomes "0.50%".
			case RELATIVE: return String.format("%.2f%%", massTolerance*100);
			case PPM: return Float.toString(massTolerance) + " ppm";
		}
		
		return "undefined";
	}
	
	/**
	 * Bounds are inclusive. The window scales with referenceMass, not mass, so swapping the
	 * arguments can change the outcome. For example, reference 1000 with RELATIVE 0.001 allows a
	 * difference of 1.0, and PPM 500 allows 1000*500/1e6 = 0.5.
	 */
	public boolean match(float tolerance, float referenceMass, float mass) {
		switch (this) {
			case ABSOLUTE:
				if (Math.abs(referenceMass - mass) <= tolerance) {
					return true;
				}
				break;
			
			case RELATIVE:
				if (Math.abs(referenceMass - mass) <= referenceMass * (tolerance)) {
					return true;
				}
				break;
			
			case PPM:
				if (Math.abs(referenceMass - mass) <= referenceMass * (tolerance) / 1000000) {
					return true;
				}
				break;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
