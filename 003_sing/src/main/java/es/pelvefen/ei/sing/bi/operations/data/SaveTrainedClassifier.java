package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.TrainedClassifier;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.io.File;

import weka.core.SerializationHelper;
import weka.core.converters.ConverterUtils;

/**
 * This class provides the set of operations to store trained classifiers.
 * 
 *
 */
@Operation(
    name="Save Trained Classifier",
    description="Stores a trained classifier."
)
public class SaveTrainedClassifier
{
    private TrainedClassifier classifier;
    
    /**
     * Sets the trained classifier to save.
     * 
     * @param classifier Trained classifier to store.
     */
    @Port(
        name="Classifier",
        description="Classifier to store.",
        direction=Direction.INPUT,
        allowNull=false,
        order=1
    )
    public void setClassifier(TrainedClassifier classifier)
    {
        this.classifier = classifier;
    }
    
    /**
     * Stores the trained classifier set via {@link #setClassifier(TrainedClassifier)} in 
     * the directory set as parameter.
     * 
     * @param file Target directory.
     * @throws Exception In case of I/O failure.
     * @see #save(TrainedClassifier, File)
     */
    @Port(
        name="Directory",
        description="Target directory.",
        direction=Direction.INPUT,
        allowNull=false,
        order=1000
    )
    public void save(File file) throws Exception
    {
        // The classifier must be set before this port is called.
        SaveTrainedClassifier.save(classifier, file);
    }
    
    /**
     * Stores a trained classifier.
     * 
     * @param classifier Trained classifier to store.
     * @param directory Target directory.
     * @throws Exception In case of I/O failure.
     */
    public final static void save(TrainedClassifier classifier, File directory) throws Exception
    {
        // Save as ARFF
        ConverterUtils.DataSink.write(
            new File(directory, "data.arff").getPath(), 
            classifier.getInstances()
        );
      
        // Save as CSV
        ConverterUtils.DataSink.write(
            new File(directory, "data.csv").getPath(), 
            classifier.getInstances()
        );
        
        // Save classifier model
        SerializationHelper.write(
            new File(directory, "classifier.model").getPath(), 
            classifier.getClassifier()
        );
        
        // Save discriminant peptide list
        SaveDiscriminantPeptideList.save(classifier.getPeptideList(), new File(directory, "peptides.list"));
        
        // Save info
        final StringBuffer sbInfo = new StringBuffer();
        // name() is used so that LoadTrainedClassifier can parse the type back with valueOf. The
        // prefix text must stay identical to the one the load strips.
        sbInfo.append("Peptide Tolerance Type: ").append(classifier.getPeptideToleranceType().name()).append('\n');
        // No newline follows this line. The load splits on "\n" and reads only entries 0 and 1,
        // e.g. "Peptide Tolerance: 0.5".
        sbInfo.append("Peptide Tolerance: ").append(classifier.getPeptideTolerance());
        // File names written here must match those LoadTrainedClassifier.load reads. data.csv is
        // the only file the load does not read.
        Utils.saveStringAsFile(new File(directory, "info.txt"), sbInfo.toString());
        
        // Save summary
        if (classifier.hasEvaluationSummary())
            Utils.saveStringAsFile(new File(directory, "summary.txt"), classifier.getEvaluationSummary());
    }
}
