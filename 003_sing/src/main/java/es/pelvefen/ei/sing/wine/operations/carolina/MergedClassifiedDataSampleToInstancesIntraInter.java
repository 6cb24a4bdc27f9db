/*
 * Turns labeled groups of samples into a Weka data set with one row per sample. Each sample is
 * first wrapped in its own LabeledData, named after its class and position. All of these are then
 * intersected by InterClassIntersecStrain, using the configured normalization and mass tolerance.
 * For each reference mass, each sample gets an intensity, 0 or NaN according to the presence
 * settings. A mass column is kept only if at least one sample passed the presence or absence
 * threshold. Columns run in the order sample label, kept masses, class.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.InterClassIntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptideFingerprints;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instances;

@Operation(
		name = "Merged Classified Data Sample to Instances",
		description = "Converts Classified Data to Weka Instances by performing an intra-sample alignment followed by an inter-class alignment."
				+ "This conversion method is preferred to the 'Export Classified Data to Weka' as sample data keeps independent."
)
public class MergedClassifiedDataSampleToInstancesIntraInter {
    private static final Logger LOG = Logger.getLogger(MergedClassifiedDataSampleToInstancesIntraInter.class);

    private LabeledData[] data;
    private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.PPM;
    private float massPeptideTolerance = 150;

    private IntraNormalizations normalization = IntraNormalizations.None;
    /**
     * Compared by classPresence with the fraction of non-null measurement masses. The default 0
     * lets any non-empty measurement set count as present.
     */
    private double intraSamplePresence = 0;
    private float absenceThreshold = 0.0f;
    /**
     * Checked before absenceThreshold. With both at the default 0, any non-negative percentage
     * passes the presence test, so the absence branch is never reached.
     */
    private float presenceThreshold = 0.0f;
    /**
     * When false, intensities are divided by 100, so 45 becomes 0.45.
     */
    private boolean asPercentage = false;
    /**
     * Decides between NaN and 0 for samples whose presence lies between the two thresholds.
     */
    private boolean useMissingValues = true;
    private boolean addNames = false;

    @Port(direction = Direction.INPUT, name = "Classified Data", description = "Classified experimental data.", order = 1, allowNull = false)
    public void setData(LabeledData[] data) {
        this.data = data;
    }

    @Port(direction = Direction.INPUT, name = "Normalization Method", description = "Normalize intra-strain spectra.", defaultValue = "None", order = 2, allowNull = false)
    public void setNormalization(IntraNormalizations normalization) {
        this.normalization = normalization;
    }

    @Port(direction = Direction.INPUT, name = "Peptide Mass Tolerance Type", description = "Type of peptide mass tolerace used: absolute, relative or ppm.", defaultValue = "PPM", order = 3, allowNull = false)
    public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
        this.massPeptideToleranceType = massPeptideToleranceType;
    }

    @Port(direction = Direction.INPUT, name = "Peptide Mass Tolerance", description = "Acceptable difference between two measurements of the same mass.", defaultValue = "150", order = 4, allowNull = false)
    public void setMassPeptideTolerance(float massPeptideTolerance) {
        this.massPeptideTolerance = massPeptideTolerance;
    }

    @Port(direction = Direction.INPUT, name = "Intra-sample Presence", defaultValue = "0.0", order = 5, allowNull = false)
    public void setIntraSamplePresence(double intraSamplePresence) {
        this.intraSamplePresence = intraSamplePresence;
    }

    @Port(direction = Direction.INPUT, name = "Absence Threshold", defaultValue = "0.0", order = 6, allowNull = false)
    public void setAbsenceThreshold(float absenceThreshold) {
        this.absenceThreshold = absenceThreshold;
    }

    @Port(direction = Direction.INPUT, name = "Presence Threshold", defaultValue = "0.0", order = 7, allowNull = false)
    public void setPresenceThreshold(float presenceThreshold) {
        this.presenceThreshold = presenceThreshold;
    }

    @Port(direction = Direction.INPUT, name = "As percentage", defaultValue = "false", order = 8, allowNull = false)
    public void setAsPercentage(boolean asPercentage) {
        this.asPercentage = asPercentage;
    }

    @Port(direction = Direction.INPUT, name = "Use Missing Values", defaultValue = "true", order = 9, allowNull = false)
    public void setUseMissingValues(boolean useMissingValues) {
        this.useMissingValues = useMissingValues;
    }

    @Port(direction = Direction.INPUT, name = "Add Names", defaultValue = "false", order = 10, allowNull = false)
    public void setAddNames(boolean addNames) {
        this.addNames = addNames;
    }

    @Port(direction = Direction.OUTPUT, order = 1000)
    public Instances exportToWeka() throws Exception {
        List<LabeledData> independent = new ArrayList<LabeledData>();

        for (LabeledData cData : data) {
            String className = cData.getClassName();
            // Restarts at 1 for each class, giving labels such as "A#1", "A#2", "B#1". With
            // addNames the sample id is appended, as in "A#1#id". These labels become the values
            // of the nominal sample attribute.
            int sampleIndex = 1;
            for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
                if (addNames) {
                    independent.add(new LabeledData(className + "#" + sampleIndex++ + "#" + ceData.getId(), className, ceData.clone()));
                } else {
                    independent.add(new LabeledData(className + "#" + sampleIndex++, className, ceData.clone()));
                }
            }
        }

        LOG.debug(independent.size() + " ClassifiedData created.");

        // Inter Alignment
        InterClassIntersecStrain intersecStrain = new InterClassIntersecStrain();
        intersecStrain.setData(independent.toArray(new LabeledData[independent.size()]));
        intersecStrain.setNormalization(normalization);
        intersecStrain.setMassPeptideToleraceType(massPeptideToleranceType);
        intersecStrain.setMassPeptideTolerance(massPeptideTolerance);
        // Fingerprints and mass correspondences are read below by sample position, so they must
        // follow the order of the array given to setData.
        InterClassIntersection intersection = intersecStrain.intersecStrains();

        // Generate ClassifiedData to InstanceData
        Map<Float, Float[]> correspondence = intersection.getMassCorrespondence();
        PeptideFingerprints fingerprints = intersection.getFingerprints();

        List<LabeledExperimentalData> classifiedExperimentalData = new ArrayList<LabeledExperimentalData>();
        List<List<Double>> instanceValuesList = new ArrayList<List<Double>>();
        List<String> labels = new LinkedList<String>();
        int labelIndex = 0;
        for (LabeledData cData : independent) {
            // Each wrapper was built from one cloned sample, and that sample is kept here in row
            // order for the class column.
            classifiedExperimentalData.add(cData.getExperimentalData().get(0));
            List<Double> values = new ArrayList<Double>(intersection.countMasses() + 2);
            instanceValuesList.add(values);
            labels.add(cData.getId());
            // The first value of each row is its label's index. Labels are added in row order, so
            // row k stores k.
            values.add((double) labelIndex++);
        }

        LOG.debug(labels);
        // Create Instances instance
        ArrayList<Attribute> attributes = new ArrayList<Attribute>(intersection.countMasses());
        attributes.add(new Attribute("sample", new ArrayList<String>(labels)));

        // An array view over the same row lists; values appended through it fill
        // instanceValuesList's rows.
        List<Double>[] instanceValues = instanceValuesList.toArray(new List[instanceValuesList.size()]);
        for (Float referenceMass : intersection.getReferenceMasses()) {
            Float[] masses = correspondence.get(referenceMass);

            // Stays true unless some sample passes the presence or absence threshold; in that case
            // the whole column is dropped.
            boolean missing = true;
            // Index for instanceValues, one per sample
            int j = 0;

            // i walks the per-sample masses and j the rows, one step each. The two advance
            // together, so masses.length must equal the number of rows.
            for (int i = 0; i < masses.length; i++) {
                Fingerprint fingerprint = fingerprints.data[i];
                PeptidePresence presence = fingerprint.getPresence(referenceMass);

                Float mass = masses[i];
                // A null presence counts as present. With a non-null mass it then falls to the
                // last branch and gets NaN or 0.
                boolean isPresent = presence == null ? true : classPresence(presence.getMeasurementsMasses());

                if (mass != null && isPresent) {
                    if (presence != null && presence.percentageOfPresence >= presenceThreshold) {
                        IPeak peak = presence.referenceMeasurement;
                        // A presence with no reference peak contributes intensity 0.
                        double intensity = peak == null ? 0.0D : peak.getIntensity();
                        if (!this.asPercentage) {
                            intensity /= 100.0D;
                        }

                        instanceValues[j++].add(intensity);
                        missing = false;
                    } else if (presence != null && presence.percentageOfPresence <= absenceThreshold) {
                        instanceValues[j++].add(0.0D);
                        missing = false;
                    } else {
                        // This case does not clear missing, so a mass where every sample lands
                        // here or below is removed.
                        instanceValues[j++].add(this.useMissingValues ? Double.NaN : 0.0D);
                    }

                } else {
                    instanceValues[j++].add(0.0D);
                }
            }

            // Every row received exactly one value for this mass, so removing each row's last
            // element undoes the column.
            if (missing) {
                for (List m : instanceValues) {
                    m.remove(m.size() - 1);
                }
            } else {
                // Added only when the values stay, which keeps attributes and row values aligned;
                // the name is the mass as text.
                attributes.add(new Attribute(Float.toString(referenceMass)));
            }
        }

        // Class names get indexes in first-seen order. For sample classes B, A, B, this gives B=0
        // and A=1, and the rows store 0, 1, 0.
        List<String> classNames = new ArrayList<String>();
        int j = 0;
        for (LabeledExperimentalData ceData : classifiedExperimentalData) {
            String className = ceData.getClassName();
            if (!classNames.contains(className)) {
                classNames.add(className);
            }

            instanceValues[j++].add((double) classNames.indexOf(className));
        }
        LOG.debug(classNames);

        attributes.add(new Attribute("class", classNames));

        // Each row's values must appear in the same order as the attributes list: label index,
        // kept masses, then class index.
        Instances instances = new Instances("WineMassData", attributes, 0);

        for (List m : instanceValues) {
            double[] dValues = new double[m.size()];
            for (int i = 0; i < m.size(); i++) {
                dValues[i] = ((Double) m.get(i)).doubleValue();
            }
            instances.add(new DenseInstance(1.0D, dValues));
        }

        LOG.debug(instances);
        return instances;
    }

    /**
     * Returns whether the share of non-null masses reaches intraSamplePresence. For {m, null, m,
     * m} the mean is 0.75, so the result is true when the setting is at most 0.75. An empty array
     * gives a NaN mean, which compares false.
     */
    private boolean classPresence(Float[] masses) {
        DescriptiveStatistics ds = new DescriptiveStatistics();
        for (Float mass : masses) {
            ds.addValue(mass == null ? 0.0D : 1.0D);
        }

        if (ds.getMean() >= intraSamplePresence) {
            return true;
        }

        return false;
    }
}
