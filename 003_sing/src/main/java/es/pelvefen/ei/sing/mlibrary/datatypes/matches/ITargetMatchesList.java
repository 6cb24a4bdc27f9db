/*
 * Queries a collection of target matches by measured peak, lists the matched peaks and counts the
 * matches.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.matches;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;
import java.util.Set;

public interface ITargetMatchesList<T extends IPeak, P extends TargetMatch<T>> {
    Set<P> getPeakMatches(IPeak measurement);
    boolean containsPeak(IPeak measurement);
    List<IPeak> asPeakList();
    int countMatches();
}
