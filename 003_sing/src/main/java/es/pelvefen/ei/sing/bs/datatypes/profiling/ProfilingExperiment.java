/*
 * Bundles one profiling comparison: a name, the normal and altered experimental data, and a
 * peptide intersection from which a Profiling is built at construction. Mass tolerance and
 * fingerprints are read through to the intersection rather than stored here. The AIBench
 * annotations expose the four parts in the order 1 to 4 and name the item by getName.
 */
package es.pelvefen.ei.sing.bs.datatypes.profiling;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedStrainResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;

import java.util.Observable;

@Datatype(structure = Structure.COMPLEX, namingMethod = "getName")
public class ProfilingExperiment extends Observable {
	private final String name;
	private final NormalExperimentalData normalData;
	private final AlteredExperimentalData alteredData;
	private final IntersectedStrainResult intersection;
	private final Profiling profiling;
	
	public ProfilingExperiment(String name, NormalExperimentalData normalData, AlteredExperimentalData alteredData, IntersectedStrainResult intersection) {
		this.name = name;
		this.normalData = normalData;
		this.alteredData = alteredData;
		this.intersection = intersection;
		this.profiling = new Profiling(this.intersection);
		
		// Changes the fingerprints object held by the intersection itself, so anything else
		// sharing that intersection also sees the count hidden; a null intersection throws
		// NullPointerException by this point.
		this.intersection.getFingerprints().setShowCount(false);
	}
	
	public String getName() {
		return this.name;
	}
	
	@Property(name = "Mass Peptide Tolerance")
	public float getMassPeptideTolerance() {
		return this.intersection.getMassPeptideTolerance();
	}
	
	@Clipboard(name = "Normal Data", order = 1)
	public NormalExperimentalData getNormalData() {
		return this.normalData;
	}
	
	@Clipboard(name = "Altered Data", order = 2)
	public AlteredExperimentalData getAlteredData() {
		return this.alteredData;
	}
	
	@Clipboard(name = "Peptide Fingerprints", order = 3)
	public PeptideFingerprints getFingerprints() {
		return this.intersection.getFingerprints();
	}
	
	@Clipboard(name = "Profiling Data", order = 4)
	public Profiling getProfiling() {
		return this.profiling;
	}
}
