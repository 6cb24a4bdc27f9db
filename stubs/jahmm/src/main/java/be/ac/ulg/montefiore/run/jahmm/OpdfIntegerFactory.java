/*
 * Stand-in for jahmm's OpdfIntegerFactory (the library is not served by any registry): gives
 * each new state a uniform OpdfInteger over the same number of symbols.
 */
package be.ac.ulg.montefiore.run.jahmm;

public class OpdfIntegerFactory implements OpdfFactory<OpdfInteger> {

	private final int nbEntries;

	public OpdfIntegerFactory(int nbEntries) {
		this.nbEntries = nbEntries;
	}

	public OpdfInteger factor() {
		return new OpdfInteger(nbEntries);
	}
}
