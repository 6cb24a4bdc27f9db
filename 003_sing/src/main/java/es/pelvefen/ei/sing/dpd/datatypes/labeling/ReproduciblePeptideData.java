/*
 * Table of reproducible peptides with fixed column names, an optional link to its experiment and
 * an optional RSD threshold. Every constructor funnels into the three-argument one, which also
 * sets the column headers. Null is allowed for both the experiment and the threshold.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.dpd.datatypes.IExperiment;
import es.pelvefen.ei.sing.peptideanalysis.tad.Overlapeable;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

@Datatype(structure = Structure.SIMPLE, namingMethod = "getName", removable = true, removeMethod = "clear")
public class ReproduciblePeptideData extends VectorMatrixData<ReproduciblePeptide> implements  Overlapeable {

    private static final long serialVersionUID = 1L;

    private IExperiment experiment;
    private Float threshold;

    public ReproduciblePeptideData(final String name) {
	this(name, null, null);
    }

    public ReproduciblePeptideData(final String name,
	    IExperiment experiment) {
	this(name, experiment, null);
    }

    public ReproduciblePeptideData(final String name, final Float threshold) {
	this(name, null, threshold);
    }

    public ReproduciblePeptideData(final String name,
	    final IExperiment experiment, final Float threshold) {
	this.name = name;
	this.experiment = experiment;
	// The column order must stay in step with ReproduciblePeptide.toArray.
	this.fieldNames = new String[] { "Overlapping", "Mass In-Silico", "RSD",
		"Direct Ratio", "Direct Std. Dev.", "Inverse Ratio",
		"Inverse Std. Dev.", "p-value", "Theoretical Peptide Sequence" };
	this.threshold=threshold;
    }
    
    

    @Override
    public ReproduciblePeptideData clone(){
	// The copy shares the experiment reference, while each peptide is cloned, so editing the rows
	// of one table leaves the other intact.
	ReproduciblePeptideData clone=new ReproduciblePeptideData(this.name,this.experiment,this.threshold);
	
	for(ReproduciblePeptide peptide:this){
	    clone.add(peptide.clone());
	}
	
	return clone;
    }
   

    public void setExperiment(final IExperiment experiment) {
	this.experiment=experiment;
    }
    
    public IExperiment getExperiment(){
	return this.experiment;
    }

    /**
     * The row is built here, so its RSD is derived from dr and ir.
     */
    public void addPeptide(final String seq, final float mass,
	    final boolean superposicion, final float dr, final float ddt,
	    final float ir, final float idt, final double significance) {
	this.add(new ReproduciblePeptide(seq, mass, superposicion, dr, ddt, ir,
		idt, significance));
    }
    
    public void setThreshold(final Float threshold) {
	this.threshold=threshold;
    }
    
    @Override
    public Float getThreshold() {
	return this.threshold;
    }
    
    public int getThresholdIndex() {
	// Points at fieldNames[2], so moving the RSD column requires changing this number too.
	return 2; // RSD as Threshold
    }

    public boolean getOverlapping(final int index) {
	// An out-of-range index yields false rather than throwing.
	if(index>=0&&index<this.size()){
	    return this.get(index).isOverlapping();
	}
	return false;
    }

}
