/*
 * Holds a list of labeled groups of samples, where each sample should carry exactly one spectrum,
 * and answers which peak masses occur in which samples. Every query walks the list afresh. The
 * samples are flattened group by group, the peak masses are the sorted union over all their
 * spectra, and presence arrays follow the flattened sample order, either across all samples or
 * within one class. Nothing is cached, so each call reflects the list's current contents.
 */
package es.pelvefen.ei.sing.wine.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

@Datatype(structure=Structure.LIST)
public class AlignedLabeledData {
	/**
	 * Boxes a float so a TreeSet can sort and deduplicate masses by Float.compare; the set uses
	 * only compareTo, so no equals or hashCode is needed, and 0.0f and -0.0f count as different
	 * masses.
	 */
	private static final class FloatWrap implements Comparable<FloatWrap> {
		private final float value;
		
		public FloatWrap(float value) {
			this.value = value;
		}
		
		public float getValue() {
			return value;
		}
		
		@Override
		public int compareTo(FloatWrap o) {
			return Float.compare(value, o.getValue());
		}
	}
	
	private final List<LabeledData> data;
	
	public AlignedLabeledData(List<LabeledData> data) {
		// The list is kept as passed, not copied, so later changes by the caller show in every
		// query.
		this.data = data;
	}
	
	@ListElements
	public List<LabeledData> getData() {
		return data;
	}
	
	public Map<Float, Boolean[]> getPeaksPresence() {
		Map<Float, Boolean[]> presences = new HashMap<Float, Boolean[]>();
		
		for (float peak : getPeaks()) {
			presences.put(peak, getPeakPresence(peak));
		}
		
		return presences;
	}
	
	@SuppressWarnings("unchecked")
	public Map<Float, Boolean[]>[] getPeaksPresenceByClass() {
		// Slot i holds the presence map of the i-th class as getSampleClasses iterates it, and
		// each map has every peak mass as a key.
		Map<Float, Boolean[]>[] presences = new HashMap[getNumClasses()];
		
		int classIndex = 0;
		for(String className : getSampleClasses()) {
			presences[classIndex] = new HashMap<Float, Boolean[]>();
			
			for (float peak : getPeaks()) {
				presences[classIndex].put(peak, getPeakPresenceByClass(peak, className));
			}
			
			classIndex++;
		}
		
		return presences;
	}
	
	public Boolean[] getPeakPresence(float mass) {
		// One entry per flattened sample; for example, with two groups of two samples each, index
		// 2 is the first sample of the second group.
		SpectrumData[] spectra = getSamples();
		Boolean[] values = new Boolean[spectra.length];
		
		for (int i=0; i<spectra.length; i++) {
			values[i] = spectra[i].hasMass(mass);
		}
		
		return values;
	}
	
	public Boolean[] getPeakPresenceByClass(float mass, String className) {
		LabeledExperimentalData[] labeledSpectra = getSamplesExperimentalData();
		List<Boolean> values = new ArrayList<Boolean>();
		
		for (int i=0; i<labeledSpectra.length; i++) {
			// Matching uses each sample's own class name, so the array is as long as the number of
			// samples of that class, and a sample with a null class name fails with
			// NullPointerException.
			if (labeledSpectra[i].getClassName().equals(className)) {
				values.add(labeledSpectra[i].data[0].hasMass(mass));
			}
		}
		
		return values.toArray(new Boolean[values.size()]);
	}
	
	private SpectrumData[] getSamples() {
		List<SpectrumData> spectra = new ArrayList<SpectrumData>();
		
		for (LabeledData lData : data) {
			for (LabeledExperimentalData leData : lData.getExperimentalData()) {
				// A sample with zero or several spectra makes every query that flattens the
				// samples throw.
				if (leData.data.length != 1) {
					throw new IllegalStateException("Samples must have only one spectrum");
				}
				
				spectra.add(leData.data[0]);
			}
		}
		
		return spectra.toArray(new SpectrumData[spectra.size()]); 
	}
	
	private LabeledExperimentalData[] getSamplesExperimentalData() {
		List<LabeledExperimentalData> spectra = new ArrayList<LabeledExperimentalData>();
		
		for (LabeledData lData : data) {
			for (LabeledExperimentalData leData : lData.getExperimentalData()) {
				if (leData.data.length != 1) {
					throw new IllegalStateException("Samples must have only one spectrum");
				}
				
				spectra.add(leData);
			}
		}
		
		return spectra.toArray(new LabeledExperimentalData[spectra.size()]); 
	}
	
	public float[] getPeaks() {
		// For example, spectra with masses {2.0, 1.5} and {1.5, 3.0} give [1.5, 2.0, 3.0], because
		// the set both sorts and drops repeats.
		SortedSet<FloatWrap> peaks = new TreeSet<FloatWrap>();
		
		for (SpectrumData sData : getSamples()) {
			for (IPeak peak : sData) {
				peaks.add(new FloatWrap(peak.getMass()));
			}
		}
		
		float[] values = new float[peaks.size()];
		
		int i=0;
		for (FloatWrap fw : peaks) {
			values[i++] = fw.getValue();
		}
		
		return values;
	}
	
	public int getNumClasses() {
		return getSampleClasses().length;
	}
	
	public int getNumSamples() {
		return getSamples().length;
	}
	
	public String[] getSampleIds() {
		List<String> ids = new LinkedList<String>();
		
		for (LabeledData lData : data) {
			for (LabeledExperimentalData leData : lData.getExperimentalData()) {
				ids.add(leData.getId());
			}
		}
		
		return ids.toArray(new String[ids.size()]);
	}
	
	public String[] getSampleClasses() {
		// Classes come from the group labels, one per distinct name, in no particular order.
		Set<String> ids = new HashSet<String>();
		
		for (LabeledData lData : data) {
			ids.add(lData.getClassName());
		}
		
		return ids.toArray(new String[ids.size()]);
	}
}
