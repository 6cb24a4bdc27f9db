/*
 * Stand-in for PileLine's NSamplesMC tool (es.cnio.bioinfo.pileline.tools), which no registry serves.
 * Compares n samples and reports the consistent variants: the positions that are variants in every
 * file of group A and in no file of group B. The files are "pileup -c" variant lists sorted as Sort
 * writes them (GenomicOrder); they are merged in that order and a file out of order is refused.
 * Output: a header line "#seq pos ref" plus one column per A file, then one line per consistent
 * variant with each A file's consensus; with expandCells each A file gives four columns instead:
 * consensus, consensus quality, SNP quality and depth.
 */
package es.cnio.bioinfo.pileline.tools;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import es.cnio.bioinfo.pileline.core.GenomicOrder;
import es.cnio.bioinfo.pileline.core.SortedLineReader;

public class NSamplesMC {

	public static void main(List<String> pathsA, List<String> pathsB, boolean expandCells, PrintStream out) throws IOException {
		List<SortedLineReader> readers = new ArrayList<SortedLineReader>();
		try {
			StringBuilder header = new StringBuilder("#seq\tpos\tref");
			for (String path : pathsA) {
				readers.add(new SortedLineReader(new File(path), 0, 1));
				String name = new File(path).getName();
				if (expandCells) {
					header.append('\t').append(name).append(":cons\t").append(name).append(":consQuality\t")
						.append(name).append(":snpQuality\t").append(name).append(":depth");
				} else {
					header.append('\t').append(name);
				}
			}
			for (String path : pathsB) {
				readers.add(new SortedLineReader(new File(path), 0, 1));
			}
			out.println(header.toString());

			while (true) {
				GenomicOrder.Key key = null;
				for (SortedLineReader r : readers) {
					if (r.peek() != null && (key == null || r.peek().compareTo(key) < 0)) {
						key = r.peek();
					}
				}
				if (key == null) {
					break;
				}
				// the first line of each file at this key, null where a file has none
				String[] lines = new String[readers.size()];
				for (int i = 0; i < readers.size(); i++) {
					if (readers.get(i).peek() != null && readers.get(i).peek().sameKey(key)) {
						lines[i] = readers.get(i).nextGroup().get(0);
					}
				}
				boolean consistent = true;
				for (int i = 0; i < readers.size(); i++) {
					boolean inA = i < pathsA.size();
					if ((lines[i] != null) != inA) {
						consistent = false;
					}
				}
				if (!consistent) {
					continue;
				}
				StringBuilder row = new StringBuilder(key.sequence).append('\t').append(key.position);
				row.append('\t').append(GenomicOrder.field(GenomicOrder.fields(lines[0]), 2));
				for (int i = 0; i < pathsA.size(); i++) {
					String[] fields = GenomicOrder.fields(lines[i]);
					row.append('\t').append(GenomicOrder.field(fields, 3));
					if (expandCells) {
						row.append('\t').append(GenomicOrder.field(fields, 4)).append('\t').append(GenomicOrder.field(fields, 5))
							.append('\t').append(GenomicOrder.field(fields, 7));
					}
				}
				out.println(row.toString());
			}
		} finally {
			for (SortedLineReader r : readers) {
				r.close();
			}
			out.flush();
		}
	}
}
