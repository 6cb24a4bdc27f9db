/*
 * Stand-in for PileLine's PileLineGenomeIndex (es.cnio.bioinfo.pileline.refgenomeindex), which no
 * registry serves. Reads the index GenomeIndexBuilder writes: a first line "#PileLine genome index",
 * one line "name<TAB>length<TAB>offset" per sequence, a line "//", then the bases of every sequence
 * one after another with no line breaks (offset counts from the byte after "//").
 */
package es.cnio.bioinfo.pileline.refgenomeindex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PileLineGenomeIndex implements GenomeIndex {

	static final String HEADER = "#PileLine genome index";
	static final String END_OF_HEADER = "//";

	private final File file;
	private final List<String> names = new ArrayList<String>();
	private final Map<String, long[]> lengthAndOffset = new HashMap<String, long[]>();
	private final long dataStart;

	public PileLineGenomeIndex(File file) throws IOException {
		this.file = file;
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			String line = in.readLine();
			if (!HEADER.equals(line)) {
				throw new IOException(file.getName() + " is not a PileLine genome index");
			}
			while (!END_OF_HEADER.equals(line = in.readLine())) {
				if (line == null) {
					throw new IOException(file.getName() + " is not a PileLine genome index: it has no end of header");
				}
				String[] parts = line.split("\t");
				if (parts.length != 3) {
					throw new IOException(file.getName() + " has a bad index line: " + line);
				}
				names.add(parts[0]);
				lengthAndOffset.put(parts[0], new long[] { Long.parseLong(parts[1]), Long.parseLong(parts[2]) });
			}
			dataStart = in.getFilePointer();
		} catch (NumberFormatException e) {
			throw new IOException(file.getName() + " has a bad index line: " + e.getMessage());
		} finally {
			in.close();
		}
	}

	public List<String> getSequenceNames() {
		return Collections.unmodifiableList(names);
	}

	public int getSequenceLength(String sequence) {
		long[] lo = lengthAndOffset.get(sequence);
		return lo == null ? -1 : (int) lo[0];
	}

	public String getSequence(String sequence, int start, int end) throws IOException {
		long[] lo = lengthAndOffset.get(sequence);
		if (lo == null) {
			return null;
		}
		int from = Math.max(start, 1);
		int to = (int) Math.min(end, lo[0]);
		if (to < from) {
			return "";
		}
		byte[] bases = new byte[to - from + 1];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(dataStart + lo[1] + from - 1);
			in.readFully(bases);
		} finally {
			in.close();
		}
		return new String(bases, "US-ASCII");
	}
}
