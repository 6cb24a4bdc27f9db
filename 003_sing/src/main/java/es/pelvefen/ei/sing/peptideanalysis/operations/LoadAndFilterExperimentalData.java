/*
 * Loads several spectrum files into one experimental data set and applies the same column choice
 * and filters to each file. The setters only store settings. loadExperimentalData copies them into
 * a single LoadAndFilterSpectrumData, reads the files in array order through it and collects the
 * results. The settings must therefore be set before the load call; any field not set keeps the
 * initial value below.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;

import java.io.File;

@Operation(
	name = "Load And Filter Experimental Data",
	description = "Loads experimental spectra data from csv files."
)
public class LoadAndFilterExperimentalData {

	/**
	 * No Port marks setId, so this stays null unless setId is called directly.
	 */
	protected String id;
	/**
	 * Used both as the data set's own value and as each spectrum's minimum intensity.
	 */
	protected float peakIntensity = 0;
    protected String fieldSeparator = ",";
    protected String massColumn = "m/z";
    protected String intensityColumn = "Rel. Intens.";
    protected String filteringColumn = "SN";
    /**
     * With the default 0, every row whose filtering value is not negative is kept.
     */
    protected float filteringValue = 0;

	public void setId(String id) {
		this.id = id;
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
	
	@Port(direction = Direction.INPUT,
		allowNull = false,
		name = "Peak Intensity",
		description = "Peaks with an intensity lower than this percentage will be excluded.",
		defaultValue = "0.0",
		order = 50
	)
	public void setPeakIntensity(float peakIntensity) {
		this.peakIntensity = peakIntensity;
	}

	@Port(direction = Direction.BOTH,
		allowNull = false,
		name = "Data Files",
		description = "CSV files containing experimental spectra data.",
		order = 60
	)
	public ExperimentalData loadExperimentalData(File[] file) throws PAException {
		// The slot count equals the number of files, so an empty array yields an empty data set.
		ExperimentalData data = new ExperimentalData(this.id, peakIntensity, file.length);
		// One loader instance serves all files. It keeps no per-file state between calls, only the
		// settings copied in next.
		LoadAndFilterSpectrumData loadSpectrum = new LoadAndFilterSpectrumData();

        loadSpectrum.setFieldSeparator(fieldSeparator);
		loadSpectrum.setPeakIntensity(peakIntensity);
        loadSpectrum.setFilteringColumn(filteringColumn);
        loadSpectrum.setFilteringValue(filteringValue);
        loadSpectrum.setIntensityColumn(intensityColumn);
        loadSpectrum.setMassColumn(massColumn);

		// A PAException from any file propagates at once, so no partly filled data set is
		// returned.
		for (int i = 0; i < file.length; i++) {
			data.data[i] = loadSpectrum.loadSpectrumData(file[i]);
            // Names each spectrum by its 1-based position, whatever its file name. For example,
            // the third file becomes "Spectrum 3".
            data.data[i].setName("Spectrum " + (i + 1));
		}

		return data;
	}
}
