/*
 * Aligns all spectra of one unclassified dataset together through MALDIquant, writes them to CSV
 * and loads the folder back as a new unclassified dataset. Spectra from every sample are flattened
 * into one array for MaldiQuantGlobalAlignment. They are then redistributed to their samples by
 * walking the samples again in the same order. Files are written as
 * outputDir/sampleId/sampleId.n.csv.
 */
package es.pelvefen.ei.sing.rawms.alignment;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.datatypes.UnclassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.operations.LoadUnclassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Operation(name = "MaldiQuant inter-sample alignment", description = "Performs Inter-Sample Alignment using MALDIquant.")
public class MaldiQuantInterSampleUnclassifiedAlignmentOperation {

    private Float tolerance;
    private UnclassifiedPreprocessedData data;
    private File outputDir;

    @Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental data.", order = 1)
    public void setData(UnclassifiedPreprocessedData data) {
	this.data = data;
    }

    @Port(direction = Direction.INPUT, allowNull = false, defaultValue = "0.002", name = "Alignment tolerance", order = 6)
    public void setHalfWindowSize(Float hws) {
	this.tolerance = hws;
    }

    @Port(direction = Direction.INPUT, allowNull = false, name = "Output directory", order = 9)
    public void setOutputDirectory(File outputDir) {
	this.outputDir = outputDir;
    }

    @Port(direction = Direction.OUTPUT, order = 15)
    public UnclassifiedPreprocessedData performAlignment() throws IllegalArgumentException, IOException, PAException {
	HashMap<String, Float> parameters = new HashMap<String, Float>();
	// Only the tolerance is placed in the map, so any other alignment parameter keeps whatever
	// alignment_parameters.R assigns.
	parameters.put("tolerance", tolerance);

	// Generate a list with all the samples, to preprocess them in bulk.
	List<SpectrumData> toPreprocessList = new LinkedList<SpectrumData>();

	MaldiQuantGlobalAlignment aligner = new MaldiQuantGlobalAlignment(parameters);

	List<ExperimentalData> samples = this.data.getExperimentalData();

	// Each sample's data must be a SpectrumData array. This order sets each spectrum's position in
	// the aligned array.
	for (ExperimentalData sample : samples) {
	    for (SpectrumData sdata : (SpectrumData[]) sample.data) {
		toPreprocessList.add(sdata);
	    }
	}

	SpectrumData[] toPreprocess = toPreprocessList.toArray(new SpectrumData[toPreprocessList.size()]);

	// We will need it later to reconstruct the samples.
	SpectrumData[] aligned = aligner.preprocess(toPreprocess);

	// Export them
	int sampleId = 1;

	samples = this.data.getExperimentalData();
	// sampleId counts all spectra from 1 and must advance in step with the first pass. File
	// numbers here start at 0, so a sample with three spectra gets files ending .0.csv, .1.csv and
	// .2.csv, filled from three consecutive aligned entries.
	for (ExperimentalData sample : samples) {
	    File sampleDir = new File(this.outputDir, sample.getId());
	    sampleDir.mkdirs();

	    for (int i = 0; i < ((SpectrumData[]) sample.data).length; i++) {
		File spectraFile = new File(sampleDir, sample.getId() + "." + i + ".csv");
		SpectrumData spectraExport = aligned[sampleId - 1];
		sampleId++;
		Util.exportSpectraToCSV(spectraExport, spectraFile);
	    }
	}

	// The whole output directory is loaded as one dataset, reading files with the csv extension.
	// Its id is the input id followed by the word Aligned.
	LoadUnclassifiedPreprocessedData loader = new LoadUnclassifiedPreprocessedData();
	loader.setDataDirectory(this.outputDir);
	loader.setId(this.data.getId() + " Aligned");
	loader.setStrainFileExtensions("csv");

	return loader.load();
    }

}
