/*
 * Stand-in for PileLine's Sort tool (es.cnio.bioinfo.pileline.tools.processing), which no registry
 * serves. An external sort into the order of GenomicOrder (sequence names in String order, then
 * positions in numeric order; lines with equal keys keep their input order). Lines are sorted in runs
 * of RUN_LINES, each run is written to a temporary file in tmpDir, and the runs are merged. Lines
 * without a key (headers) are written first, in input order. Columns are 0-based. Progress is the
 * number of lines read, then written; a stop request ends the sort early.
 */
package es.cnio.bioinfo.pileline.tools.processing;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import es.cnio.bioinfo.pileline.core.DefaultProgressHandler;
import es.cnio.bioinfo.pileline.core.GenomicOrder;

public class Sort {

	private static final int RUN_LINES = 100000;

	private static class Entry {
		final GenomicOrder.Key key;
		final String line;
		final int run;

		Entry(GenomicOrder.Key key, String line, int run) {
			this.key = key;
			this.line = line;
			this.run = run;
		}
	}

	private static final Comparator<Entry> ORDER = new Comparator<Entry>() {
		public int compare(Entry a, Entry b) {
			int c = a.key.compareTo(b.key);
			return c != 0 ? c : (a.run < b.run ? -1 : (a.run == b.run ? 0 : 1));
		}
	};

	public static void main(BufferedReader in, PrintStream out, File tmpDir, int seqCol, int posCol, DefaultProgressHandler handler) throws IOException {
		handler.setTask("Sorting");
		handler.setTotal(-1);
		handler.setCurrentStep(0);
		List<String> headers = new ArrayList<String>();
		List<File> runs = new ArrayList<File>();
		try {
			// runs
			List<Entry> run = new ArrayList<Entry>();
			long read = 0;
			String line;
			while ((line = in.readLine()) != null) {
				if (handler.shouldStop()) {
					return;
				}
				handler.setCurrentStep(++read);
				GenomicOrder.Key key = GenomicOrder.key(line, seqCol, posCol);
				if (key == null) {
					headers.add(line);
					continue;
				}
				run.add(new Entry(key, line, 0));
				if (run.size() == RUN_LINES) {
					runs.add(writeRun(run, tmpDir));
					run.clear();
				}
			}
			if (!run.isEmpty() || runs.isEmpty()) {
				runs.add(writeRun(run, tmpDir));
				run.clear();
			}

			// merge
			handler.setTotal(read);
			handler.setCurrentStep(0);
			long written = 0;
			for (String header : headers) {
				out.println(header);
				handler.setCurrentStep(++written);
			}
			BufferedReader[] readers = new BufferedReader[runs.size()];
			PriorityQueue<Entry> queue = new PriorityQueue<Entry>(Math.max(1, runs.size()), ORDER);
			try {
				for (int i = 0; i < readers.length; i++) {
					readers[i] = new BufferedReader(new FileReader(runs.get(i)));
					Entry first = next(readers[i], i, seqCol, posCol);
					if (first != null) {
						queue.add(first);
					}
				}
				while (!queue.isEmpty()) {
					if (handler.shouldStop()) {
						return;
					}
					Entry e = queue.poll();
					out.println(e.line);
					handler.setCurrentStep(++written);
					Entry following = next(readers[e.run], e.run, seqCol, posCol);
					if (following != null) {
						queue.add(following);
					}
				}
			} finally {
				for (BufferedReader r : readers) {
					if (r != null) {
						r.close();
					}
				}
			}
		} finally {
			out.flush();
			for (File f : runs) {
				f.delete();
			}
		}
	}

	private static File writeRun(List<Entry> run, File tmpDir) throws IOException {
		Collections.sort(run, ORDER);
		File f = File.createTempFile("pileline-sort", ".run", tmpDir);
		f.deleteOnExit();
		BufferedWriter w = new BufferedWriter(new FileWriter(f));
		try {
			for (Entry e : run) {
				w.write(e.line);
				w.newLine();
			}
		} finally {
			w.close();
		}
		return f;
	}

	private static Entry next(BufferedReader r, int run, int seqCol, int posCol) throws IOException {
		String line = r.readLine();
		if (line == null) {
			return null;
		}
		return new Entry(GenomicOrder.key(line, seqCol, posCol), line, run);
	}
}
