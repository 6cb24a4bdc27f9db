/*
 * Stand-in for jahmm's OpdfFactory (the library is not served by any registry): makes the
 * initial emission distribution of each state of a new HMM.
 */
package be.ac.ulg.montefiore.run.jahmm;

public interface OpdfFactory<D extends Opdf<?>> {

	D factor();
}
