/*
 * Part of the stand-in for the PileLine library (es.cnio.bioinfo.pileline.*), which no registry
 * serves. It holds the one ordering of genomic positions that Sort writes and that FastJoin,
 * FastSeeker and NSamplesMC read: sequence names in String order, then positions in numeric order.
 */
package es.cnio.bioinfo.pileline.core;

import java.util.StringTokenizer;

public final class GenomicOrder {

	private GenomicOrder() {
	}

	/**
	 * The (sequence, position) of one line.
	 */
	public static final class Key implements Comparable<Key> {
		public final String sequence;
		public final long position;

		public Key(String sequence, long position) {
			this.sequence = sequence;
			this.position = position;
		}

		public int compareTo(Key o) {
			return compare(sequence, position, o.sequence, o.position);
		}

		public boolean sameKey(Key o) {
			return o != null && compareTo(o) == 0;
		}

		@Override
		public String toString() {
			return sequence + ":" + position;
		}
	}

	public static int compare(String seqA, long posA, String seqB, long posB) {
		int c = seqA.compareTo(seqB);
		if (c != 0) {
			return c;
		}
		return posA < posB ? -1 : (posA == posB ? 0 : 1);
	}

	/**
	 * The whitespace-separated fields of a line (tabs or spaces).
	 */
	public static String[] fields(String line) {
		StringTokenizer tokenizer = new StringTokenizer(line, " \t\r\n");
		String[] toret = new String[tokenizer.countTokens()];
		for (int i = 0; tokenizer.hasMoreTokens(); i++) {
			toret[i] = tokenizer.nextToken();
		}
		return toret;
	}

	/**
	 * The key of a line, with 0-based columns. Lines that have none (blank, starting with '#', too
	 * few fields or a position that is not a whole number) give null; the tools pass them over as
	 * headers.
	 */
	public static Key key(String line, int seqCol, int posCol) {
		if (line == null || line.length() == 0 || line.charAt(0) == '#') {
			return null;
		}
		return key(fields(line), seqCol, posCol);
	}

	public static Key key(String[] fields, int seqCol, int posCol) {
		if (seqCol < 0 || posCol < 0 || fields.length <= Math.max(seqCol, posCol)) {
			return null;
		}
		Long position = number(fields[posCol]);
		if (position == null) {
			return null;
		}
		return new Key(fields[seqCol], position.longValue());
	}

	/**
	 * A whole number, or null.
	 */
	public static Long number(String s) {
		try {
			return Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Field i (0-based) of a line, or "NULL" when the line has no such field.
	 */
	public static String field(String[] fields, int i) {
		return (i >= 0 && i < fields.length) ? fields[i] : "NULL";
	}
}
