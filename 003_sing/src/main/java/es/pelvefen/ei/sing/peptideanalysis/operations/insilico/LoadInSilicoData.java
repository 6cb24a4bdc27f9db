/*
 * Reads in-silico peptides from a comma-separated file with a header row. It then marks as
 * overlapping each pair of peptides whose masses are closer than the configured overlapping mass.
 * Each data row supplies six fields to InSilicoData.addPeptide. Parse and format errors become a
 * PAException that names the file path and line number.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.insilico;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.insilico.InSilicoPeptide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

@Operation(name="Load In-Silico Data", description="Loads in-silico peptide information from a csv file.")
public class LoadInSilicoData {
	/**
	 * Static and incremented on every load, so each loaded data set gets a new number in its name,
	 * counted across all instances.
	 */
	private static int COUNTER_NAME = 1;
	private float overlappingMass = 5;

	@Port(direction=Direction.INPUT, name="Overlapping Mass", description="Peptides with a lower overlapping mass can be marked and filtered.", allowNull=false, defaultValue="5.0", order=1)
	public void setOverlappingMass(float threshold) {
		this.overlappingMass = threshold;
	}

	@Port(direction=Direction.BOTH, name="Data File", description="CSV file containing in-silico data.", allowNull=false, order=2)
	public InSilicoData loadInSilico(File file) throws PAException {
		final InSilicoData data = new InSilicoData("In-Silico Data " + COUNTER_NAME++, file.getName(), this.overlappingMass);
		BufferedReader buffer = null;
		String line = "";
		String[] tokens;
		// Counts the line being read, starting at 1 for the header, so error messages report the
		// file's own line number.
		int numLine = 1;

		try {
			buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

			boolean first = true;
			while ((line=buffer.readLine()) != null) {
				tokens = line.split(",");
				// The first line is skipped as a header whatever it contains.
				if (first) {
					first = false;
				} else {
					// Fewer than six columns raises ArrayIndexOutOfBoundsException and a malformed
					// number raises NumberFormatException; both are caught below. Boolean.valueOf
					// yields true only for "true" in any letter case, so any other text in the
					// third column reads as false.
					data.addPeptide(
						Float.valueOf(tokens[0]),
						tokens[1],
						Boolean.valueOf(tokens[2]),
						Float.valueOf(tokens[3]),
						Float.valueOf(tokens[4]),
						Float.valueOf(tokens[5])
					);
				}
				numLine++;
			}

			int numPIS = data.size(),
				iInSilicoPeptide1,
				iInSilicoPeptide2;
			float currentMass;

			// Each pair is compared once. For example, with overlapping mass 5 and masses 1000,
			// 1003 and 1010, only the first two are marked, since 1010 is 7 and 10 away from them.
			for (iInSilicoPeptide1 = 0; iInSilicoPeptide1 < numPIS-1; iInSilicoPeptide1++) {
				currentMass = data.elementAt(iInSilicoPeptide1).Mass;
				for (iInSilicoPeptide2 = iInSilicoPeptide1+1; iInSilicoPeptide2 < numPIS; iInSilicoPeptide2++) {
					if (Math.abs(currentMass - data.elementAt(iInSilicoPeptide2).Mass) < this.overlappingMass) {
						data.elementAt(iInSilicoPeptide1).Overlapping = true;
						data.elementAt(iInSilicoPeptide2).Overlapping = true;
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			throw new PAException(String.format(
				"Invalid file (%s) format. Line %d (%s) hasn't a valid format.",
				file.getAbsolutePath(), numLine, line, aioobe.getMessage()
			), aioobe);
		} catch (IOException ioe) {
			throw new PAException(String.format(
				"Error reading the file '%s': %s.",
				file.getAbsolutePath(), ioe.getMessage()
			), ioe);
		} catch (NumberFormatException nfe) {
			throw new PAException(String.format(
				"Invalid number in file '%s' at line %d (%s): %s.",
				file.getAbsolutePath(), numLine, line, nfe.getMessage()
			), nfe);
		} finally {
			try { if (buffer != null) buffer.close(); }
			catch (IOException e) {}
		}

		return data;
	}
}
