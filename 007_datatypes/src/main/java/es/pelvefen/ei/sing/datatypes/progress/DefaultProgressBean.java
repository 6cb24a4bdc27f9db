/*
 * Reports progress as current divided by maximum; with the default maximum of 1, the current value
 * is itself the fraction.
 */
package es.pelvefen.ei.sing.datatypes.progress;

public class DefaultProgressBean implements ProgressBean {

	private float maximum;
	private float current;

	public DefaultProgressBean() {
		this(1.0f, 0.0f);
	}

	public DefaultProgressBean(float maximum) {
		this(maximum, 0.0f);
	}

	public DefaultProgressBean(float maximum, float current) {
		this.maximum = maximum;
		this.current = current;
	}

	public void clear() {
		this.current = 0.0f;
	}

	public void setCurrent(float current) {
		this.current = current;
	}

	public void setMaximum(float maximum) {
		this.maximum = maximum;
		// If the new maximum is below current, the maximum is raised to current so progress stays
		// at 1: maximum 5 with current 8 becomes 8.
		if (this.current > this.maximum)
			this.maximum = this.current;
	}

	@Override
	public float getProgress() {
		return this.current / this.maximum;
	}

}
