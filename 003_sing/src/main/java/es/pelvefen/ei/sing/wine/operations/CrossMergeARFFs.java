/*
 * Merges every subset of two or more input ARFFs by running MergeARFFs once per subset. Each file
 * is paired with the prefix at the same position. Each result is written into the result
 * directory, named after the subset's prefixes joined with '-', for example "A-B.arff". A null
 * directory makes these names relative paths. A single merger instance is reused, its files,
 * prefixes and result file being overwritten before each call.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import weka.core.Instances;

@Operation(name = "Cross Merge ARFFs")
public class CrossMergeARFFs {
	private File[] files;
	private String[] prefix;
	private File resultDirectory;

	@Port(name = "Files", allowNull = false, direction = Direction.INPUT, order = 1)
	public void setFiles(File[] files) {
		this.files = files;
	}

	@Port(name = "Prefixes", allowNull = false, direction = Direction.INPUT, order = 2)
	public void setPrefix(String[] prefix) {
		this.prefix = prefix;
	}

	@Port(name = "Result Dir.", allowNull = true, direction = Direction.INPUT, order = 3)
	public void setResultDirectory(File resultDirectory) {
		this.resultDirectory = resultDirectory;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public Instances[] merge() throws Exception {
		// Files and prefixes are paired by position, so their lengths must match.
		if (files.length != prefix.length) {
			throw new IllegalArgumentException(
				"files and prefixes must have the same length");
		}

		final Set<PrefixAndArff> arffs = new HashSet<>();
		for (int i = 0; i < files.length; i++) {
			arffs.add(new PrefixAndArff(prefix[i], files[i]));
		}
		
		final MergeARFFs merger = new MergeARFFs();
		final Set<Set<PrefixAndArff>> combinations = generateCombinations(arffs);
		final Instances[] instances = new Instances[combinations.size()];
		
		int i = 0;
		for (Set<PrefixAndArff> combination : combinations) {
			// Both arrays are filled by iterating the same unchanged set, so the file and prefix
			// at each position still belong together.
			final File[] arffFiles = extractArffs(combination);
			final String[] prefixes = extractPrefixes(combination);
			
			merger.setFiles(arffFiles);
			merger.setPrefix(prefixes);
			merger.setResultFile(new File(resultDirectory, extractResultName(combination)));
			
			instances[i++] = merger.merge();
		}

		return instances;
	}
	
	/**
	 * The order of prefixes follows the set's iteration order, which a HashSet does not define.
	 */
	private static final String extractResultName(Set<PrefixAndArff> combination) {
		final StringBuilder sb = new StringBuilder();
		
		for (PrefixAndArff arff : combination) {
			if (sb.length() > 0) sb.append('-');
			sb.append(arff.getPrefix());
		}
		sb.append(".arff");
		
		return sb.toString();
	}
	
	private final static String[] extractPrefixes(Set<PrefixAndArff> combination) {
		final String[] prefixes = new String[combination.size()];
		
		int i = 0;
		for (PrefixAndArff arff : combination) {
			prefixes[i++] = arff.getPrefix();
		}
		
		return prefixes;
	}
	
	private final static File[] extractArffs(Set<PrefixAndArff> combination) {
		final File[] arffs = new File[combination.size()];
		
		int i = 0;
		for (PrefixAndArff arff : combination) {
			arffs[i++] = arff.getArff();
		}
		
		return arffs;
	}

	/**
	 * Recursively collects the base set and every subset obtained by removing one element, down to
	 * pairs. Subsets reached along several paths collapse in the outer set, giving 2^n - n - 1
	 * combinations: for n = 3, {A,B,C}, {A,B}, {A,C} and {B,C}. Fewer than two elements throws.
	 * The work grows exponentially with n.
	 */
	private final static Set<Set<PrefixAndArff>> generateCombinations(Set<PrefixAndArff> baseSet) {
		if (baseSet.size() < 2) {
			throw new IllegalArgumentException("At least, two ARFFs are needed");
		} else if (baseSet.size() == 2) {
			return Collections.<Set<PrefixAndArff>>singleton(baseSet);
		} else {
			final Set<Set<PrefixAndArff>> combinations = new HashSet<>();
			combinations.add(baseSet);
		
			for (PrefixAndArff arff : baseSet) {
				final Set<PrefixAndArff> recursiveBaseSet = new HashSet<>(baseSet);
				recursiveBaseSet.remove(arff);
				
				combinations.addAll(generateCombinations(recursiveBaseSet));
			}
			
			return combinations;
		}
	}
	
	/**
	 * Keeps identity-based equality, so two pairs with the same prefix and file are still distinct
	 * set members.
	 */
	private final static class PrefixAndArff {
		private final String prefix;
		private final File arff;
		
		public PrefixAndArff(String prefix, File arff) {
			this.prefix = prefix;
			this.arff = arff;
		}

		public File getArff() {
			return arff;
		}
		
		public String getPrefix() {
			return prefix;
		}
	}
}
