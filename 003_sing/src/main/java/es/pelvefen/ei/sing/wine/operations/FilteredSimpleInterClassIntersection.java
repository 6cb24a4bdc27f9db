/*
 * Builds a filtered consensus sample from each labeled sample and then intersects all of the
 * consensus samples together. Every sample is intersected alone with the parent operation, and its
 * single fingerprint keeps only peptides at or above intraSamplePOP. The consensus samples then
 * replace the parent's input for a final intersection. That result is wrapped together with the
 * original classified data.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecStrain;

import java.util.ArrayList;
import java.util.List;

@Operation(name="Filtered Simple Inter-class Intersection", description="Intersecs several strain data with different class and generates a peptide occurrence matrix.")
public class FilteredSimpleInterClassIntersection extends IntersecStrain {
	/**
	 * Classified input. The parent only ever sees single samples or the consensus samples built
	 * from them.
	 */
	protected LabeledData[] data;
	protected double intraSamplePOP = 0d;
	protected double intraClassPOP = 0d;
	
	public FilteredSimpleInterClassIntersection() {
		this(0d, 0d);
	}
	
	public FilteredSimpleInterClassIntersection(double intraSamplePOP, double intraClassPOP) {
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
	
	@Override
	@Port(
		direction=Direction.OUTPUT,
		order=1000
	)
	public InterClassIntersection intersecStrains() {
		List<ExperimentalData> expDataList = new ArrayList<>();
				
		for (LabeledData cData : this.data) {
			List<LabeledExperimentalData> expDatas = cData.getExperimentalData();
			
			for (LabeledExperimentalData expData : expDatas) {
				super.setExperimentalData(new ExperimentalData[] { expData });
				
				// Intersecting a sample on its own gives that sample's peptide presence across its
				// spectra.
				expDataList.add(convertToConsensus(expData, super.intersecStrains()));
			}
		}
		// Replaces the last single-sample input with all consensus samples, so the next
		// intersection spans every class.
		this.setExperimentalData(expDataList.toArray(new ExperimentalData[expDataList.size()]));
		
		// The returned object pairs the original labeled data, not the consensus samples, with the
		// combined intersection.
		return new InterClassIntersection(this.data, super.intersecStrains());
	}
	
	private final boolean isOverIntraSamplePOP(PeptidePresence presence) {
		if (presence.percentageOfPresence >= this.intraSamplePOP) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Produces a one-spectrum sample carrying the original id and class name. Its spectrum is
	 * named after the first original spectrum plus "#Consensus".
	 */
	private final LabeledExperimentalData convertToConsensus(
		LabeledExperimentalData leData, IntersectedStrainResult intersection
	) {
		PeptideFingerprints fingerprints = intersection.getFingerprints();
		
		// A single-sample intersection is expected to yield one fingerprint, so more than one is
		// rejected.
		if (fingerprints.data.length > 1) {
			throw new IllegalArgumentException("fingerprints must contain a single peptide fingerprint");
		} else {
			LabeledExperimentalData newCED = new LabeledExperimentalData(leData.getId(), 0.0f, 1, leData.getClassName());
			
			newCED.data[0] = new SpectrumData(
				leData.data[0].getName() + "#Consensus", leData.data[0].getSource(), leData.data[0].getPeakIntensity()
			);
			
			for (PeptidePresence presence : fingerprints.data[0]) {
				if (this.isOverIntraSamplePOP(presence)) {
					// The reference measurement stands in for the peptide across all of the
					// sample's spectra.
					newCED.data[0].add(presence.referenceMeasurement);
				}
			}
			
			return newCED;
		}
	}
}
