/*
 * Stand-in for PileLine's RFilter tool (es.cnio.bioinfo.pileline.tools.processing), which no registry
 * serves. A range filter: it keeps the lines of a positional file whose position falls inside an
 * interval of the intervals file (BED, GFF or any file with sequence, start and end columns). An
 * interval covers start..end as written in its columns, both ends included, widened by window on
 * each side. With annotate, every line is written, and a line inside intervals is written once per
 * interval with that interval's line appended after a tab. Columns are 1-based. Lines without a key
 * (headers) are written as they are; intervals need not be sorted.
 */
package es.cnio.bioinfo.pileline.tools.processing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import es.cnio.bioinfo.pileline.core.GenomicOrder;

public class RFilter {

	private static class Interval {
		final long start, end;
		final String line;

		Interval(long start, long end, String line) {
			this.start = start;
			this.end = end;
			this.line = line;
		}
	}

	/**
	 * The intervals of one sequence by start, with the greatest end up to each one.
	 */
	private static class SequenceIntervals {
		final List<Interval> intervals = new ArrayList<Interval>();
		long[] maxEnd;

		void prepare() {
			Collections.sort(intervals, new Comparator<Interval>() {
				public int compare(Interval a, Interval b) {
					return a.start < b.start ? -1 : (a.start == b.start ? 0 : 1);
				}
			});
			maxEnd = new long[intervals.size()];
			long max = Long.MIN_VALUE;
			for (int i = 0; i < maxEnd.length; i++) {
				max = Math.max(max, intervals.get(i).end);
				maxEnd[i] = max;
			}
		}

		/**
		 * The intervals that hold pos once widened by window, in order of start.
		 */
		List<Interval> containing(long pos, int window) {
			List<Interval> toret = new ArrayList<Interval>();
			// last interval starting at or before pos + window
			int lo = 0, hi = intervals.size() - 1, last = -1;
			while (lo <= hi) {
				int mid = (lo + hi) >>> 1;
				if (intervals.get(mid).start - window <= pos) {
					last = mid;
					lo = mid + 1;
				} else {
					hi = mid - 1;
				}
			}
			for (int i = last; i >= 0 && maxEnd[i] + window >= pos; i--) {
				if (intervals.get(i).end + window >= pos) {
					toret.add(0, intervals.get(i));
				}
			}
			return toret;
		}
	}

	public static void main(BufferedReader toFilter, BufferedReader intervals, int seqCol, int posCol,
			int seqColIntervals, int startCol, int endCol, int window, boolean annotate, PrintStream out) throws IOException {
		Map<String, SequenceIntervals> bySequence = new HashMap<String, SequenceIntervals>();
		String line;
		while ((line = intervals.readLine()) != null) {
			GenomicOrder.Key key = GenomicOrder.key(line, seqColIntervals - 1, startCol - 1);
			if (key == null) {
				continue;
			}
			String[] fields = GenomicOrder.fields(line);
			Long end = endCol - 1 < fields.length ? GenomicOrder.number(fields[endCol - 1]) : null;
			if (end == null) {
				continue;
			}
			SequenceIntervals si = bySequence.get(key.sequence);
			if (si == null) {
				si = new SequenceIntervals();
				bySequence.put(key.sequence, si);
			}
			si.intervals.add(new Interval(key.position, end.longValue(), line));
		}
		intervals.close();
		for (SequenceIntervals si : bySequence.values()) {
			si.prepare();
		}

		while ((line = toFilter.readLine()) != null) {
			GenomicOrder.Key key = GenomicOrder.key(line, seqCol - 1, posCol - 1);
			if (key == null) {
				out.println(line);
				continue;
			}
			SequenceIntervals si = bySequence.get(key.sequence);
			List<Interval> hits = si == null ? Collections.<Interval>emptyList() : si.containing(key.position, window);
			if (annotate) {
				if (hits.isEmpty()) {
					out.println(line);
				}
				for (Interval interval : hits) {
					out.println(line + "\t" + interval.line);
				}
			} else if (!hits.isEmpty()) {
				out.println(line);
			}
		}
		toFilter.close();
		out.flush();
	}
}
