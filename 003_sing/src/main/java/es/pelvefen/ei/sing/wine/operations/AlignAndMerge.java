/*
 * Turns the result of a cross-class peak intersection into one binary spectrum per sample, then
 * merges samples that share an id within a class. The configured intersection object runs first.
 * Its mass correspondence table gives, for each reference mass, one slot per sample. A non-null
 * slot means that sample has an aligned peak at that mass, which becomes a peak of intensity 1.
 * The per-class sets are then passed through merge and sorted by id before being wrapped as the
 * output classes.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

@Operation(name = "Align and Merge")
public class AlignAndMerge {

	/**
	 * Every input port forwards its value to this object, so all of them must be set before
	 * alignAndMerge runs the intersection.
	 */
	private FilteredInterClassIntersecStrain intersection =
		new FilteredInterClassIntersecStrain();
	
	/**
	 * Used only in merge: when true, an id that appears once in its class is dropped instead of
	 * being kept unchanged.
	 */
	private boolean discardUnaligned = false;

	@Port(
		direction = Direction.INPUT,
		name = "Strain Peptides", description = "Strains to intersec.", allowNull = false,
		order = 1
	)
	public void setClassifiedData(LabeledData[] data) {
		intersection.setData(data);
	}
	
	@Port(
		direction = Direction.INPUT, 
		allowNull = false, name = "Normalization Method",
		description = "Normalize intra-strain spectra.",
		defaultValue = "None", order = 2
	)
	public void setNormalization(IntraNormalizations normalization) {
		intersection.setNormalization(normalization);
	}
	
	@Port(
		direction = Direction.INPUT, allowNull = true,
		name = "Peptide Mass Tolerance Type",
		description = "Type of peptide mass tolerace used: ppm, absolute or " +
			"relative to the mass (percentage).", 
		defaultValue = "ABSOLUTE", order = 4
	)
	public void setMassPeptideToleraceType(MassPeptideToleranceType massPeptideToleraceType) {
		intersection.setMassPeptideToleraceType(massPeptideToleraceType);
	}
	
	@Port(
		direction = Direction.INPUT, allowNull = false,
		name = "Peptide Mass Tolerance (m/z)",
		description = "Acceptable difference between two measurements of the same mass.",
		defaultValue = "0.5", order = 5
	)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		intersection.setMassPeptideTolerance(massPeptideTolerance);
	}
	
	@Port(
		direction = Direction.INPUT, name = "Threshold", description = "PoP Threshold",
		defaultValue = "0", allowNull = false, order = 6 
	)
	public void setThreshold(double threshold) {
		intersection.setIntraSamplePOP(threshold);
	}

	@Port(
		direction = Direction.INPUT, allowNull = false,
		name = "Discard Unaligned",
		description = "Discard spectra that was not aligned with other spectra",
		defaultValue = "false",
		order = 7
	)
	public void setDiscardUnaligned(boolean discardUnaligned) {
		this.discardUnaligned = discardUnaligned;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public LabeledData[] alignAndMerge() {
		final InterClassIntersection intersection = this.intersection.intersecStrains();
		final LabeledData[] data = intersection.getClassifiedData();
	
		// Keyed by class name in a TreeMap, so the output classes come out in natural string
		// order. Two inputs with the same class name end up sharing one set, because the second
		// put happens before any sample is added.
		final Map<String, Set<LabeledExperimentalData>> classData =
			new TreeMap<String, Set<LabeledExperimentalData>>();
		
		for (LabeledData cData : data) {
			classData.put(cData.getClassName(), new HashSet<LabeledExperimentalData>());
		}
	
		// Copied into a TreeMap so reference masses are visited in ascending order, which makes
		// the peaks of each new spectrum ascending as well.
		final Map<Float, Float[]> masses =
			new TreeMap<Float, Float[]>(intersection.getMassCorrespondence());
		
		// Running sample position across all classes, in the order the classified data lists them.
		// It assumes each Float[] in the correspondence has one slot per sample in that same
		// order.
		int index = 0;

		for (LabeledData cData : data) {
			for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
				final SpectrumData spectrum = 
					new SpectrumData(ceData.getId(), "", Float.NaN);
				
				for (Entry<Float, Float[]> mass : masses.entrySet()) {
					// For example, with {100.0: [100.1, null], 200.0: [null, 199.8]}, sample 0
					// gets a single peak at 100.0 and sample 1 a single peak at 200.0. Peaks are
					// placed at the reference mass, not at the measured one.
					if (mass.getValue()[index] != null) {
						spectrum.add(new Peak(mass.getKey(), 1f));
					}
				}
				
				final ExperimentalData eData =
					new ExperimentalData(ceData.getId(), Float.NaN, 1);
				eData.data[0] = spectrum;
				classData.get(cData.getClassName()).add(new LabeledExperimentalData(eData, cData.getClassName()));
				index++;
			}
		}
		
		final LabeledData[] newData = new LabeledData[classData.size()];
		
		int i = 0;
		for (Entry<String, Set<LabeledExperimentalData>> classDataEntry : classData.entrySet()) {
			final String className = classDataEntry.getKey();
			final Set<LabeledExperimentalData> ceDatas = classDataEntry.getValue();
			
			final List<LabeledExperimentalData> mergedCEDatas = 
				new ArrayList<LabeledExperimentalData>(merge(className, ceDatas));
			
			// Restores a stable order by id, since merge returns a HashSet whose iteration order
			// is not defined.
			Collections.sort(mergedCEDatas, new Comparator<LabeledExperimentalData>() {
				@Override
				public int compare(LabeledExperimentalData o1, LabeledExperimentalData o2) {
					return o1.getId().compareTo(o2.getId());
				}
			});
			
			newData[i] = new LabeledData(className, className, mergedCEDatas);
			i++;
		}
		
		return newData;
	}
	
	/**
	 * Groups the samples of one class by id. A group of two or more is replaced by a single
	 * spectrum holding the union of their masses. For example, masses {100, 200} and {200, 300}
	 * give {100, 200, 300}, each with intensity 1. A single-member group is either kept as it is
	 * or dropped and reported on stderr, depending on discardUnaligned.
	 */
	private final Set<LabeledExperimentalData> merge(
		String className, Set<LabeledExperimentalData> data
	) {
		final Map<String, Set<LabeledExperimentalData>> map = 
			new HashMap<String, Set<LabeledExperimentalData>>();
		
		for (LabeledExperimentalData ceData : data) {
			String id = ceData.getId();
			
			if (!map.containsKey(id)) {
				map.put(id, new HashSet<LabeledExperimentalData>());
			}
			
			map.get(id).add(ceData);
		}
		
		final Set<LabeledExperimentalData> mergedData =
			new HashSet<LabeledExperimentalData>();
		
		for (Entry<String, Set<LabeledExperimentalData>> toMergeEntry : map.entrySet()) {
			final Set<LabeledExperimentalData> toMerge = toMergeEntry.getValue();
			
			if (toMerge.size() > 1) {
				// TreeSet removes masses shared by several samples and keeps them ascending.
				final Set<Float> masses = new TreeSet<Float>();
				
				for (LabeledExperimentalData ceData : toMerge) {
					masses.addAll(ceData.data[0].listMasses());
				}
				
				final SpectrumData spectrum = 
					new SpectrumData(toMergeEntry.getKey(), "", Float.NaN);
				
				for (Float mass : masses) {
					spectrum.add(new Peak(mass, 1f));
				}
				
				final ExperimentalData eData =
					new ExperimentalData(toMergeEntry.getKey(), Float.NaN, 1);
				eData.data[0] = spectrum;
				mergedData.add(new LabeledExperimentalData(eData, className));
			} else if (!discardUnaligned) {
				mergedData.add(toMerge.iterator().next());
			} else {
				System.err.println("Discarded: " + toMerge.iterator().next().getName());
			}
		}
		
		return mergedData;
	}
}
