/*
 * Groups labeled aligned peak lists into one clusterizable set and flattens them for analysis. At
 * construction each instance takes a serial number from a static counter, and getName appends that
 * number to the id. getSamplesData gathers the samples of every list, and countSamples counts
 * them. listPeaks walks the spectra of those samples and returns each distinct peak mass in
 * ascending order.
 */
package es.pelvefen.ei.sing.rawms.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.data.interfaces.IClusterizable;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/* Class: LabeledAlignedPeakListSet
 * Package: es.pelvefen.ei.sing.rawms.datatypes
 * BEGIN
 */
@Datatype(structure = Structure.LIST, namingMethod = "getName", renameable = false, removable = true)
public class LabeledAlignedPeakListSet implements IClusterizable {

	/**
	 * Next serial number to hand out. It is public and static, so a reset from anywhere changes
	 * later names.
	 */
	public static int counter = 1;

	private final List<LabeledAlignedPeakList> data;
	private String id;
	private final int adsId;

	public LabeledAlignedPeakListSet(String id, List<LabeledAlignedPeakList> data) {
		this.id = id;
		this.data = data;
		this.adsId = counter++;
	}

	@ListElements(modifiable = false)
	public List<LabeledData> getExperimentalData() {
		// Returns a new list typed as LabeledData, so callers cannot add to or remove from the
		// stored list through it.
		return new ArrayList<LabeledData>(data);
	}

	/**
	 * Order follows the lists, then each list's samples; a sample held by two lists is added
	 * twice.
	 */
	public List<LabeledExperimentalData> getSamplesData(){
		List<LabeledExperimentalData> samplesData = new ArrayList<LabeledExperimentalData>();

		for(LabeledData ldata:data){
			samplesData.addAll(ldata.getExperimentalData());
		}

		return samplesData;
	}

	public int countSamples(){
		return getSamplesData().size();
	}

	/**
	 * No separator is inserted: id "set" with serial number 3 gives "set3".
	 */
	public String getName(){
		return id + adsId;
	}

	public List<Double> listPeaks(){
		SortedSet<Double> peaks = new TreeSet<Double>();

		for(LabeledExperimentalData ledata:getSamplesData()){
			
			for(SpectrumData spectrum:ledata.data){
				for(IPeak peak:spectrum){
					// Masses are widened to double, and the TreeSet drops repeats and sorts the
					// rest: masses 500.5, 300.2, 500.5 yield [300.2, 500.5].
					peaks.add((double)peak.getMass());
				}
			}
		}

		return new ArrayList<>(peaks);
	}
}
/*
 * END Class: LabeledAlignedPeakListSet
 */
