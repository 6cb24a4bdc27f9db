/*
 * Stand-in for PileLine's Pileup2SIFT tool (es.cnio.bioinfo.pileline.tools.processing), which no
 * registry serves. Writes the single-base variants of a "pileup -c" file as SIFT genome input in
 * residue-based coordinates: "chromosome,position,orientation,reference/variant", one line per
 * variant base, orientation 1 (pileups are on the forward strand) and the chromosome without a
 * leading "chr".
 */
package es.cnio.bioinfo.pileline.tools.processing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class Pileup2SIFT {

	public static void main(BufferedReader in, final PrintStream out) throws IOException {
		new PileupVariants() {
			void variant(String sequence, long position, char reference, char alternative) {
				String chromosome = sequence.startsWith("chr") ? sequence.substring(3) : sequence;
				out.println(chromosome + "," + position + ",1," + reference + "/" + alternative);
			}
		}.read(in);
		out.flush();
	}
}
