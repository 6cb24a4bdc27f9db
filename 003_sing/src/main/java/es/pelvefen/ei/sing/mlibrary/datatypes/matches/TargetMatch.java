/*
 * Final pair of a reference peak and the measured peak it was matched to; getMatchMass reads the
 * reference's mass, which the result classes compare against target masses.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.matches;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

public class TargetMatch<T extends IPeak> {
    private final T match;

    private final IPeak peak;

    public TargetMatch(T match, IPeak peak) {
        super();
        this.match = match;
        this.peak = peak;
    }

    public T getMatch() {
        return match;
    }

    public IPeak getPeak() {
        return this.peak;
    }

    public float getMatchMass() {
        return this.match.getMass();
    }

}
