/*
 * Leaves data unchanged for both single peak lists and experiment sets; it backs the None choice
 * in both selection enums.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;

import java.util.List;

public class NoNormalization implements IntraNormalization, InterNormalization {

	@Override
	public void normalize(List<IPeak> peaks) { }

	@Override
	public void normalize(ExperimentalData[] data) { }

}
