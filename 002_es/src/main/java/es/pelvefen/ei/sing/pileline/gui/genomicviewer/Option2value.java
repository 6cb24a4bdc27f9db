/*
 * Enumerates the pileup value kinds, from the reference base through the read qualities.
 */
package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

enum Option2value {
		Ref,
		Cons,
		PhredCons,
		SNPQuality,
		RMSReads,
		Depth,
		ReadBases,
		ReadQualities
}
