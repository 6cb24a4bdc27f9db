/*
 * Same match list as the compound variant but for generic peak matches: peak queries walk the
 * entries in order and compare each entry's measured peak with equals.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.matches;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class TargetMatchesList extends Vector<TargetMatch<IPeak>> implements ITargetMatchesList<IPeak, TargetMatch<IPeak>> {
    private static final long serialVersionUID = 1L;

    @Override
    public Set<TargetMatch<IPeak>> getPeakMatches(IPeak measurement) {
        // A HashSet keeps each matching entry once; since entries are separate objects, two
        // matches to the same peak are both returned.
        HashSet<TargetMatch<IPeak>> matches = new HashSet<TargetMatch<IPeak>>();

        for (TargetMatch<IPeak> cm : this) {
            if (cm.getPeak().equals(measurement)) {
                matches.add(cm);
            }
        }


        return matches;
    }

    @Override
    public boolean containsPeak(IPeak measurement) {
        for (TargetMatch<IPeak> mm : this) {
            if (mm.getPeak().equals(measurement)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<IPeak> asPeakList() {
        List<IPeak> peaks = new ArrayList<IPeak>(this.size());

        for (TargetMatch<IPeak> match : this) {
            peaks.add(match.getPeak());
        }

        return peaks;
    }

    @Override
    public int countMatches() {
        // Counts match entries, not distinct peaks: two matches on one peak give 2.
        return this.size();
    }
}
