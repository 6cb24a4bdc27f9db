/*
 * Rebuilds the training side from stored ARFF tables instead of aligning raw spectra. alignTrain
 * reads each file given as a train directory, groups its rows by the declared class values, and
 * turns each row into a single-spectrum sample whose peaks are its non-zero attributes. This
 * yields one AlignedLabeledData per file, in input order. The prefix at the same index is stripped
 * from attribute names to recover peak masses, so the prefixes must be set and ordered like the
 * files. This alignTrain never consults createTrainAligner, which returns null.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name="Classify Blind Stacking ARFFs Train")
public class ClassifyBlindStackingARFFsTrain extends ClassifyBlindStacking {

    @Override
    protected AlignLabeledData createTrainAligner() {
        return null;
    }

    /**
     * Overridden only to give the port a label for ARFF files; the array is still stored and read
     * as trainDirs.
     */
    @Override
    @Port(name="Train ARFFs", allowNull = false, direction = Direction.INPUT, order=1)
    public void setTrainDirs(File[] trainDirs) {
        super.setTrainDirs(trainDirs);
    }
    /**
     * Alias that stores the ARFF files through setTrainDirs.
     */
    public void setTrainARFF(File[] trainArffs) {
        setTrainDirs(trainArffs);
    }

    @Override
    protected AlignedLabeledData[] alignTrain() throws PAException {
        AlignedLabeledData[] aligned = new AlignedLabeledData[this.trainDirs.length];

        int alignedIndex=0;
        for (File trainArff : this.trainDirs) {
            try {
                Instances instances = ConverterUtils.DataSource.read(
                    trainArff.getAbsolutePath()
                );
                Attribute attrClass = instances.attribute("class");
                Attribute attrSample = instances.attribute("sample");

                Map<String, List<LabeledExperimentalData>> dataMap =
                    new HashMap<String, List<LabeledExperimentalData>>();
                // Seeding the map from the declared class values means every class yields a
                // LabeledData, empty if no row has that class, and every row's class is found in
                // the map.
                for (Enumeration<?> enumValues = attrClass.enumerateValues();
                    enumValues.hasMoreElements();) {
                    dataMap.put(
                        enumValues.nextElement().toString(),
                        new LinkedList<LabeledExperimentalData>()
                    );
                }

                for (Instance instance : instances) {
                    String className = instance.stringValue(attrClass);
                    String sampleName = instance.stringValue(attrSample);

                    // Every non-zero attribute becomes a peak whose mass is the attribute name without its prefix
                    SpectrumData spectrum = new SpectrumData(sampleName, trainArff.getAbsolutePath(), 0);
                    for (int j=0; j < instance.numAttributes(); j++) {
                        Attribute attr = instance.attribute(j);
                        if (!attr.equals(attrClass) && !attr.equals(attrSample)) {
                            double value = instance.value(attr);
                            if (value != 0) {
                                // Only the mass is passed to the Peak; the attribute value decides
                                // only whether a peak exists. replaceFirst treats the prefix as a
                                // regular expression, so prefix W_ turns attribute W_1523.7 into
                                // mass 1523.7; a name that does not parse as a float throws
                                // NumberFormatException, which is then wrapped in PAException.
                                spectrum.add(new Peak(
                                    Float.parseFloat(
                                        attr.name().replaceFirst(prefixes[alignedIndex], "")
                                    )
                                ));
                            }
                        }
                    }

                    LabeledExperimentalData leData = new LabeledExperimentalData(sampleName, 0, 1, className);
                    leData.data[0] = spectrum;
                    dataMap.get(className).add(leData);
                }

                List<LabeledData> lData = new ArrayList<LabeledData>(dataMap.size());
                // HashMap iteration gives no fixed class order; each LabeledData id is the prefix
                // followed by the class name.
                for (Map.Entry<String, List<LabeledExperimentalData>> leDatas : dataMap.entrySet()) {
                    lData.add(new LabeledData(
                        this.prefixes[alignedIndex]+leDatas.getKey(),
                        leDatas.getKey(),
                        leDatas.getValue()
                    ));
                }
                aligned[alignedIndex++] = new AlignedLabeledData(lData);
            } catch (Exception e) {
                throw new PAException(e);
            }
        }
        return aligned;
    }
}
