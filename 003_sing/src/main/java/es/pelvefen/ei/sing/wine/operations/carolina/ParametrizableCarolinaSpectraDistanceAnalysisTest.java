/*
 * Runs the inherited spectra distance analysis once per group of classes whose names match after
 * removing the first "ENFERMOS_" and the first "SANOS_". For each group, setData receives a
 * two-slot array, and _test is given a "Distances<suffix>.ods" file unless that file already
 * exists. Results are regrouped by analysis key, then by group suffix, both sorted by TreeMap.
 * They are printed as comma-separated tables.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.SpectraDistanceAnalysisResult;
import es.pelvefen.ei.sing.bi.operations.tests.ParametrizableSpectraDistanceAnalysisTest;

import java.io.File;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

@Operation
public class ParametrizableCarolinaSpectraDistanceAnalysisTest
extends ParametrizableSpectraDistanceAnalysisTest {
	@Port(
			name = "File",
			description = "Results directory",
			allowNull = false,
			direction = Direction.INPUT,
			order = 1000
	)
	public void test(File resultsDirectory) throws Exception {
		final Map<String, LabeledData[]> groups = new TreeMap<>();
		for (LabeledData labeledData : super.data) {
			// For example, "ENFERMOS_X" and "SANOS_X" both map to suffix "X".
			final String suffix = labeledData.getClassName()
				.replaceFirst("ENFERMOS_", "")
				.replaceFirst("SANOS_", "");

			if (!groups.containsKey(suffix)) {
				// Slot 0 takes class names starting with "ENFERMOS" and slot 1 takes all others. A
				// group with only one class leaves the other slot null, and a later class in an
				// occupied slot replaces the earlier one.
				groups.put(suffix, new LabeledData[2]);
			}
			if (labeledData.getClassName().startsWith("ENFERMOS")) {
				groups.get(suffix)[0] = labeledData;
			} else {
				groups.get(suffix)[1] = labeledData;
			}
		}

		Map<String, Map<String, SpectraDistanceAnalysisResult>> results =
			new TreeMap<>();
		for (Map.Entry<String, LabeledData[]> entry : groups.entrySet()) {
			final File resultsFile = new File(resultsDirectory, "Distances" + entry.getKey() + ".ods");

			super.setData(entry.getValue());
			final SortedMap<String, SpectraDistanceAnalysisResult> testResult;
			if (resultsFile.exists()) {
				// An existing results file is not passed on; null is given instead.
				testResult = super._test(null);
			} else {
				testResult = super._test(resultsFile);
			}

			for (Map.Entry<String, SpectraDistanceAnalysisResult> result : testResult.entrySet()) {
				if (!results.containsKey(result.getKey())) {
					results.put(result.getKey(), new TreeMap<String, SpectraDistanceAnalysisResult>());
				}

				results.get(result.getKey()).put(entry.getKey(), result.getValue());
			}
		}

		final StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Map<String, SpectraDistanceAnalysisResult>> resultEntry : results.entrySet()) {
			sb.append(resultEntry.getKey()).append(",ENFERMO-ENFERMO,ENFERMO-SANO,SANO-SANO\n");
			for (Map.Entry<String, SpectraDistanceAnalysisResult> analysisEntry : resultEntry.getValue().entrySet()) {
				sb.append(analysisEntry.getKey()).append(',');
				final SpectraDistanceAnalysisResult analysisResult = analysisEntry.getValue();
				System.out.println(analysisResult.getClassDiffDistance());
				final double[][] distances = analysisResult.getClassDiffDistance().getDistances();
				// Cells [0][0], [0][1] and [1][1] match the header columns in that order, because
				// the ENFERMOS class sits in slot 0.
				sb.append(distances[0][0]).append(',')
					.append(distances[0][1]).append(',')
					.append(distances[1][1]).append("\n");
			}
			sb.append('\n');
		}

		System.out.println(sb);
	}
}
