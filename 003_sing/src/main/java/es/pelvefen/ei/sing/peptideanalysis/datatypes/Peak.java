/*
 * Mutable peak holding a float mass and a float intensity, where NaN intensity means "no
 * intensity". The array form, the text form, hasIntensity and compareTo all test for that NaN.
 */
package es.pelvefen.ei.sing.peptideanalysis.datatypes;

public class Peak implements IPeak {
	private static final long serialVersionUID = 1L;

	// Field Names index:
	public static final int MASS_INDEX = 0;
	public static final int INTENSITY_INDEX = 1;
	
	private float mass;
	private float intensity;
	
	/**
	 * A mass-only peak stores NaN as its intensity, which hasIntensity then reports as false.
	 */
	public Peak(float mass) {
		this(mass, Float.NaN);
	}
	
	public Peak(float mass, float intensity) {
		this.mass = mass;
		this.intensity = intensity;
	}

	@Override
	public Object[] toArray() {
		return Float.isNaN(getIntensity()) 
			? new Float[] {
				getMass()
			}
			: new Float[] {
				getMass(),
				getIntensity()
			};
	}

	@Override
	public float getMass() {
		return mass;
	}

	@Override
	public void setMass(float mass) {
		this.mass = mass;
	}

	@Override
	public float getIntensity() {
		return intensity;
	}

	@Override
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	@Override
	public boolean hasIntensity() {
		return !Float.isNaN(this.intensity);
	}
	
	@Override
	public String toString() {
		return Float.isNaN(getIntensity()) 
				? Float.toString(getMass())
				: String.format("%f [%.2f]", getMass(), getIntensity());
	}

	@Override
	public int compareTo(IPeak o) {
		final int massCompare = Float.compare(this.getMass(), o.getMass());
		return massCompare == 0 ? Float.compare(this.getIntensity(), o.getIntensity()) : massCompare; 
	}
	
	@Override
	public Peak clone() {
		return new Peak(mass, intensity);
	}
}
