/*
 * Base for an experiment that pairs one in-silico data set with experimental data sets keyed by
 * id, a list of results and the matching parameters: peptide tolerance, I4/I0 ratio and
 * overlapping. Experimental data are stored and counted through the internal Hashtable. Results go
 * through the owned ResultList, which raises its own notifications when results are added. As an
 * Observable, the experiment itself notifies its observers when the tolerance or ratio changes and
 * when a result is removed, passing the removed result in that case.
 */
package es.pelvefen.ei.sing.dpd.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Clipboard;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Observable;

@Datatype(structure = Structure.COMPLEX, namingMethod = "getName",
		removable = true, removeMethod = "remove")
public abstract class AbstractExperiment extends Observable implements IExperiment {
	protected final String name;
	protected final InSilicoData inSilicoData;
	/**
	 * Keyed by ExperimentalData.getId(). Hashtable rejects null keys, so a null id in put, get,
	 * remove or containsKey throws NullPointerException.
	 */
	protected final Hashtable<String, ExperimentalData> data;
	protected final ResultList results;
	protected float peptideTolerance;
	protected float ratioI4I0;
	protected float experimentalOverlapping;
	/**
	 * Unlike the other parameters it has no setter and is fixed when the experiment is built.
	 */
	protected final float overlappingMass;
	
	public AbstractExperiment(String name, InSilicoData inSilicoData, 
			float peptideTolerance, float ratioI4I0, float experimentalOverlapping){
		this.name = name;
		this.inSilicoData = inSilicoData;
		this.peptideTolerance = peptideTolerance;
		this.ratioI4I0 = ratioI4I0;
		this.experimentalOverlapping = experimentalOverlapping;
		// Dereferences inSilicoData, so a null one makes construction fail with
		// NullPointerException.
		this.overlappingMass = inSilicoData.getOverlappingMass();
		
		this.data = new Hashtable<String, ExperimentalData>();
		this.results = new ResultList();
	}
	
	/**
	 * Goes through ResultList, which ignores a result already present and notifies the list's
	 * observers, not this experiment's.
	 */
	protected void addResult(IResult result){
		results.addResult(result);
	}
	
	public String getName() {
		return name == null ? "" : name;
	}

	@Property(name="Peptide Tolerance")
	public float getPeptideTolerance(){
		return this.peptideTolerance;
	}

	public void setPeptideTolerance(float peptideTolerance) {
		this.peptideTolerance = peptideTolerance;
		// setChanged must come first, because Observable.notifyObservers does nothing unless the
		// object is marked changed.
		this.setChanged();
		this.notifyObservers();
	}
	
	@Property(name="Ratio I4/I0")
	public float getRatioI4I0() {
		return ratioI4I0;
	}

	public void setRatioI4I0(float ratioI4I0) {
		this.ratioI4I0 = ratioI4I0;
		this.setChanged();
		this.notifyObservers();
	}

	public float getExperimentalOverlapping() {
		return experimentalOverlapping;
	}

	public void setExperimentalOverlapping(float experimentalOverlapping) {
		this.experimentalOverlapping = experimentalOverlapping;
	}

	@Property(name="Overlapping Mass Threshold")
	public float getOverlappingMass() {
		return overlappingMass;
	}

	@Clipboard(name="In-Silico Data", order=5)
	public InSilicoData getInSilicoData() {
		return inSilicoData;
	}
	
	public void addExperimentalData(ExperimentalData data){
		if(data != null){
			// A second entry with the same id replaces the first one.
			this.data.put(data.getId(), data);
		}
	}
	
	public void removeExperimentalData(String id){
		this.data.remove(id);
	}
	
	public ExperimentalData getExperimentalData(String id){
		return this.data.get(id);
	}
	
	public Collection<ExperimentalData> listExperimentalData(){
		// Returns the map's live view rather than a copy.
		return this.data.values();
	}
	
	public Collection<String> getExperimentalDataIds(){
		return this.data.keySet();
	}
	
	@Clipboard(name="Results", order=10)
	public ResultList getResults(){
		return this.results;
	}
	
	public void removeResult(IResult result){
		// Observers hear of the removal only if the result was actually in the list, and they
		// receive the removed result as the argument.
		if(results.removeResult(result)){
			this.setChanged();
			this.notifyObservers(result);
		}
	}
	
	public int countTotalSpectras(){
		int i = 0;
		for(String id : this.data.keySet()) {
			// Sums the length of each data set's data array; for example, sets holding 3 and 5
			// spectra give 8.
			i += this.data.get(id).data.length;
		}
		return i;
	}
	
	public int countSpectras(String id){
		// An unknown id yields 0 rather than an exception.
		if(this.data.containsKey(id)) {
			return this.data.get(id).data.length;
		}
		return 0;
	}
	
	public int countExperimentalData(){
		return data.size();
	}
	
	public void remove(){
		
	}
}
