package es.pelvefen.ei.sing.bi.operations.data;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.TrainedClassifier;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.io.File;

import weka.classifiers.Classifier;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.core.converters.ConverterUtils;

/**
 * Operation to load trained classifiers.
 *
 */
@Operation(
    name="Load Trained Classifier",
    description="Load a trained classifier."
)
public class LoadTrainedClassifier
{
    private File directory;
    
    /**
     * Sets the directory that contains the trained classifier to load.
     * 
     * @param directory Directory that contains the trained classifier.
     */
    @Port(
        name="Directory",
        description="Directory that contains the trained classifier.",
        direction=Direction.INPUT,
        allowNull=false,
        order=1
    )
    public void setDirectory(File directory)
    {
        this.directory = directory;
    }
    
    /**
     * Loads the classifier stored in the directory set with {@link #setDirectory(File)}.
     * 
     * @throws Exception In case of I/O failure.
     * @see #load(File)
     */
    @Port(direction=Direction.OUTPUT, order=1000)
    public TrainedClassifier load() throws Exception
    {
        return LoadTrainedClassifier.load(directory);
    }

    /**
     * Loads the classifier stored in the directory set as parameter.
     * 
     * @param directory Directory that contains the classifier to load.
     * @return The new trained classifier.
     * @throws Exception In case of I/O failure.
     */
    public final static TrainedClassifier load(File directory) throws Exception
    {
        // Expects the layout written by SaveTrainedClassifier.save: data.arff, classifier.model,
        // peptides.list and info.txt are required, and summary.txt is optional.
        final Instances instances = ConverterUtils.DataSource.read(new File(directory, "data.arff").getPath());
        // The ARFF must contain an attribute named "CLASS"; it is made the class attribute of the
        // loaded instances.
        instances.setClass(instances.attribute("CLASS"));
        final Classifier classifier = (Classifier) SerializationHelper.read(new File(directory, "classifier.model").getPath());
        final DiscriminantPeptideList peptideList = LoadDiscriminantPeptideList.load(new File(directory, "peptides.list"));
        final String info = Utils.loadFileAsString(new File(directory, "info.txt"));
        // info.txt holds the tolerance type on its first line and the tolerance on its second.
        final String[] infoValues = info.split("\\n");
        // The prefix is cut by length, and valueOf then needs the exact constant name that
        // SaveTrainedClassifier writes with name().
        final MassPeptideToleranceType peptideToleranceType = 
            MassPeptideToleranceType.valueOf(
                infoValues[0].substring("Peptide Tolerance Type: ".length())
            );
        // For example "Peptide Tolerance: 0.5" yields 0.5. The prefix must match the text the save
        // writes.
        final float peptideTolerance = Float.parseFloat(infoValues[1].substring("Peptide Tolerance: ".length()));
        
        final File summaryFile = new File(directory, "summary.txt");
        String summary;
        // A missing or unreadable summary is not an error; the classifier is built with a null
        // summary.
        if (summaryFile.exists() && summaryFile.canRead())
            summary = Utils.loadFileAsString(new File(directory, "summary.txt"));
        else 
            summary = null;
        
        return new TrainedClassifier(
            instances, 
            classifier, 
            peptideList, 
            peptideToleranceType, 
            peptideTolerance, 
            summary
        );
    }
}
