/*
 * Part of the stand-in for the PileLine library (es.cnio.bioinfo.pileline.*), which no registry
 * serves. Reads the keyed lines of a file that must follow GenomicOrder, one group of equal
 * (sequence, position) at a time, and refuses the file where it breaks that order. Lines without a
 * key are passed over.
 */
package es.cnio.bioinfo.pileline.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SortedLineReader {

	private final String name;
	private final BufferedReader reader;
	private final int seqCol, posCol;
	private long lineNumber = 0;
	private String pendingLine;
	private GenomicOrder.Key pendingKey;
	private GenomicOrder.Key lastKey;

	/**
	 * Columns are 0-based.
	 */
	public SortedLineReader(File file, int seqCol, int posCol) throws IOException {
		this.name = file.getName();
		this.reader = new BufferedReader(new FileReader(file));
		this.seqCol = seqCol;
		this.posCol = posCol;
		advance();
	}

	private void advance() throws IOException {
		pendingLine = null;
		pendingKey = null;
		String line;
		while ((line = reader.readLine()) != null) {
			lineNumber++;
			GenomicOrder.Key key = GenomicOrder.key(line, seqCol, posCol);
			if (key == null) {
				continue;
			}
			if (lastKey != null && key.compareTo(lastKey) < 0) {
				throw new IOException(name + " is not sorted at line " + lineNumber + ": " + key + " after " + lastKey);
			}
			lastKey = key;
			pendingLine = line;
			pendingKey = key;
			return;
		}
		reader.close();
	}

	/**
	 * The key of the next group, or null at the end of the file.
	 */
	public GenomicOrder.Key peek() {
		return pendingKey;
	}

	/**
	 * The lines of the next group, all with the same key, in file order.
	 */
	public List<String> nextGroup() throws IOException {
		List<String> group = new ArrayList<String>();
		GenomicOrder.Key key = pendingKey;
		while (pendingKey != null && pendingKey.sameKey(key)) {
			group.add(pendingLine);
			advance();
		}
		return group;
	}

	public void close() throws IOException {
		reader.close();
	}
}
