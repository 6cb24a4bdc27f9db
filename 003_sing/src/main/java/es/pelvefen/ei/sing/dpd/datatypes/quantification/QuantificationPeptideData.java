/*
 * A table of QuantificationPeptide rows, whose column names match QuantificationPeptide.toArray.
 * It may be bound to a QuantificationExperiment, whose amount of internal standard is applied to
 * the peptides. addPeptide stamps the experiment's amount onto each new row. setExperiment
 * rewrites the amount on all existing rows, using 1.0 when the argument is not a quantification
 * experiment. quantities returns the raw ratios, not scaled by that amount.
 */
package es.pelvefen.ei.sing.dpd.datatypes.quantification;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.dpd.datatypes.IExperiment;
import es.pelvefen.ei.sing.peptideanalysis.tad.Overlapeable;
import es.pelvefen.ei.sing.peptideanalysis.tad.Quantitable;
import es.pelvefen.ei.sing.peptideanalysis.tad.VectorMatrixData;

import java.util.ArrayList;
import java.util.List;

@Datatype(structure=Structure.SIMPLE, namingMethod="getName", removable=true, removeMethod="clear")
public class QuantificationPeptideData extends VectorMatrixData<QuantificationPeptide> implements Overlapeable, Quantitable<Float> {
    
	private static final long serialVersionUID = 1L;

	private QuantificationExperiment experiment;
    
    public QuantificationPeptideData(String name) {
    	// With no experiment, peptides added later get the default amount of 1.0.
    	this(name, null);
    }
    
    public QuantificationPeptideData(String name, QuantificationExperiment experiment) {
        super();
        
        this.name = name;
        this.experiment = experiment;
        // The order must match QuantificationPeptide.toArray, which supplies the column values.
        this.fieldNames = new String[] {
    		"Overlapping",
    		"Mass In-Silico",
    		"Ratio",
    		"Std. Dev.",
    		"Amount of Protein",
    		"Theoretical Peptide Sequence"
        };
    }
    
    public void setExperiment(IExperiment experiment) {
    	// A null argument or any other IExperiment detaches the table and resets every peptide to
    	// the neutral amount of 1.0.
    	if (experiment instanceof QuantificationExperiment) {
    		this.experiment = (QuantificationExperiment) experiment;
    		
    		this.updateAmountOfInternalStandard(this.experiment.getAmountOfInternalStandard());
    	} else {
    		this.experiment = null;
    		
    		this.updateAmountOfInternalStandard(1.0F);
    	}
    }
    
    private void updateAmountOfInternalStandard(float amountOfInternalStandard) {
    	for (QuantificationPeptide peptide : this) {
			peptide.setAmountOfInternalStandard(amountOfInternalStandard);
		}
    }
    
    public IExperiment getExperiment() {
    	return this.experiment;
    }
    
    public void addPeptide(String seq, float mass, boolean superposicion, float dr, float ddt) {
    	if (this.experiment == null) {
    		this.add(new QuantificationPeptide(seq, mass, superposicion, dr, ddt));
    	} else {
    		this.add(new QuantificationPeptide(seq, mass, superposicion, dr, ddt, this.experiment.getAmountOfInternalStandard()));
    	}
    }
    
    /**
     * An out-of-range index returns false instead of throwing.
     */
    public boolean getOverlapping(int index) {
        if (index >= 0 && index < this.size()) 
            return this.get(index).isOverlapping();
        
        return false;
    }

    /**
     * Returns the unscaled ratios, ignoring the amount of internal standard.
     */
    public List<Float> quantities() {
    	ArrayList<Float> quantities = new ArrayList<Float>(this.size());
    	
    	for (QuantificationPeptide peptide : this) {
			quantities.add(peptide.getRatio());
		}
    	
    	return quantities;
    }
    
    @Override
    public QuantificationPeptideData clone() {
    	// The clone shares the experiment reference. Each peptide is copied with the amount it
    	// already has, and setExperiment is not re-run.
    	QuantificationPeptideData clone = new QuantificationPeptideData(this.name, this.experiment);
    	
    	for (QuantificationPeptide peptide : this) {
			clone.add(peptide.clone());
		}
    	
    	return clone;
    }
}
