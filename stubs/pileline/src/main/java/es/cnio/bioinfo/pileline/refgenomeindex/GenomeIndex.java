/*
 * Stand-in for PileLine's GenomeIndex (es.cnio.bioinfo.pileline.refgenomeindex), which no registry
 * serves: the reference genome behind an index file, read base by base. Implemented by
 * PileLineGenomeIndex (PileLine's own index) and FaiGenomeIndex (a samtools .fai beside its FASTA).
 */
package es.cnio.bioinfo.pileline.refgenomeindex;

import java.io.IOException;
import java.util.List;

public interface GenomeIndex {

	/**
	 * The sequence names, in the order of the genome.
	 */
	public List<String> getSequenceNames();

	/**
	 * The length of a sequence, or -1 when the genome has none of that name.
	 */
	public int getSequenceLength(String sequence);

	/**
	 * The bases from start to end (1-based, both included), cut to the sequence's ends; null when
	 * the genome has no such sequence.
	 */
	public String getSequence(String sequence, int start, int end) throws IOException;
}
