/*
 * Reads one delimited text file of spectrum peaks into a SpectrumData. It finds the mass,
 * intensity and optional filtering columns by header name and keeps only rows that pass both
 * thresholds. The setters store settings that loadSpectrumData reads, and the string settings have
 * no initial values here, so they should be set before loading. The first line holding every
 * required column name fixes the column positions, and each later line is parsed as data. Read,
 * format and number errors are rethrown as PAException, and the reader is closed in every case.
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
import java.util.Arrays;
import java.util.List;

@Operation(
	name = "Load Spectrum Data",
	description = "Loads spectrum data from a csv file."
)
public class LoadAndFilterSpectrumData {

	protected float peakIntensity;
    protected String fieldSeparator;
    protected String massColumn;
    protected String intensityColumn;
    protected String filteringColumn;
    protected float filteringValue;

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

    @Port(
            direction=Direction.INPUT,
            allowNull=false,
            name="Field Separator",
            description="Field delimiter character or string.",
            defaultValue = ",",
            order=5
    )
    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    @Port(
            name="Mass Column",
            description="Column used as mass column.",
            direction=Direction.INPUT,
            order=10,
            allowNull=false,
            defaultValue = "m/z"
    )
    public void setMassColumn(String massColumn) {
        this.massColumn = massColumn;
    }

    @Port(
            name="Intensity Column",
            description="Column used as intensity column.",
            direction=Direction.INPUT,
            order=20,
            allowNull=false,
            defaultValue = "Rel. Intens."
    )
    public void setIntensityColumn(String intensityColumn) {
        this.intensityColumn = intensityColumn;
    }

    @Port(
            name="Filtering Column",
            description="Column used as filter.",
            direction=Direction.INPUT,
            order=30,
            allowNull=false,
            defaultValue = "SN"
    )
    public void setFilteringColumn(String filteringColumn) {
        this.filteringColumn = filteringColumn;
    }

    @Port(
            name="Filtering Value",
            description="Minimum value of the filtering column.",
            direction=Direction.INPUT,
            order=40,
            allowNull=false,
            defaultValue = "0.0"
    )
    public void setFilteringValue(float filteringValue) {
        this.filteringValue = filteringValue;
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
			// An empty filtering column name turns the filter off, so rows are kept on intensity
			// alone.
			boolean hasFilter = !filteringColumn.isEmpty();
            boolean first = true;
            int massIndex = -1;
            int intIndex  = -1;
            int filterIndex = -1;

			while ((line = buffer.readLine()) != null) {
				// String.split treats the separator as a regular expression, so characters such as
				// "|" or "." match differently from their literal text. Trailing empty fields are
				// also dropped.
				tokens = line.split(fieldSeparator);
                if(first) {
                    List<String> tokensList = Arrays.asList(tokens);

                    // A header name must match a token exactly, spaces and case included; indexOf
                    // gives -1 when the name is absent.
                    massIndex   = tokensList.indexOf(massColumn);
                    intIndex    = tokensList.indexOf(intensityColumn);
                    if(hasFilter) {
                        filterIndex = tokensList.indexOf(filteringColumn);
                    }

                    // There are three outcomes. If every required name is found, the indexes are
                    // fixed. If only some are found, loading fails. If none is found, the line is
                    // skipped and the next line is tried as the header, so leading lines with no
                    // column name are ignored.
                    if(massIndex != -1 && intIndex != -1 && (!hasFilter || filterIndex != -1)) {
                        spectra.setFieldNames(massColumn,intensityColumn);
                        first = false;
                    } else if(massIndex != -1 || intIndex != -1 || hasFilter && filterIndex != -1) {
                        // Only part of the required columns were found in the header line
                        throw new PAException("Some column is missing columns");
                    }
                } else {
                    // A row shorter than the highest needed index throws
                    // ArrayIndexOutOfBoundsException, which is reported below as a format error
                    // for that line.
                    float mass = Float.valueOf(tokens[massIndex]);
                    float intensity = Float.valueOf(tokens[intIndex]);
                    float filter    = hasFilter ? Float.valueOf(tokens[filterIndex]) : 0f;
                    // Both limits are inclusive. With peakIntensity 5.0 and filteringValue 3.0, a
                    // row with intensity 5.0 and filter 3.0 is kept, while intensity 4.9 is
                    // dropped.
                    if(intensity >= peakIntensity && ( !hasFilter || filter >= filteringValue ) ) {
                        spectra.addMeasurement(mass, intensity);
                    }
                }
				// numLine counts every physical line, header and skipped lines included, so
				// messages give the 1-based line number in the file.
				numLine++;
			}

			// If no header line was ever found, the spectrum is returned with no measurements.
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
