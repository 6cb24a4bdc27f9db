/*
 * Base for one analysis result of an experiment. It keeps the peptide data sets produced by a run
 * (real, non-labeled, filtered and intersected) together with the tolerance, I4/I0 ratio and
 * overlapping values in force at that run. These parameters are copied in at construction and stay
 * fixed, while the overlapping mass is read from the experiment on each call. The result builds
 * its display name from the experiment's name and removes itself by asking the experiment to drop
 * it. getFinalResult and store from IResult are not defined here, so concrete subclasses supply
 * them.
 */
package es.pelvefen.ei.sing.dpd.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.ExperimentIntersec;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.FilteredPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.IntersecPeptide;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.NonLabeledRealPeptideDataSet;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptide;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.RealPeptideDataSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Datatype(structure = Structure.COMPLEX, namingMethod = "getName",
		removable = true, removeMethod = "remove")
public abstract class AbstractResult implements Serializable, IResult {
	private static final long serialVersionUID = 1L;
	/**
	 * The only mutable field; setName changes the prefix that getName shows.
	 */
	protected String name;
	protected final IExperiment experiment;
	protected final RealPeptideDataSet realPeptide;
	protected final NonLabeledRealPeptideDataSet nonLabeledPeptides;
	protected final FilteredPeptideDataSet filteredPeptide;
	protected final ExperimentIntersec intersec;
	protected final float peptideTolerance;
	protected final float ratioI4I0;
	protected final float experimentalOverlapping;
	
	public AbstractResult(IExperiment experiment, RealPeptideDataSet realPeptide, 
			NonLabeledRealPeptideDataSet nonLabeledPeptides, FilteredPeptideDataSet filteredPeptide, 
			ExperimentIntersec intersec, float peptideTolerance, float ratioI4I0, float experimentalOverlapping){
		// Uses "Result" as the default name prefix.
		this("Result", experiment, realPeptide, nonLabeledPeptides, 
				filteredPeptide, intersec, peptideTolerance, ratioI4I0, experimentalOverlapping);
	}
	
	public AbstractResult(String name, IExperiment experiment, RealPeptideDataSet realPeptide, 
			NonLabeledRealPeptideDataSet nonLabeledPeptides, FilteredPeptideDataSet filteredPeptide, 
			ExperimentIntersec intersec, float peptideTolerance, float ratioI4I0, float experimentalOverlapping){
		this.name = name;
		this.experiment = experiment;
		this.realPeptide = realPeptide;
		this.nonLabeledPeptides = nonLabeledPeptides;
		this.filteredPeptide = filteredPeptide;
		this.intersec = intersec;
		this.peptideTolerance = peptideTolerance;
		this.ratioI4I0 = ratioI4I0;
		this.experimentalOverlapping = experimentalOverlapping;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// Combines the prefix with the experiment's name; for example, "Result" and "Exp1" give
		// "Result: Exp1".
		return String.format("%s: %s", name, experiment.getName());
	}
	
	public void remove() {
		// Removal goes through the experiment so that its ResultList and observers are updated;
		// the experiment notifies only when the result was present.
		this.experiment.removeResult(this);
	}

	public IExperiment getExperiment() {
		return experiment;
	}

	public float getOverlappingMass() {
		// Not stored in the result, so it reflects whatever the experiment returns at the time of
		// the call.
		return experiment.getOverlappingMass();
	}
	
	@Property(name="Peptide Tolerance")
	public float getPeptideTolerance() {
		return peptideTolerance;
	}

	@Property(name="Experimental Overlapping")
	public float getExperimentalOverlapping() {
		return experimentalOverlapping;
	}

	@Property(name="Ratio I4/I0")
	public float getRatioI4I0() {
		return ratioI4I0;
	}
	
	@Clipboard(name="Real Peptides", order=1)
	public final RealPeptideDataSet getRealPeptides(){
		return realPeptide;
	}
	
	@Clipboard(name="Non-labeled Peptides", order=2)
	public NonLabeledRealPeptideDataSet getNonLabeledPeptides() {
		return nonLabeledPeptides;
	}

	@Clipboard(name="Filtered Peptides", order=3)
	public final FilteredPeptideDataSet getFilteredPeptide() {
		return filteredPeptide;
	}
	
	@Clipboard(name="Intersection Peptides", order=4)
	public final ExperimentIntersec getIntersec() {
		return intersec;
	}
	
	/**
	 * Collects the in-silico mass of each filtered peptide at position index of the data array. An
	 * index outside 0 to length-1 gives an empty list instead of an exception; for example, index
	 * 3 with a length of 3 returns [].
	 */
	public List<Float> getMassInSilicoFiltered(int index){
		List<Float> list = new ArrayList<Float>();
		if(index >= 0 && index < filteredPeptide.data.length){
			for(RealPeptide res : filteredPeptide.data[index]){
				list.add(res.MassInSilico);
			}
		}
		return list;
	}
	
	/**
	 * Same as the filtered variant but over the intersection data; each IntersecPeptide adds its
	 * MassInSilico in iteration order.
	 */
	public List<Float> getMassInSilicoIntersected(int index){
		List<Float> list = new ArrayList<Float>();
		if(index >= 0 && index < intersec.data.length){
			for(IntersecPeptide res : intersec.data[index]){
				list.add(res.MassInSilico);
			}
		}
		return list;
	}
}
