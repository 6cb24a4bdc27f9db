/*
 * Stand-in for PileLine's Pileup2Polyphen tool (es.cnio.bioinfo.pileline.tools.processing), which no
 * registry serves. Writes the single-base variants of a "pileup -c" file as PolyPhen-2 batch query
 * lines in genomic coordinates: "chrN:position reference/variant", one line per variant base, with
 * "chr" put before chromosome names that lack it.
 */
package es.cnio.bioinfo.pileline.tools.processing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class Pileup2Polyphen {

	public static void main(BufferedReader in, final PrintStream out) throws IOException {
		new PileupVariants() {
			void variant(String sequence, long position, char reference, char alternative) {
				String chromosome = sequence.startsWith("chr") ? sequence : "chr" + sequence;
				out.println(chromosome + ":" + position + " " + reference + "/" + alternative);
			}
		}.read(in);
		out.flush();
	}
}
