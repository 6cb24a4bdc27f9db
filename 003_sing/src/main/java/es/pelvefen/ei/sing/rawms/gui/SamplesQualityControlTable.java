/*
 * Shows the shared quality-control table either for an inter-class intersection or for a
 * quality-control result, flattening the result's nested samples and fingerprint sets first.
 */
package es.pelvefen.ei.sing.rawms.gui;

import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.gui.QualityControlTable;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.rawms.datatypes.QualityControlResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SamplesQualityControlTable extends QualityControlTable {
	private static final long serialVersionUID = 1L;

	public SamplesQualityControlTable(InterClassIntersection intersection) {
		super(intersection);
	}

	public SamplesQualityControlTable(QualityControlResult qcResult) {
		// Both arguments are built before the superclass runs, from the same result.
		super(extractFingerprints(qcResult.getPeptideFingerprints()), extractExperimentalData(qcResult.getExperimentalDatas()));
	}
	
	private static List<ExperimentalData> extractExperimentalData(List<List<ExperimentalData>> experimentalDatas) {
		List<ExperimentalData> eDatas = new ArrayList<ExperimentalData>();
		for (List<ExperimentalData> eData : experimentalDatas) {
			eDatas.addAll(eData);
		}
		return eDatas;
	}
	
	/**
	 * Copies the fingerprints of every set, in order, into one array, so sets of 3 and 2 give one
	 * set of 5; each set's data must be a Fingerprint array.
	 */
	private static PeptideFingerprints extractFingerprints(List<PeptideFingerprints> peptideFingerprints) {
		List<Fingerprint> fingerprintsList = new ArrayList<Fingerprint>();
		for (PeptideFingerprints pF : peptideFingerprints) {
			fingerprintsList.addAll(Arrays.asList((Fingerprint[]) pF.data));
		}
		PeptideFingerprints toret = new PeptideFingerprints(fingerprintsList.size());
		toret.data = fingerprintsList.toArray(new Fingerprint[fingerprintsList.size()]);
		return toret;
	}
}
