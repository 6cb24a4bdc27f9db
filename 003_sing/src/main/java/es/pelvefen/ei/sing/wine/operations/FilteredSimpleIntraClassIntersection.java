/*
 * Turns each unlabeled sample into a filtered consensus sample and then intersects all of those
 * consensus samples. Each sample is first intersected alone by the parent. Peptides below
 * intraSamplePOP are dropped from its single fingerprint, leaving one "#Consensus" spectrum. The
 * consensus array then becomes the parent's input for the final intersection, and it is also the
 * data stored in the result.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;

import java.util.ArrayList;
import java.util.List;

@Operation(name="Filtered Simple Intra-class Intersection", description="Intersecs an unlabeled dataset")
public class FilteredSimpleIntraClassIntersection extends IntersecStrain {
	/**
	 * Unlabeled samples to process. Each one is passed to the parent individually before the final
	 * pass.
	 */
	protected List<ExperimentalData> data;
	protected double intraSamplePOP = 0d;
	protected double intraClassPOP = 0d;
	
	public FilteredSimpleIntraClassIntersection() {
		this(0d, 0d);
	}
	
	public FilteredSimpleIntraClassIntersection(double intraSamplePOP, double intraClassPOP) {
		this.intraSamplePOP = intraSamplePOP;
		this.intraClassPOP = intraClassPOP;
		this.data = null;
	}
	

	@Port(
		direction=Direction.INPUT, 
		name="Unclassified Data", 
		description="Data to interesect",
		allowNull = false,
		order=0
	)
	public void setData(List<ExperimentalData> data) {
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
	
	@Override
	@Port(
		direction=Direction.OUTPUT,
		order=1000
	)
	public IntraClassIntersection intersecStrains() {
		List<ExperimentalData> expDataList = new ArrayList<>();
				
		for (ExperimentalData expData : this.data) {
			// A one-element input makes the parent's intersection describe only this sample.
			super.setExperimentalData(new ExperimentalData[] { expData });
			expDataList.add(convertToConsensus(expData, super.intersecStrains()));
		}
		
		ExperimentalData[] dataArray = expDataList.toArray(new ExperimentalData[expDataList.size()]);	
		// The consensus samples replace the last single-sample input before the combined
		// intersection runs.
		this.setExperimentalData(dataArray);
		
		// Uses the fixed label "None" and stores the consensus array rather than the original
		// samples.
		return new IntraClassIntersection("None", dataArray, super.intersecStrains());
	}
	
	private final boolean isOverIntraSamplePOP(PeptidePresence presence) {
		if (presence.percentageOfPresence >= this.intraSamplePOP) {
			return true;
		} else {
			return false;
		}
	}
	
	private final ExperimentalData convertToConsensus(
		ExperimentalData leData, IntersectedStrainResult intersection
	) {
		PeptideFingerprints fingerprints = intersection.getFingerprints();
		
		// More than one fingerprint means the input was not a single sample, so it is rejected.
		if (fingerprints.data.length > 1) {
			throw new IllegalArgumentException("fingerprints must contain a single peptide fingerprint");
		} else {
			// The new sample has room for exactly one spectrum, which is filled on the next line.
			ExperimentalData newCED = new ExperimentalData(leData.getId(), 0.0f, 1);
			
			newCED.data[0] = new SpectrumData(
				leData.data[0].getName() + "#Consensus", leData.data[0].getSource(), leData.data[0].getPeakIntensity()
			);
			
			for (PeptidePresence presence : fingerprints.data[0]) {
				if (this.isOverIntraSamplePOP(presence)) {
					newCED.data[0].add(presence.referenceMeasurement);
				}
			}
			
			return newCED;
		}
	}
}
