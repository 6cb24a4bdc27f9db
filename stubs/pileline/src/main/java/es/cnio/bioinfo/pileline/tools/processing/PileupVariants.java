/*
 * Part of the stand-in for the PileLine library (es.cnio.bioinfo.pileline.*), which no registry
 * serves. Reads the single-base variants of a samtools "pileup -c" file (sequence, position,
 * reference base, IUPAC consensus, ...) for Pileup2SIFT and Pileup2Polyphen: each consensus is
 * decoded into its bases, and every base other than the reference is one variant. Indel lines
 * (reference '*'), lines without a variant and no-calls (N) give none.
 */
package es.cnio.bioinfo.pileline.tools.processing;

import java.io.BufferedReader;
import java.io.IOException;

import es.cnio.bioinfo.pileline.core.GenomicOrder;

abstract class PileupVariants {

	/**
	 * The bases an IUPAC code stands for; "" for codes that are not bases (N, '*', ...).
	 */
	static String bases(char iupac) {
		switch (Character.toUpperCase(iupac)) {
		case 'A': return "A";
		case 'C': return "C";
		case 'G': return "G";
		case 'T': return "T";
		case 'R': return "AG";
		case 'Y': return "CT";
		case 'S': return "CG";
		case 'W': return "AT";
		case 'K': return "GT";
		case 'M': return "AC";
		case 'B': return "CGT";
		case 'D': return "AGT";
		case 'H': return "ACT";
		case 'V': return "ACG";
		default: return "";
		}
	}

	/**
	 * Called once per variant base.
	 */
	abstract void variant(String sequence, long position, char reference, char alternative);

	void read(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			String[] fields = GenomicOrder.fields(line);
			GenomicOrder.Key key = GenomicOrder.key(fields, 0, 1);
			if (key == null || line.startsWith("#") || fields.length < 4 || fields[2].length() != 1 || fields[3].length() != 1) {
				continue;
			}
			char reference = Character.toUpperCase(fields[2].charAt(0));
			if (bases(reference).length() != 1) {
				continue;
			}
			String consensus = bases(fields[3].charAt(0));
			for (int i = 0; i < consensus.length(); i++) {
				if (consensus.charAt(i) != reference) {
					variant(key.sequence, key.position, reference, consensus.charAt(i));
				}
			}
		}
		in.close();
	}
}
