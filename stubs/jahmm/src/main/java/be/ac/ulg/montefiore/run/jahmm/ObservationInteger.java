/*
 * Stand-in for jahmm's ObservationInteger (the library is not served by any registry):
 * one observed symbol of a discrete HMM, an integer in 0..n-1.
 */
package be.ac.ulg.montefiore.run.jahmm;

import java.io.Serializable;

public class ObservationInteger implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The symbol. */
	public final int value;

	public ObservationInteger(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObservationInteger && ((ObservationInteger) o).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
