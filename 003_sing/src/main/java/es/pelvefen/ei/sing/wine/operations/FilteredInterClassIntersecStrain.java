/*
 * Filters each class's strains by peptide presence and then intersects the filtered classes with
 * one another. The parent intersection runs twice. The first pass runs once per class, with every
 * sample wrapped as its own single-sample class, which yields one fingerprint per sample. Each
 * fingerprint is then rebuilt keeping only peptides that pass both the intra-sample and the
 * intra-class thresholds. The rebuilt classes are handed back to the parent, and its second
 * intersection is the returned result. Each call to super.setData replaces the parent's input, so
 * the first pass and the final pass must stay in this order.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.InterClassIntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Operation(name="Filtered Inter-class Intersection", description="Intersecs several strain data with different class and generates a peptide occurrence matrix.")
public class FilteredInterClassIntersecStrain extends InterClassIntersecStrain {
	/**
	 * Holds the caller's classified input. The parent's own input is set separately through
	 * super.setData for each pass.
	 */
	protected LabeledData[] data;
	/**
	 * Minimum percentage of presence a peptide needs within a single sample. It is compared with
	 * >=, so a peptide exactly at the threshold is kept.
	 */
	protected double intraSamplePOP = 0d;
	/**
	 * Minimum fraction of a class's samples in which a matched peptide must also pass the
	 * intra-sample threshold.
	 */
	protected double intraClassPOP = 0d;
	/**
	 * When true, each sample collapses into one "#Consensus" spectrum of reference measurements.
	 * Otherwise the sample's individual spectra are kept, each with its own filtered measurements.
	 */
	protected boolean createConsensus = false;
	
	public FilteredInterClassIntersecStrain() {
		this(0d, 0d);
	}
	
	public FilteredInterClassIntersecStrain(double intraSamplePOP, double intraClassPOP) {
		this.intraSamplePOP = intraSamplePOP;
		this.intraClassPOP = intraClassPOP;
		this.data = null;
	}
	

	@Port(
		direction=Direction.INPUT, 
		name="Classified Data", 
		description="Strains grouped in classes",
		allowNull = false,
		order=0
	)
	@Override
	public void setData(LabeledData[] data) {
		this.data = data;
	}

	@Override
	public void setExperimentalData(ExperimentalData[] spectraIntersections) {
		super.setExperimentalData(spectraIntersections);
	}
	
	@Port(
		direction=Direction.INPUT,
		name="Intra-sample PoP",
		description="Intra-sample percentage of presence",
		defaultValue="0",
		allowNull = false,
		order = 100
	)
	public void setIntraSamplePOP(double intraSamplePOP) {
		this.intraSamplePOP = intraSamplePOP;
	}
	
	
	@Port(
		direction=Direction.INPUT,
		name="Intra-class PoP",
		description="Intra-class percentage of presence",
		defaultValue="0",
		allowNull = false,
		order = 101
	)
	public void setIntraClassPOP(double intraClassPOP) {
		this.intraClassPOP = intraClassPOP;
	}
	
	
	@Port(
		direction=Direction.INPUT,
		name="Create Consensus",
		description="Create the consensus spectrum",
		defaultValue="false",
		allowNull = false,
		order = 102
	)
	public void setCreateConsensus(boolean createConsensus) {
		this.createConsensus = createConsensus;
	}

	
	@Override
	@Port(
		direction=Direction.OUTPUT,
		order=1000
	)
	public InterClassIntersection intersecStrains() {
		// One slot per input class. filteredIndex advances exactly once per class, so every slot
		// is filled.
		LabeledData[] filteredCData = new LabeledData[this.data.length];
		int filteredIndex = 0;
		
		for (LabeledData labeledData : this.data) {
			// Turning every sample into its own class makes the parent's intersection produce one
			// fingerprint per sample of this class.
			LabeledExperimentalData[] ceData = new LabeledExperimentalData[labeledData.countExperimentalData()];
			LabeledData[] newCData = new LabeledData[ceData.length];
			List<String> ids = new ArrayList<>();
			
			labeledData.getExperimentalData().toArray(ceData);
			for (int j = 0; j < ceData.length; j++) {
				LabeledExperimentalData ced = ceData[j];
				
				// The parent receives a clone, while the original sample stays in ceData for
				// rebuilding afterwards.
				newCData[j] = new LabeledData(ced.getId(), ced.getClassName(), new LabeledExperimentalData[] { ced.clone() });
				ids.add(ced.getId());
			}
			super.setData(newCData);
			InterClassIntersection inter = super.intersecStrains();
			
			if (this.createConsensus) {
				filteredCData[filteredIndex++] = new LabeledData(
					labeledData.getId(), labeledData.getClassName(), 
					convertToConsensus(inter, labeledData.getClassName(), ceData)
				);
			} else {
				filteredCData[filteredIndex++] = new LabeledData(
					labeledData.getId(), labeledData.getClassName(), 
					convert(inter, labeledData.getClassName(), ceData)
				);
			}
		}
		super.setData(filteredCData);
		
		return super.intersecStrains();
	}
	
	private final boolean isOverIntraSamplePOP(PeptidePresence presence) {
		if (presence.percentageOfPresence >= this.intraSamplePOP) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Counts the fingerprints in which the peptide's corresponding mass is found within the
	 * inherited tolerance and passes intraSamplePOP, then divides by the number of
	 * correspondences. For example, with 4 samples where 3 qualify, the fraction is 0.75, which
	 * passes an intraClassPOP of 0.5.
	 */
	private final boolean isOverIntraClassPOP(InterClassIntersection intersection, Fingerprint fingerprint, PeptidePresence presence) {
		Map<Float, Float[]> massCorrespondence = intersection.getMassCorrespondence();
		
		// Every reference mass taken from this intersection's fingerprints is expected to be a key
		// of the correspondence map.
		if (!massCorrespondence.containsKey(presence.referenceMass)) {
			throw new IllegalArgumentException("Illegal peptide presence");
		} else {
			Float[] correspondences = massCorrespondence.get(presence.referenceMass);
			double count = 0d;
			int correspondenceIndex = 0;
			
			for (Fingerprint fp : intersection.getFingerprints().data) {
				// The correspondence array is parallel to the fingerprint list, and a null entry
				// means no matching mass in that sample.
				Float correspondence = correspondences[correspondenceIndex++];
				
				if (correspondence != null) {
					PeptidePresence pp = fp.getPresence(correspondence, this.massPeptideToleraceType, this.massPeptideTolerance);
	
					if (pp != null && pp.percentageOfPresence >= this.intraSamplePOP) {
						count++;
					}
				}
			}
						
			if ((count / correspondences.length) >= this.intraClassPOP) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	private final List<LabeledExperimentalData> convertToConsensus(
		InterClassIntersection intersection, String className, LabeledExperimentalData[] original
	) {
		List<LabeledExperimentalData> ceData = new ArrayList<>(original.length);
		int originalIndex = 0;
		
		// Pairs the i-th fingerprint with the i-th original sample, so this relies on the parent
		// preserving sample order.
		for (Fingerprint fingerprint : intersection.getFingerprints().data) {
			LabeledExperimentalData originalCED = original[originalIndex++];
			LabeledExperimentalData newCED = new LabeledExperimentalData(originalCED.getId(), 0.0f, 1, className);
			
			// Only the first original spectrum supplies the name, source and peak intensity of the
			// single consensus spectrum.
			newCED.data[0] = new SpectrumData(
				originalCED.data[0].getName() + "#Consensus", originalCED.data[0].getSource(), originalCED.data[0].getPeakIntensity()
			);
			
			for (PeptidePresence presence : fingerprint) {
				// Because of short-circuit evaluation, the costlier intra-class scan runs only for
				// peptides that already pass the intra-sample threshold.
				if (this.isOverIntraSamplePOP(presence) && this.isOverIntraClassPOP(intersection, fingerprint, presence)) {
					newCED.data[0].add(presence.referenceMeasurement);
				}
			}
			ceData.add(newCED);
		}
		
		return ceData;
	}
	
	private final List<LabeledExperimentalData> convert(
		InterClassIntersection intersection,
		String className,
		LabeledExperimentalData[] original
	) {
		List<LabeledExperimentalData> ceData = new ArrayList<>();
		int originalIndex =	0;
		
		for (Fingerprint fingerprint : intersection.getFingerprints().data) {
			LabeledExperimentalData originalCED = original[originalIndex];
			// Keeps as many spectra as the original sample so that measurement indexes still line
			// up.
			LabeledExperimentalData newCED = new LabeledExperimentalData(originalCED.getId(), 0.0f, originalCED.data.length, className);
			
			ceData.add(newCED);
			for (int j = 0; j < originalCED.data.length; j++) {
				SpectrumData originalSpectrum = originalCED.data[j];
				
				// Each spectrum reuses the original's name, source and peak intensity. Only
				// measurements of kept peptides are added afterwards.
				newCED.data[j] = new SpectrumData(originalSpectrum.getName(), originalSpectrum.getSource(), originalSpectrum.getPeakIntensity());
			}
			for (PeptidePresence presence : fingerprint) {
				if (this.isOverIntraSamplePOP(presence) && this.isOverIntraClassPOP(intersection, fingerprint, presence)) {
					System.out.println(presence.referenceMass);
					for (Map.Entry<Integer, IPeak> presenceEntry : presence.measurements.entrySet()) {
						// The key is the index of the spectrum inside the sample, so it must be
						// below originalCED.data.length.
						int j = presenceEntry.getKey().intValue();
						IPeak measurement = presenceEntry.getValue();
						
						if (measurement != null) {
							newCED.data[j].add(measurement.clone());
						}
					}
				}
			}
			// Advances only after the whole fingerprint is processed, keeping original aligned
			// with the fingerprint order.
			originalIndex++;
		}
		
		return ceData;
	}
}
