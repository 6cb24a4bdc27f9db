/*
 * Common view of an analysis outcome: the spectrum, the reference targets, measured peaks split
 * into matched and not matched, and targets left missing.
 */
package es.pelvefen.ei.sing.mlibrary.datatypes.results;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.List;

public interface IAnalysisResult<D extends SpectrumData, P extends IPeak> {
	D getData();
	List<P> listTargets();
	List<IPeak> listMatched();
	List<IPeak> listNotMatched();
	List<P> listMissing();
}
