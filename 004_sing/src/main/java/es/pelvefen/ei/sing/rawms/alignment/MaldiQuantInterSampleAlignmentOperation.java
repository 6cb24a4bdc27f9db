/*
 * Runs one joint MALDIquant alignment over every spectrum of every class, writes the results as
 * CSV files and loads them back as a classified dataset. The inputs are flattened into one array
 * and aligned by MaldiQuantGlobalAlignment. The results are then mapped back to classes and
 * samples by walking them again in the same order. Files go to
 * outputDir/className/sampleId/sampleId.n.csv, and each class directory is then reloaded by
 * LoadClassifiedPreprocessedData.
 */
package es.pelvefen.ei.sing.rawms.alignment;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.ClassifiedData;
import es.pelvefen.ei.sing.bi.data.ClassifiedExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedAlignedDataSet;
import es.pelvefen.ei.sing.rawms.datatypes.ClassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.operations.LoadBatchClassifiedData;
import es.pelvefen.ei.sing.rawms.operations.LoadClassifiedPreprocessedData;
import es.pelvefen.ei.sing.rawms.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Operation(name = "MaldiQuant inter-sample alignment", description = "Performs Inter-Sample Alignment using MALDIquant.")
public class MaldiQuantInterSampleAlignmentOperation {

    private Float tolerance;
    private ClassifiedData[] data;
    private File outputDir;

    @Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental data.", order = 1)
    public void setData(ClassifiedPreprocessedData[] data) {
	this.data = data;
    }

    /**
     * The value is the alignment tolerance, the only entry put in the aligner's parameter map.
     */
    @Port(direction = Direction.INPUT, allowNull = false, defaultValue = "0.002", name = "Alignment tolerance", order = 6)
    public void setHalfWindowSize(Float hws) {
	this.tolerance = hws;
    }

    @Port(direction = Direction.INPUT, allowNull = false, name = "Output directory", order = 9)
    public void setOutputDirectory(File outputDir) {
	this.outputDir = outputDir;
    }

    @Port(direction = Direction.OUTPUT, order = 15)
    public ClassifiedAlignedDataSet performAlignment() throws IllegalArgumentException, IOException, PAException {
	HashMap<String, Float> parameters = new HashMap<String, Float>();
	parameters.put("tolerance", tolerance);

	// Generate a list with all the samples, to preprocess them in bulk.
	List<SpectrumData> toPreprocessList = new LinkedList<SpectrumData>();

	MaldiQuantGlobalAlignment aligner = new MaldiQuantGlobalAlignment(parameters);

	// Each sample's data must hold a SpectrumData array. The order of classes, samples and spectra
	// in this loop fixes the index of each spectrum in the aligned array.
	for (ClassifiedData cdata : this.data) {
	    List<ClassifiedExperimentalData> samples = cdata.getExperimentalData();

	    for (ClassifiedExperimentalData sample : samples) {
		for (SpectrumData sdata : (SpectrumData[]) sample.data) {
		    toPreprocessList.add(sdata);
		}
	    }
	}

	SpectrumData[] toPreprocess = toPreprocessList.toArray(new SpectrumData[toPreprocessList.size()]);

	// We will need it later to reconstruct the samples.
	SpectrumData[] aligned = aligner.preprocess(toPreprocess);

	// Export them
	int sampleId = 1;

	// This pass must visit classes, samples and spectra in the same order as the first, because
	// sampleId is a running 1-based index over all spectra, not a sample number. For example, if
	// class A has samples of 2 and 3 spectra and class B has one sample of 1, aligned[0] and [1]
	// go to A's first sample, [2] to [4] to its second, and [5] to B.
	for (ClassifiedData cdata : this.data) {
	    File classDir = new File(this.outputDir, cdata.getClassName());
	    classDir.mkdirs();

	    List<ClassifiedExperimentalData> samples = cdata.getExperimentalData();

	    for (ClassifiedExperimentalData sample : samples) {
		File sampleDir = new File(classDir, sample.getId());
		sampleDir.mkdirs();

		for (int i = 1; i <= ((SpectrumData[]) sample.data).length; i++) {
		    File spectraFile = new File(sampleDir, sample.getId() + "." + i + ".csv");
		    SpectrumData spectraExport = aligned[sampleId - 1];
		    sampleId++;
		    Util.exportSpectraToCSV(spectraExport, spectraFile);
		}
	    }
	}

	// Entries are read back from the output directory sorted by path, so the result's classes
	// follow directory-name order rather than input order. Any entry of outputDir accepted by the
	// filter is loaded as a class too.
	File[] listFiles = this.outputDir.listFiles(LoadBatchClassifiedData.DIRECTORY_FILTER);
	List<ClassifiedPreprocessedData> alignedDataset = new LinkedList<ClassifiedPreprocessedData>();

	Arrays.sort(listFiles);
	for (File directory : listFiles) {
	    LoadClassifiedPreprocessedData loader = new LoadClassifiedPreprocessedData();
	    loader.setClassName(directory.getName());
	    loader.setDataDirectory(directory);
	    // Each class is reloaded from its CSV files with peak intensity 0.0 and percentage off,
	    // and both its name and id come from its directory.
	    loader.setPeakIntensity(0.0F);
	    loader.setPercentage(false);
	    loader.setStrainFileExtensions("csv");
	    loader.setId(directory.getName());
	    alignedDataset.add(loader.load());
	}

	return new ClassifiedAlignedDataSet(this.outputDir.getName(), alignedDataset);

    }

}
