/*
 * Stand-in for PileLine's FaiGenomeIndex (es.cnio.bioinfo.pileline.refgenomeindex), which no registry
 * serves. Reads a samtools .fai index (name, length, offset of the first base, bases per line, bytes
 * per line) and takes the bases from the FASTA file beside it (the .fai name without ".fai").
 */
package es.cnio.bioinfo.pileline.refgenomeindex;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaiGenomeIndex implements GenomeIndex {

	private final File fasta;
	private final List<String> names = new ArrayList<String>();
	/**
	 * length, offset, bases per line, bytes per line
	 */
	private final Map<String, long[]> entries = new HashMap<String, long[]>();

	public FaiGenomeIndex(File fai) throws IOException {
		String faiName = fai.getName();
		this.fasta = new File(fai.getAbsoluteFile().getParentFile(), faiName.substring(0, faiName.length() - ".fai".length()));
		if (!fasta.isFile()) {
			throw new FileNotFoundException("FASTA file of " + faiName + " not found: " + fasta);
		}
		BufferedReader in = new BufferedReader(new FileReader(fai));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				String[] parts = line.split("\t");
				if (parts.length < 5) {
					throw new IOException(faiName + " has a bad line: " + line);
				}
				long[] entry = new long[4];
				for (int i = 0; i < 4; i++) {
					entry[i] = Long.parseLong(parts[i + 1].trim());
				}
				names.add(parts[0]);
				entries.put(parts[0], entry);
			}
		} catch (NumberFormatException e) {
			throw new IOException(faiName + " has a bad line: " + e.getMessage());
		} finally {
			in.close();
		}
	}

	public List<String> getSequenceNames() {
		return Collections.unmodifiableList(names);
	}

	public int getSequenceLength(String sequence) {
		long[] entry = entries.get(sequence);
		return entry == null ? -1 : (int) entry[0];
	}

	public String getSequence(String sequence, int start, int end) throws IOException {
		long[] entry = entries.get(sequence);
		if (entry == null) {
			return null;
		}
		long from = Math.max(start, 1) - 1;
		long to = Math.min(end, entry[0]) - 1;
		if (to < from) {
			return "";
		}
		long first = byteOffset(entry, from);
		long last = byteOffset(entry, to);
		byte[] raw = new byte[(int) (last - first + 1)];
		RandomAccessFile in = new RandomAccessFile(fasta, "r");
		try {
			in.seek(first);
			in.readFully(raw);
		} finally {
			in.close();
		}
		ByteArrayOutputStream bases = new ByteArrayOutputStream(raw.length);
		for (byte b : raw) {
			if (b != '\n' && b != '\r') {
				bases.write(b);
			}
		}
		return new String(bases.toByteArray(), "US-ASCII");
	}

	/**
	 * File offset of the base at 0-based position p.
	 */
	private static long byteOffset(long[] entry, long p) {
		return entry[1] + (p / entry[2]) * entry[3] + p % entry[2];
	}
}
