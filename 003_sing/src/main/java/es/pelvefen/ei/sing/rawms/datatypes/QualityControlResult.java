/*
 * Collects the output of a quality-control run. From each intersection result it keeps only the
 * peptide fingerprints, and from each aligned peak list only its samples, both in input order. The
 * labeled flag is stored as given.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.interfaces.IPeakList;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;

import java.util.ArrayList;
import java.util.List;

@Datatype(structure = Structure.SIMPLE)
public class QualityControlResult {

	private List<PeptideFingerprints> peptideFingerprints;
	private List<List<ExperimentalData>> experimentalDatas;
	private boolean isLabeled;

	/**
	 * Index i of the fingerprints matches index i of results, and index i of experimentalDatas
	 * matches alignedPeakList. The two lists are built separately, so their sizes need not agree.
	 */
	public QualityControlResult(List<IPeakList<ExperimentalData>> alignedPeakList, List<IntersectedStrainResult> results, boolean labeled) {
		isLabeled = labeled;
		
		this.peptideFingerprints = new ArrayList<>();
		for (IntersectedStrainResult intersection : results) {
			PeptideFingerprints fingerprints = intersection.getFingerprints();
			peptideFingerprints.add(fingerprints);
		}
		
		this.experimentalDatas = new ArrayList<>();
		for(IPeakList<ExperimentalData> data : alignedPeakList){
			experimentalDatas.add(data.getExperimentalData());
		}
	}

	/**
	 * Returns the internal list itself, so a caller's changes show up in this result.
	 */
	public List<PeptideFingerprints> getPeptideFingerprints() {
		return peptideFingerprints;
	}
	
	public List<List<ExperimentalData>> getExperimentalDatas() {
		return experimentalDatas;
	}
	
	public boolean isLabeled() {
		return isLabeled;
	}
}
