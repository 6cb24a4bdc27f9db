/*
 * For a list of files with one matching prefix each, merges subsets of two or more files with
 * MergeARFFs and writes each merge to its own file in the result directory. indexes() builds the
 * subsets recursively by dropping one position at a time. createFileName joins the chosen prefixes
 * with "-" and fills them into the name pattern. One MergeARFFs instance is reused, with files,
 * prefixes and result file set afresh before each merge.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.wine.operations.MergeARFFs;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Operation
public class MultiMergeARFFs {
    private File[] files;
    private String[] prefix;
    private String resultNamePattern = "%s.arff";

    @Port(name = "Files", allowNull = false, direction = Direction.INPUT, order = 1)
    public void setFiles(File[] files) {
        this.files = files;
    }

    @Port(name = "Prefixes", allowNull = false, direction = Direction.INPUT, order = 2)
    public void setPrefix(String[] prefix) {
        this.prefix = prefix;
    }

    @Port(name = "Result Name Pattern", defaultValue = "%s.arff", allowNull = false, direction = Direction.INPUT, order = 3)
    public void setResultNamePattern(String resultNamePattern) {
        this.resultNamePattern = resultNamePattern;
    }

    @Port(name = "Result File", allowNull = false, direction = Direction.INPUT, order = 1000)
    public void exportTo(File resultDirectory) throws Exception {
        // Prefix i names file i, so the two arrays are paired by position.
        if (files.length != prefix.length) {
            throw new IllegalArgumentException("Files and prefixes must have the same length");
        }

        // Positions 0 to n-1. With fewer than two files, indexes() throws.
        int[] baseIndexes = new int[files.length];
        for (int i = 0; i < baseIndexes.length; i++) {
            baseIndexes[i] = i;
        }

        MergeARFFs merger = new MergeARFFs();

        for (int[] indexes : indexes(baseIndexes)) {
            File[] files = new File[indexes.length];
            String[] prefixes = new String[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                files[i] = this.files[indexes[i]];
                prefixes[i] = this.prefix[indexes[i]];
            }

            merger.setFiles(files);
            merger.setPrefix(prefixes);
            // Prefixes "a" and "b" with the default pattern give "a-b.arff".
            merger.setResultFile(new File(resultDirectory, createFileName(prefixes)));
            merger.merge();
        }
    }

    private String createFileName(String[] prefixes) {
        StringBuilder sb = new StringBuilder();

        for (String prefix : prefixes) {
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(prefix);
        }

        return String.format(this.resultNamePattern, sb.toString());
    }

    /**
     * The set compares arrays by identity, not content. For three indexes it returns {0,1,2},
     * {1,2}, {0,2} and {0,1}. A two-element input is returned as is.
     */
    private static final Set<int[]> indexes(int[] indexes) {
        if (indexes.length < 2) {
            throw new IllegalArgumentException("At least two indexes needed");
        }

        if (indexes.length == 2) {
            return Collections.singleton(indexes);
        }

        Set<int[]> indexesSet = new HashSet<>();

        indexesSet.add(indexes);

        for (int i = 0; i < indexes.length; i++) {
            // Copies every position except i, shifting later entries down by one.
            int[] subindexes = new int[indexes.length-1];
            for (int j = 0; j < indexes.length; j++) {
                if (j < i) {
                    subindexes[j] = indexes[j];
                } else if (j > i) {
                    subindexes[j-1] = indexes[j];
                }
            }
            indexesSet.addAll(indexes(subindexes));
        }

        return indexesSet;
    }
}
