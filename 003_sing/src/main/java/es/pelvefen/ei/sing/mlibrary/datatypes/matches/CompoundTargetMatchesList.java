/*
 * Stores compound-to-peak matches as a Vector and answers peak queries by walking the entries in
 * order, comparing each entry's measured peak with equals. A peak matched to several compounds
 * appears once per match.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.matches;

import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CompoundTargetMatchesList extends Vector<CompoundTargetMatch> implements ITargetMatchesList<ICompound, CompoundTargetMatch> {
    private static final long serialVersionUID = 1L;

    @Override
    public Set<CompoundTargetMatch> getPeakMatches(IPeak measurement) {
        // Every entry for the peak is kept. Set membership uses the match's own equals, which
        // TargetMatch does not override, so distinct match objects all survive.
        HashSet<CompoundTargetMatch> matches = new HashSet<CompoundTargetMatch>();

        for (CompoundTargetMatch cm : this) {
            if (cm.getPeak().equals(measurement)) {
                matches.add(cm);
            }
        }

        return matches;
    }

    @Override
    public boolean containsPeak(IPeak measurement) {
        for (CompoundTargetMatch mm : this) {
            if (mm.getPeak().equals(measurement)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<IPeak> asPeakList() {
        // One entry per match, so a peak with two matches appears twice; order follows the Vector.
        List<IPeak> peaks = new ArrayList<IPeak>(this.size());

        for (CompoundTargetMatch match : this) {
            peaks.add(match.getPeak());
        }

        return peaks;
    }

    @Override
    public int countMatches() {
        return this.size();
    }
}
