/*
 * One quantified peptide row. It holds the sequence, in-silico mass, overlap flag, ratio and
 * standard deviation, which are fixed, plus a mutable amount of internal standard that defaults to
 * 1. toArray returns column values in the order of QuantificationPeptideData's field names, and
 * the fifth column is derived from the ratio and the amount. toString formats the same values as
 * one tab-separated line.
 */
package es.pelvefen.ei.sing.dpd.datatypes.quantification;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class QuantificationPeptide implements Data, Cloneable {

    /**
     * These formatters are static and shared by every instance. toString resets their decimal
     * separator to '.' before each use, so the output does not follow the default locale.
     */
    private static final DecimalFormatSymbols DFS = new DecimalFormatSymbols();
    private static final DecimalFormat DFS_TWO_DECIMALS = new DecimalFormat("0.00");
    private static final DecimalFormat DFS_THREE_DECIMALS = new DecimalFormat("0.000");

    private final String PepSequence;
    private final float MassInSilico;
    private final boolean Overlapping;
    private final float Ratio;
    private final float StdDev;
    private float AmountOfInternalStandard;

    public QuantificationPeptide(String seq, float mass, boolean overlapping, float dr, float ddt) {
        this.PepSequence = seq;
        this.MassInSilico = mass;
        this.Overlapping = overlapping;
        this.Ratio = dr;
        this.StdDev = ddt;
        
        // With an amount of 1.0, the "Amount of Protein" column produced by toArray equals the
        // ratio.
        this.AmountOfInternalStandard = 1.0F;
    }

    public QuantificationPeptide(String seq, float mass, boolean overlapping, float dr, float ddt, float amountOfInternalStandard) {
        this.PepSequence = seq;
        this.MassInSilico = mass;
        this.Overlapping = overlapping;
        this.Ratio = dr;
        this.StdDev = ddt;
        
        this.AmountOfInternalStandard = amountOfInternalStandard;
    }
	
	@Property(name="Peptide Sequence")
    public final String getPepSequence() {
        return this.PepSequence;
    }
	
	@Property(name="In-Silico Mass")
    public final float getMassInSilico() {
        return this.MassInSilico;
    }
	
	@Property(name="Overlapping")
    public final boolean isOverlapping() {
        return this.Overlapping;
    }
	
	@Property(name="Ratio")
	public final float getRatio() {
		return this.Ratio;
	}
	
	@Property(name="Std. Dev.")
	public final float getStdDev() {
		return this.StdDev;
	}
	
	@Property(name="Amount of Internal Standard")
	public float getAmountOfInternalStandard() {
		return this.AmountOfInternalStandard;
	}
	
	/**
	 * This is the only mutable field. QuantificationPeptideData.setExperiment rewrites it on every
	 * peptide it holds.
	 */
	public void setAmountOfInternalStandard(float amountOfInternalStandard) {
		this.AmountOfInternalStandard = amountOfInternalStandard;
	}
	
	public Object[] toArray() {
		// The order matches QuantificationPeptideData's fieldNames. The fifth value is ratio times
		// amount, so a ratio of 0.8 with an amount of 2.5 gives 2.0.
		return new Object[] {
			this.Overlapping,
			this.MassInSilico,
			this.Ratio,
			this.StdDev,
			this.Ratio * this.AmountOfInternalStandard,
			this.PepSequence
		};
	}

    @Override
    public String toString() {
		DFS.setDecimalSeparator('.');
		DFS_TWO_DECIMALS.setDecimalFormatSymbols(DFS);
		DFS_THREE_DECIMALS.setDecimalFormatSymbols(DFS);
		
        // A leading "*" marks an overlapping peptide and a space a non-overlapping one. The
        // standard deviation is shown halved, and the product is rounded to three places but
        // printed with two. For example, mass 1234.567, ratio 0.8, std dev 0.06, amount 2 and
        // sequence SEQ give "*[1234.57]\t[DR:0.800±0.03±1.60]\t[SEQ]".
        String valret = (this.Overlapping ? "*" : " ") + 
    			"[" + DFS_TWO_DECIMALS.format((Math.rint(this.MassInSilico * 100)) / 100) + "]" +
    			"\t[DR:" + DFS_THREE_DECIMALS.format((Math.rint(this.Ratio * 1000)) / 1000) + '\u00B1' + DFS_TWO_DECIMALS.format((Math.rint((this.StdDev / 2) * 100)) / 100) + '\u00B1' + DFS_TWO_DECIMALS.format((Math.rint(this.Ratio * this.AmountOfInternalStandard  * 1000)) / 1000) + "]" +
    			"\t[" + this.PepSequence + "]";
        
        return valret;
    }
    
    @Override
    public QuantificationPeptide clone() {
    	return new QuantificationPeptide(
    		this.PepSequence, 
			this.MassInSilico, 
			this.Overlapping, 
			this.Ratio, 
			this.StdDev, 
			this.AmountOfInternalStandard
    	);
    }
    
}
