/*
 * Reads a comma-separated file into a SpectrumData, taking mass from the first field and intensity
 * from the second. Rows are kept only when their intensity reaches the stored threshold. Blank
 * lines are skipped, and the first non-blank line may be a header. Read, format and number errors
 * are rethrown as PAException, and the reader is closed afterwards.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

@Operation(
	name = "Load Spectrum Data",
	description = "Loads spectrum data from a csv file."
)
public class LoadSpectrumData {

	protected float peakIntensity;

	@Port(direction = Direction.INPUT,
		allowNull = false,
		name = "Peak Intensity",
		description = "Peaks with an intensity lower than this percentage will be excluded.",
		defaultValue = "5.0",
		order = 1
	)
	public void setPeakIntensity(float peakIntensity) {
		this.peakIntensity = peakIntensity;
	}

	@Port(direction = Direction.BOTH,
		allowNull = false,
		name = "Data File",
		description = "CSV file containing spectrum data.",
		order = 1000
	)
	public SpectrumData loadSpectrumData(File file) throws PAException {
		String[] tokens = null;
		BufferedReader buffer = null;
		String line = "";
		int numLine = 1;

		try {
			SpectrumData spectra = new SpectrumData("Spectrum", file.getName(), peakIntensity);
			buffer = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			boolean first = true;

			while ((line = buffer.readLine()) != null) {
                if(!line.equals("") && !line.isEmpty()) {
                    tokens = line.split(",");
                    if(first) {
                        // Only the first non-blank line may fail number parsing without an error.
                        // It is then treated as a header and dropped, while a numeric first line
                        // is kept as data.
                        try {
                            // A line with fewer than two fields throws
                            // ArrayIndexOutOfBoundsException, which this inner catch does not
                            // handle. Even the first line then fails as a format error.
                            float mass = Float.valueOf(tokens[0]);
                            float intensity = Float.valueOf(tokens[1]);
                            if(intensity >= peakIntensity) {
                                spectra.addMeasurement(mass, intensity);
                            }
                        } catch (NumberFormatException e) {
                            // the first line may be a header
                        }
                        first = false;
                    } else {
                        float mass = Float.valueOf(tokens[0]);
                        float intensity = Float.valueOf(tokens[1]);
                        // The limit is inclusive: with a threshold of 5.0, an intensity of 5.0 is
                        // kept and 4.9 is dropped. Fields after the second are ignored.
                        if(intensity >= peakIntensity) {
                            spectra.addMeasurement(mass, intensity);
                        }
                    }
                    numLine++;
                }
			}

			return spectra;
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			throw new PAException(String.format("Invalid file format. Line %d (%s) on file %s hasn't a valid format.", numLine, line, file.getAbsolutePath(), aioobe.getMessage()), aioobe);
		} catch (IOException ioe) {
			throw new PAException(String.format("Error reading the file '%s': %s.", file.getAbsolutePath(), ioe.getMessage()), ioe);
		} catch (NumberFormatException nfe) {
			throw new PAException(String.format("Invalid number in line %d (%s) on file %s: %s.", numLine, line, file.getAbsolutePath(), nfe.getMessage()), nfe);
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException ioe) {
				// DO NOTHING
			}
		}
	}
}
