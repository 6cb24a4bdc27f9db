/*
 * Stand-in for PileLine's TwoSamplesMC tool (es.cnio.bioinfo.pileline.tools), which no registry
 * serves. Compares the variants of two samples (A and B), given as "pileup -c" lines (sequence,
 * position, reference, consensus, ...); the other sample's lines are looked up with FastSeeker.
 * Every output line is the variant line followed by four columns: the consensus of A, its consensus
 * quality, the consensus of B and its consensus quality (cqCol is the 1-based consensus quality
 * column; NULL where a value is missing). With an annotation seeker (a BED or other interval file),
 * the line of each interval holding the position (start..end as written, both included) is added
 * after a tab.
 */
package es.cnio.bioinfo.pileline.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;

import es.cnio.bioinfo.pileline.core.FastSeeker;
import es.cnio.bioinfo.pileline.core.GenomicOrder;

public class TwoSamplesMC {

	private static final int CONSENSUS = 3;

	/**
	 * Writes the variants of one sample whose position is not a variant of the other sample and is
	 * homozygous-reference in the other sample's genotype (its consensus equals its reference);
	 * positions the other genotype does not cover are left out. swapped is false when variants
	 * belong to A and true when they belong to B.
	 */
	public static void findMutations(File variants, FastSeeker otherVariants, FastSeeker otherGenotype, FastSeeker annotation,
			boolean swapped, PrintStream out, int cqCol) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(variants));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] fields = GenomicOrder.fields(line);
				GenomicOrder.Key key = GenomicOrder.key(line, 0, 1);
				if (key == null) {
					continue;
				}
				if (first(otherVariants, key) != null) {
					continue;
				}
				String genotype = first(otherGenotype, key);
				if (genotype == null) {
					continue;
				}
				String[] other = GenomicOrder.fields(genotype);
				if (!GenomicOrder.field(other, CONSENSUS).equalsIgnoreCase(GenomicOrder.field(other, 2))) {
					continue;
				}
				if (swapped) {
					write(out, line, other, fields, key, annotation, cqCol);
				} else {
					write(out, line, fields, other, key, annotation, cqCol);
				}
			}
		} finally {
			in.close();
			out.flush();
		}
	}

	/**
	 * Writes the variants of A that are variants of B too: those with the same consensus in both
	 * samples, or with discrepant, those whose consensus differs. Declares ClassNotFoundException as
	 * its callers expect.
	 */
	public static void findGenotypeCommonVariants(File variantsA, FastSeeker variantsB, FastSeeker annotation, PrintStream out,
			int cqCol, boolean discrepant) throws IOException, ClassNotFoundException {
		BufferedReader in = new BufferedReader(new FileReader(variantsA));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				GenomicOrder.Key key = GenomicOrder.key(line, 0, 1);
				if (key == null) {
					continue;
				}
				String lineB = first(variantsB, key);
				if (lineB == null) {
					continue;
				}
				String[] fieldsA = GenomicOrder.fields(line);
				String[] fieldsB = GenomicOrder.fields(lineB);
				boolean same = GenomicOrder.field(fieldsA, CONSENSUS).equalsIgnoreCase(GenomicOrder.field(fieldsB, CONSENSUS));
				if (same != discrepant) {
					write(out, line, fieldsA, fieldsB, key, annotation, cqCol);
				}
			}
		} finally {
			in.close();
			out.flush();
		}
	}

	private static String first(FastSeeker seeker, GenomicOrder.Key key) {
		Iterator<String> it = seeker.seek(key.sequence, (int) key.position, (int) key.position);
		return (it != null && it.hasNext()) ? it.next() : null;
	}

	private static void write(PrintStream out, String line, String[] a, String[] b, GenomicOrder.Key key, FastSeeker annotation, int cqCol) {
		StringBuilder toret = new StringBuilder(line);
		toret.append('\t').append(GenomicOrder.field(a, CONSENSUS)).append('\t').append(GenomicOrder.field(a, cqCol - 1));
		toret.append('\t').append(GenomicOrder.field(b, CONSENSUS)).append('\t').append(GenomicOrder.field(b, cqCol - 1));
		if (annotation != null) {
			Iterator<String> it = annotation.seek(key.sequence, 0, (int) key.position);
			while (it != null && it.hasNext()) {
				String interval = it.next();
				Long end = GenomicOrder.number(GenomicOrder.field(GenomicOrder.fields(interval), 2));
				if (end != null && end.longValue() >= key.position) {
					toret.append('\t').append(interval);
				}
			}
		}
		out.println(toret.toString());
	}
}
