/*
 * Stand-in for PileLine's GenomeIndexBuilder (es.cnio.bioinfo.pileline.refgenomeindex), which no
 * registry serves. Builds the index PileLineGenomeIndex reads from a FASTA file, in two passes (names
 * and lengths, then bases), reporting progress and stopping when asked; a stopped build leaves no
 * index behind.
 */
package es.cnio.bioinfo.pileline.refgenomeindex;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import es.cnio.bioinfo.pileline.core.DefaultProgressHandler;

public class GenomeIndexBuilder {

	public static void buildGenome(File fasta, File out, DefaultProgressHandler handler) throws IOException {
		handler.setTask("Indexing " + fasta.getName());
		handler.setTotal(2 * fasta.length());
		handler.setCurrentStep(0);
		long step = 0;

		// first pass: names and lengths
		List<String> names = new ArrayList<String>();
		List<Long> lengths = new ArrayList<Long>();
		BufferedReader in = new BufferedReader(new FileReader(fasta));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (handler.shouldStop()) {
					return;
				}
				step += line.length() + 1;
				handler.setCurrentStep(step);
				if (line.startsWith(">")) {
					names.add(sequenceName(line));
					lengths.add(0L);
				} else if (!names.isEmpty()) {
					int last = lengths.size() - 1;
					lengths.set(last, lengths.get(last) + line.trim().length());
				} else if (line.trim().length() > 0) {
					throw new IOException(fasta.getName() + " is not a FASTA file: bases before the first '>' line");
				}
			}
		} finally {
			in.close();
		}

		// second pass: header, then the bases without line breaks
		OutputStream o = new BufferedOutputStream(new FileOutputStream(out));
		boolean stopped = false;
		try {
			StringBuilder header = new StringBuilder(PileLineGenomeIndex.HEADER).append('\n');
			long offset = 0;
			for (int i = 0; i < names.size(); i++) {
				header.append(names.get(i)).append('\t').append(lengths.get(i)).append('\t').append(offset).append('\n');
				offset += lengths.get(i);
			}
			header.append(PileLineGenomeIndex.END_OF_HEADER).append('\n');
			o.write(header.toString().getBytes("US-ASCII"));
			in = new BufferedReader(new FileReader(fasta));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (handler.shouldStop()) {
						stopped = true;
						break;
					}
					step += line.length() + 1;
					handler.setCurrentStep(step);
					if (!line.startsWith(">")) {
						o.write(line.trim().getBytes("US-ASCII"));
					}
				}
			} finally {
				in.close();
			}
		} finally {
			o.close();
		}
		if (stopped) {
			out.delete();
		}
	}

	/**
	 * The first word after '>'.
	 */
	private static String sequenceName(String line) {
		String name = line.substring(1).trim();
		int space = name.indexOf(' ');
		int tab = name.indexOf('\t');
		int cut = space < 0 ? tab : (tab < 0 ? space : Math.min(space, tab));
		return cut < 0 ? name : name.substring(0, cut);
	}
}
