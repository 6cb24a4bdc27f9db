/*
 * Holds one peptide with a direct and an inverse mean ratio, their standard deviations and a
 * significance value. The constructor derives an RSD from the two ratios, so clone passes only the
 * raw inputs and lets the RSD be recomputed. toArray feeds the table columns in the order the
 * peptide data table names them. toString builds a tab-separated text line with fixed decimals.
 */
package es.pelvefen.ei.sing.dpd.datatypes.labeling;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.peptideanalysis.tad.Data;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

@Datatype(structure = Structure.COMPLEX, namingMethod = "getPepSequence")
public class ReproduciblePeptide implements Data,Cloneable{
    /**
     * Shared, mutable formatting state. toString resets the decimal separator to a dot on every
     * call before formatting.
     */
    private final static DecimalFormatSymbols DFS = new DecimalFormatSymbols();
    private final static DecimalFormat DFS_TWO_DECIMALS;
    private final static DecimalFormat DFS_THREE_DECIMALS;

    static {
	DFS_TWO_DECIMALS = new DecimalFormat("0.00");
	DFS_THREE_DECIMALS = new DecimalFormat("0.000");
    }

    private final String pepSequence;
    private final float massInSilico;
    private final boolean overlapping;
    private final float directRatio;
    private final float directStdDev;
    private final float inverseRatio;
    private final float inverseStdDev;
    private final float rsd;
    private final double significance;

    @Override
    public ReproduciblePeptide clone(){
	return new ReproduciblePeptide(pepSequence,massInSilico,overlapping,directRatio,directStdDev,inverseRatio,inverseStdDev,significance);
    }
    
    

    public ReproduciblePeptide(final String seq, final float mass,
	    final boolean overlapping, final float dr, final float ddt,
	    final float ir, final float idt, final double significance) {
	this.pepSequence = seq;
	this.massInSilico = mass;
	this.overlapping = overlapping;

	this.directRatio = dr;
	this.directStdDev = ddt;
	this.inverseRatio = ir;
	this.inverseStdDev = idt;
	this.significance = significance;

	// RSD of the two ratios. The sample standard deviation with n = 2 divides by n − 1 = 1, which
	// leaves the plain square root of the summed squares. For dr 1 and ir 3: mean 2, sd √2 ≈
	// 1.414, rsd ≈ 70.7. A mean of 0 gives an infinite or NaN rsd, because float division does not
	// throw.
	float mean = (this.directRatio + this.inverseRatio) / 2;
	float sd = (float) Math.sqrt(Math.pow((this.directRatio - mean), 2)
		+ Math.pow((this.inverseRatio - mean), 2));

	this.rsd = 100 * sd / mean;
    }

    @Property(name = "Peptide Sequence")
    public final String getPepSequence() {
	return this.pepSequence;
    }

    @Property(name = "In-Silico Mass")
    public final float getMassInSilico() {
	return this.massInSilico;
    }

    @Property(name = "Overlapping")
    public final boolean isOverlapping() {
	return this.overlapping;
    }

    @Property(name = "Direct Ratio")
    public final float getDirectRatio() {
	return this.directRatio;
    }

    @Property(name = "Direct Std. Dev.")
    public final float getDirectStdDev() {
	return this.directStdDev;
    }

    @Property(name = "Inverse Ratio")
    public final float getInverseRatio() {
	return this.inverseRatio;
    }

    @Property(name = "Inverse Std. Dev.")
    public final float getInverseStdDev() {
	return this.inverseStdDev;
    }

    @Property(name = "RSD")
    public final float getRsd() {
	return this.rsd;
    }

    @Property(name = "Significance")
    public double getSignificance() {
	return this.significance;
    }

    public Object[] toArray() {
	// The order matches the field names set by the peptide data table, with RSD at index 2.
	return new Object[] { this.overlapping, this.massInSilico, this.rsd,
		this.directRatio, this.directStdDev, this.inverseRatio,
		this.inverseStdDev, this.significance, this.pepSequence };
    }

    @Override
    public String toString() {
	DFS.setDecimalSeparator('.');
	DFS_TWO_DECIMALS.setDecimalFormatSymbols(DFS);
	DFS_THREE_DECIMALS.setDecimalFormatSymbols(DFS);

	// Values are rounded with Math.rint before formatting, and the deviations are halved first.
	// For example, mass 1234.567 prints as [1234.57], and a direct std. dev. of 0.5 prints as
	// ±0.25. An overlapping peptide starts with *, otherwise with a space.
	final String valret = (this.overlapping ? "*" : " ")
		+ "["
		+ DFS_TWO_DECIMALS.format(Math.rint(this.massInSilico * 100F) / 100D)
		+ "]\t" + "[RSD:"
		+ DFS_TWO_DECIMALS.format(Math.rint(this.rsd * 100F) / 100d)
		+ "%]\t" + "[DR:"
		+ DFS_THREE_DECIMALS.format(Math.rint(this.directRatio * 1000F)
			/ 1000D) + '±'
		+ DFS_TWO_DECIMALS.format(Math.rint(this.directStdDev / 2F * 100F) / 100D)
		+ "]\t" + "[IR:"
		+ DFS_THREE_DECIMALS.format(Math.rint(this.inverseRatio * 1000F)
			/ 1000D) + '±'
		+ DFS_TWO_DECIMALS.format(Math.rint(this.inverseStdDev / 2F * 100F) / 100D)
		+ "]\t" + "[" + this.pepSequence + "]";

	return valret;
    }
}
