package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.io.File;

import weka.core.Instances;
import weka.core.converters.ConverterUtils;

/**
 * Operation to merge classified wine data into Weka format. 
 */
@Operation(name = "Export Merged Classified Data Sample to Weka", 
        description = ""
                + "Exports Classified Data to Weka by performing an intra-sample "
                + "alignment followed by an inter-class alignment."
                + "This export method is preferred to the 'Export Classified Data to Weka' "
                + "as sample data keeps independent.")
public class ExportMergedClassifiedDataSampleToWeka {
    /**
     * All settings are forwarded to this object, and the actual merge is carried out by its
     * exportToWeka.
     */
    private MergedClassifiedDataSampleToInstances merge = new MergedClassifiedDataSampleToInstances();

    /**
     * Sets the array of <code>ClassifiedData</code> to merge.
     * 
     * @param data
     *            {@link LabeledData} to set.
     */
    @Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental data.", order = 1)
    public void setData(LabeledData data[]) {
        // The array is passed on as is, without copying it.
        this.merge.setData(data);
    }

    /**
     * Sets the normalization method to use before merging the classified sample 
     * of experimental data.
     * 
     * @param normalization
     *            {@link IntraNormalizations} to use.
     */
    @Port(direction = Direction.INPUT, allowNull = false, 
            name = "Normalization Method", 
            description = "Normalize intra-strain spectra.",
            defaultValue = "None",
            order = 2)
    public void setNormalization(IntraNormalizations normalization) {
        this.merge.setNormalization(normalization);
    }

    /**
     * Sets the @{MassPeptideToleranceType} to use before merging the
     * classified sample of experimental data.
     * 
     * @param massPeptideToleranceType
     *            the type of mass tolerance.
     */
    @Port(direction = Direction.INPUT, allowNull = false, 
            name = "Peptide Mass Tolerance Type", 
            description = "Type of peptide mass tolerace used: absolute, relative or ppm.",
            defaultValue = "PPM",
            order = 3)
    public void setMassPeptideToleranceType(
            MassPeptideToleranceType massPeptideToleranceType) {
        this.merge.setMassPeptideToleranceType(massPeptideToleranceType);
    }

    /**
     * Sets the mass tolerance to use before merging the classified sample of
     * experimental data.
     * 
     * @param massPeptideTolerance
     *            the tolerance to use depending the selected
     *            {@link MassPeptideToleranceType}
     */
    @Port(direction = Direction.INPUT, allowNull = false, 
            name = "Peptide Mass Tolerance", 
            description = "Acceptable difference between two measurements of the same mass.",
            defaultValue = "150",
            order = 4)
    public void setMassPeptideTolerance(float massPeptideTolerance) {
        this.merge.setMassPeptideTolerance(massPeptideTolerance);
    }
    
    /**
     * Minimum share of measurements in which a mass must appear for it to count as present; 0.0
     * accepts every mass.
     */
    @Port(direction = Direction.INPUT, allowNull = false,
            name = "Intra-sample Presence", defaultValue = "0.0", order = 5)
    public void setIntraSamplePresence(double intraSamplePresence) {
        this.merge.setIntraSamplePresence(intraSamplePresence);
    }
    
    /**
     * A mass whose presence percentage is at or below this value is written as 0.0 when it is not
     * above the presence threshold.
     */
    @Port(direction = Direction.INPUT, allowNull = false,
            name = "Absence Threshold", defaultValue = "0.0", order = 6)
    public void setAbsenceThreshold(float absenceThreshold) {
        this.merge.setAbsenceThreshold(absenceThreshold);
    }
    
    /**
     * A mass whose presence percentage reaches this value keeps its intensity; this test is
     * applied before the absence threshold.
     */
    @Port(direction = Direction.INPUT, allowNull = false,
            name = "Presence Threshold", defaultValue = "0.0", order = 7)
    public void setPresenceThreshold(float presenceThreshold) {
        this.merge.setPresenceThreshold(presenceThreshold);
    }
    
    @Port(direction = Direction.INPUT, allowNull = false,
            name = "As percentage", defaultValue = "false", order = 8)
    public void setAsPercentage(boolean asPercentage) {
        this.merge.setAsPercentage(asPercentage);
    }
    
    /**
     * When true, values that fall between the two thresholds become Weka missing values, and when
     * false they become 0.0.
     */
    @Port(direction = Direction.INPUT, allowNull = false,
            name = "Use Missing Values", defaultValue = "true", order = 9)
    public void setUseMissingValues(boolean useMissingValues) {
        this.merge.setUseMissingValues(useMissingValues);
    }
    
    @Port(direction = Direction.INPUT, allowNull = false,
            name = "Add Names", defaultValue = "false", order = 10)
    public void setAddNames(boolean addNames) {
        this.merge.setAddNames(addNames);
    }
    
    /**
     * Exports classified sample of spectra into Weka format.
     * 
     * Performs first an intra-sample merge of the spectra to later do a 
     * instance alignment to merge the sample of spectra as
     * {@link Instances}.
     * 
     * @param exportFile
     *            the file to store the {@link Instances} in Weka .arff format.
     * @throws Exception
     */
    @Port(direction = Direction.INPUT, allowNull = false, name = "Export File", order = 11)
    public void setExportFile(File exportFile) throws Exception {
        // The merge runs when the export file is set, so every other port must be set first; its
        // order of 11 makes it the last input.
        Instances instances = this.merge.exportToWeka();
        // The output format is chosen from the file extension, so the name given should end in
        // .arff to get the format described above.
        ConverterUtils.DataSink.write(exportFile.getAbsolutePath(), instances);
    }

}
