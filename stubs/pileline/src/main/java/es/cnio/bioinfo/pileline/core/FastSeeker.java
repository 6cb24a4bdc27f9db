/*
 * Stand-in for PileLine's FastSeeker (es.cnio.bioinfo.pileline.core), which no registry serves.
 * Random access by position into a text file whose lines carry the sequence in column 1 and the
 * position in column 2 (GP, pileup and BED files). Opening scans the file once and keeps, for each
 * sequence, the byte offset of every 128th line; a seek starts reading at the nearest one before the
 * wanted position. The lines of one sequence must stand together with positions ascending, as Sort
 * writes them (see GenomicOrder); a file that breaks this is refused.
 */
package es.cnio.bioinfo.pileline.core;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class FastSeeker {

	private static final int STEP = 128;

	private final File file;
	private final Charset charset = Charset.defaultCharset();
	private final Map<String, Block> blocks = new LinkedHashMap<String, Block>();

	/**
	 * Offsets of one sequence's lines: entry i holds the position and offset of its (i*STEP)-th line.
	 */
	private static class Block {
		long[] positions = new long[4];
		long[] offsets = new long[4];
		int size = 0;
		long lines = 0;
		long lastPosition;

		void add(long position, long offset) {
			if (size == positions.length) {
				long[] p = new long[size * 2];
				long[] o = new long[size * 2];
				System.arraycopy(positions, 0, p, 0, size);
				System.arraycopy(offsets, 0, o, 0, size);
				positions = p;
				offsets = o;
			}
			positions[size] = position;
			offsets[size] = offset;
			size++;
		}

		/**
		 * Offset to read from so that no line at position >= from is missed.
		 */
		long offsetFor(long from) {
			int lo = 0, hi = size - 1, found = 0;
			while (lo <= hi) {
				int mid = (lo + hi) >>> 1;
				if (positions[mid] < from) {
					found = mid;
					lo = mid + 1;
				} else {
					hi = mid - 1;
				}
			}
			return offsets[found];
		}
	}

	public FastSeeker(File f) throws IOException {
		this.file = f;
		InputStream in = new BufferedInputStream(new FileInputStream(f), 1 << 16);
		try {
			ByteArrayOutputStream lineBytes = new ByteArrayOutputStream(256);
			long offset = 0, lineStart = 0, lineNumber = 0;
			Block current = null;
			String currentSequence = null;
			int b;
			boolean pending = false;
			while (true) {
				b = in.read();
				if (b == -1 || b == '\n') {
					if (b == -1 && !pending) {
						break;
					}
					lineNumber++;
					String line = new String(lineBytes.toByteArray(), charset);
					GenomicOrder.Key key = GenomicOrder.key(line, 0, 1);
					if (key != null) {
						if (!key.sequence.equals(currentSequence)) {
							if (blocks.containsKey(key.sequence)) {
								throw new IOException(f.getName() + " is not sorted: sequence " + key.sequence + " appears again at line " + lineNumber);
							}
							current = new Block();
							blocks.put(key.sequence, current);
							currentSequence = key.sequence;
						} else if (key.position < current.lastPosition) {
							throw new IOException(f.getName() + " is not sorted: position " + key.position + " after " + current.lastPosition + " at line " + lineNumber);
						}
						if (current.lines % STEP == 0) {
							current.add(key.position, lineStart);
						}
						current.lines++;
						current.lastPosition = key.position;
					}
					lineBytes.reset();
					pending = false;
					if (b == -1) {
						break;
					}
					offset++;
					lineStart = offset;
				} else {
					if (b != '\r') {
						lineBytes.write(b);
					}
					pending = true;
					offset++;
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The sequences of the file, in the order they appear.
	 */
	public Set<String> getSequences() {
		return Collections.unmodifiableSet(blocks.keySet());
	}

	/**
	 * The lines of seq from the first one at a position >= fromPos to the end of that sequence, read
	 * lazily; null when the file has no such sequence.
	 */
	public Iterator<String> seek(String seq, int fromPos) {
		return seek(seq, fromPos, Long.MAX_VALUE);
	}

	/**
	 * The lines of seq whose position lies in [start, end]; null when the file has no such sequence.
	 */
	public Iterator<String> seek(String seq, int start, int end) {
		return seek(seq, start, (long) end);
	}

	private Iterator<String> seek(String seq, long start, long end) {
		Block block = blocks.get(seq);
		if (block == null) {
			return null;
		}
		return new LineIterator(seq, start, end, block.offsetFor(start));
	}

	private class LineIterator implements Iterator<String> {
		private final String seq;
		private final long start, end;
		private final long offset;
		private BufferedReader reader;
		private String next;
		private boolean done = false;

		LineIterator(String seq, long start, long end, long offset) {
			this.seq = seq;
			this.start = start;
			this.end = end;
			this.offset = offset;
		}

		public boolean hasNext() {
			if (next != null) {
				return true;
			}
			if (done) {
				return false;
			}
			try {
				if (reader == null) {
					FileInputStream in = new FileInputStream(file);
					in.getChannel().position(offset);
					reader = new BufferedReader(new InputStreamReader(in, charset));
				}
				String line;
				while ((line = reader.readLine()) != null) {
					GenomicOrder.Key key = GenomicOrder.key(line, 0, 1);
					if (key == null) {
						continue;
					}
					if (!key.sequence.equals(seq) || key.position > end) {
						break;
					}
					if (key.position >= start) {
						next = line;
						return true;
					}
				}
				done = true;
				reader.close();
				return false;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		public String next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			String toret = next;
			next = null;
			return toret;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
