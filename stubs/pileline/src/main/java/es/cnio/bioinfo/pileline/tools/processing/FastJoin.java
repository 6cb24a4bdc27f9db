/*
 * Stand-in for PileLine's FastJoin tool (es.cnio.bioinfo.pileline.tools.processing), which no
 * registry serves. A merge join of two files sorted as Sort writes them (GenomicOrder), on
 * (sequence, position); columns are 1-based. Each pair of lines with the same key gives one output
 * line: a's line, a tab, b's line. noPrintA leaves a's line out and noPrintB b's (with both, the key
 * alone is written). A left outer join also writes the lines of a that have no partner in b, with
 * NULL for b; a right outer join does the same for b. Lines without a key are passed over; an input
 * out of order is refused with an IOException.
 */
package es.cnio.bioinfo.pileline.tools.processing;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import es.cnio.bioinfo.pileline.core.GenomicOrder;
import es.cnio.bioinfo.pileline.core.SortedLineReader;

public class FastJoin {

	private static final String NULL = "NULL";

	public static void main(File a, File b, int seqColA, int posColA, int seqColB, int posColB,
			boolean leftOuter, boolean rightOuter, boolean noPrintA, boolean noPrintB, PrintStream out) throws IOException {
		SortedLineReader ra = new SortedLineReader(a, seqColA - 1, posColA - 1);
		SortedLineReader rb = new SortedLineReader(b, seqColB - 1, posColB - 1);
		try {
			while (ra.peek() != null || rb.peek() != null) {
				int c;
				if (ra.peek() == null) {
					c = 1;
				} else if (rb.peek() == null) {
					c = -1;
				} else {
					c = ra.peek().compareTo(rb.peek());
				}
				if (c < 0) {
					GenomicOrder.Key key = ra.peek();
					List<String> linesA = ra.nextGroup();
					if (leftOuter) {
						for (String la : linesA) {
							write(out, key, la, NULL, noPrintA, noPrintB);
						}
					}
				} else if (c > 0) {
					GenomicOrder.Key key = rb.peek();
					List<String> linesB = rb.nextGroup();
					if (rightOuter) {
						for (String lb : linesB) {
							write(out, key, NULL, lb, noPrintA, noPrintB);
						}
					}
				} else {
					GenomicOrder.Key key = ra.peek();
					List<String> linesA = ra.nextGroup();
					List<String> linesB = rb.nextGroup();
					for (String la : linesA) {
						for (String lb : linesB) {
							write(out, key, la, lb, noPrintA, noPrintB);
						}
					}
				}
			}
		} finally {
			ra.close();
			rb.close();
			out.flush();
		}
	}

	private static void write(PrintStream out, GenomicOrder.Key key, String lineA, String lineB, boolean noPrintA, boolean noPrintB) {
		if (noPrintA && noPrintB) {
			out.println(key.sequence + "\t" + key.position);
		} else if (noPrintA) {
			out.println(lineB);
		} else if (noPrintB) {
			out.println(lineA);
		} else {
			out.println(lineA + "\t" + lineB);
		}
	}
}
