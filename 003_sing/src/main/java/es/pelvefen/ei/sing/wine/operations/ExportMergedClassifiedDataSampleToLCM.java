/*
 * Splits every labelled group into single-sample groups, aligns them by mass with
 * InterClassIntersecStrain, and turns the result into a Weka table and LCM item-set files. Each
 * row of the table starts with a nominal sample label. It then holds one numeric column per
 * reference mass that has at least one definite value, and ends with a nominal class. The setters
 * only store options, except setExportDirectory, which stores the directory and runs exportToLCM
 * at once. Every other input must therefore be set before the directory. The export writes
 * MassIndexes.txt, InstancesIndexes.txt, LCM.dat and data.arff into that directory.
 */
package es.pelvefen.ei.sing.wine.operations;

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
import es.pelvefen.ei.sing.peptideanalysis.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

/**
 * Operation to merge classified wine data into LCM format. 
 */
@Operation(name = "Export Merged Classified Data Sample to LCM", 
description = ""
+ "Exports Classified Data to LCM by performing an intra-sample "
+ "alignment followed by an inter-class alignment."
+ "This export method is preferred to the 'Export Classified Data to Weka' "
+ "as sample bacteriaData keeps independent.")
public class ExportMergedClassifiedDataSampleToLCM {
	public static enum BiClusterType {
		SIMPLE,
		ZERO_ONE,
		ZERO_ONE_INVERTED
	}
	
	private static final Logger LOG = Logger
			.getLogger(ExportMergedClassifiedDataSampleToLCM.class);

	/**
	 * Labelled groups to export; each experimental data item inside them becomes one row, and a
	 * null array makes the for-each in exportToLCM throw NullPointerException.
	 */
	private LabeledData data[] = null;
	private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.PPM;
	/**
	 * Meaning depends on massPeptideToleranceType; the default is 150 read as PPM.
	 */
	private float massPeptideTolerance = 150;
	private IntraNormalizations normalization = IntraNormalizations.None;
	/**
	 * Minimum fraction of non-null measurement masses that classPresence requires; 0.0 accepts any
	 * presence with at least one measurement.
	 */
	private double intraSamplePresence = 0.0;
	/**
	 * A presence whose percentageOfPresence is at or below this value is written as a definite
	 * 0.0, unless it already met presenceThreshold.
	 */
	private float absenceThreshold = 0.0f;
	/**
	 * A presence whose percentageOfPresence is at or above this value is written as its reference
	 * peak intensity.
	 */
	private float presenceThreshold = 0.0f;
	private File exportDirectory;
	/**
	 * When false, intensities are divided by 100 before storing.
	 */
	private boolean asPercentage = false;
	/**
	 * Chooses NaN or 0.0 for presences that fall between the two thresholds.
	 */
	private boolean useMissingValues = true;
	/**
	 * When true, the experimental data id is appended to each sample label.
	 */
	private boolean addNames = false;

	/**
	 * Sets the array of <code>ClassifiedData</code> to merge.
	 * 
	 * @param data
	 *            {@link LabeledData} to set.
	 */
	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental bacteriaData.", order = 1)
	public void setData(LabeledData data[]) {
		this.data = data;
	}

	/**
	 * Sets the normalization method to use before merging the classified sample
	 * of experimental data.
	 * 
	 * @param normalization
	 *            {@link IntraNormalizations} to use.
	 */
	@Port(direction = Direction.INPUT, allowNull = false, name = "Normalization Method", description = "Normalize intra-strain spectra.", defaultValue = "None", order = 2)
	public void setNormalization(IntraNormalizations normalization) {
		this.normalization = normalization;
	}

	/**
	 * Sets the @{MassPeptideToleranceType} to use before merging the classified
	 * sample of experimental data.
	 * 
	 * @param massPeptideToleranceType
	 *            the type of mass tolerance.
	 */
	@Port(direction = Direction.INPUT, allowNull = false, name = "Peptide Mass Tolerance Type", description = "Type of peptide mass tolerace used: absolute, relative or ppm.", defaultValue = "PPM", order = 3)
	public void setMassPeptideToleranceType(
			MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}

	/**
	 * Sets the mass tolerance to use before merging the classified sample of
	 * experimental data.
	 * 
	 * @param massPeptideTolerance
	 *            the tolerance to use depending the selected
	 *            {@link MassPeptideToleranceType}
	 */
	@Port(direction = Direction.INPUT, allowNull = false, name = "Peptide Mass Tolerance", description = "Acceptable difference between two measurements of the same mass.", defaultValue = "150", order = 4)
	public void setMassPeptideTolerance(float massPeptideTolerance) {
		this.massPeptideTolerance = massPeptideTolerance;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Intra-sample Presence", defaultValue = "0.0", order = 5)
	public void setIntraSamplePresence(double intraSamplePresence) {
		this.intraSamplePresence = intraSamplePresence;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Absence Threshold", defaultValue = "0.0", order = 6)
	public void setAbsenceThreshold(float absenceThreshold) {
		this.absenceThreshold = absenceThreshold;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Presence Threshold", defaultValue = "0.0", order = 7)
	public void setPresenceThreshold(float presenceThreshold) {
		this.presenceThreshold = presenceThreshold;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "As percentage", defaultValue = "false", order = 8)
	public void setAsPercentage(boolean asPercentage) {
		this.asPercentage = asPercentage;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Use Missing Values", defaultValue = "true", order = 9)
	public void setUseMissingValues(boolean useMissingValues) {
		this.useMissingValues = useMissingValues;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Add Names", defaultValue = "false", order = 10)
	public void setAddNames(boolean addNames) {
		this.addNames = addNames;
	}

	/**
	 * Sets the export directory and exports the classified sample of spectra
	 * into LCM files and a Weka .arff file.
	 * 
	 * @param exportDirectory
	 *            the directory where the exported files are stored.
	 * @throws Exception
	 */
	@Port(direction = Direction.INPUT, allowNull = false, name = "Export Directory", order = 11)
	public void setExportDirectory(File exportDirectory) throws Exception {
		this.exportDirectory = exportDirectory;
		// The export runs here, so this must be the last input set.
		this.exportToLCM();
	}

	public void exportToLCM()
			throws Exception {
		List<LabeledData> independent = new ArrayList<LabeledData>();

		for (LabeledData cData : this.data) {
			String className = cData.getClassName();
			// The counter restarts for each group, so group "red" with two samples gives labels
			// "red#1" and "red#2", or "red#1#<id>" with addNames.
			int sampleIndex = 1;
			for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
				if (this.addNames) {
					independent.add(new LabeledData(className + "#"
							+ (sampleIndex++) + "#" + (ceData.getId()),
							className, new LabeledExperimentalData[] { ceData
									.clone() }));
				} else {
					independent.add(new LabeledData(className + "#"
							+ (sampleIndex++), className,
							new LabeledExperimentalData[] { ceData.clone() }));
				}
			}
		}

		LOG.debug(independent.size() + " ClassifiedData created.");

		// Intra-sample alignment
		InterClassIntersecStrain intersecStrain = new InterClassIntersecStrain();
		intersecStrain.setData(independent
				.toArray(new LabeledData[independent.size()]));
		intersecStrain.setNormalization(this.normalization);
		intersecStrain.setMassPeptideToleraceType(this.massPeptideToleranceType);
		intersecStrain.setMassPeptideTolerance(this.massPeptideTolerance);

		// The code below expects every correspondence array and fingerprints.data to have one
		// entry per sample, in the order of independent, because index i is used for all of them.
		InterClassIntersection intersection = intersecStrain.intersecStrains();

		Map<Float, Float[]> correspondence = intersection
				.getMassCorrespondence();
		PeptideFingerprints fingerprints = intersection.getFingerprints();
		List<LabeledExperimentalData> classifiedExperimentalData = new ArrayList<LabeledExperimentalData>();
		List<List<Double>> instanceValuesList = new ArrayList<List<Double>>();
                final List<String> labels = new LinkedList<String>();
                int labelIndex = 0;
		// Each row starts with its own position, which is also the index of its label in the
		// nominal sample attribute.
		for (LabeledData cData : independent) {
                        classifiedExperimentalData.add(cData.getExperimentalData().get(0));
                        // Room for one value per mass plus the sample and class values.
                        List<Double> values = new ArrayList<Double>(intersection.countMasses() + 2);
                        instanceValuesList.add(values);
                        labels.add(cData.getId());
                        values.add((double)labelIndex++);
		}
                LOG.debug(labels);

		ArrayList<Attribute> attributes = new ArrayList<Attribute>(
				intersection.countMasses());
		attributes.add(new Attribute("sample", new ArrayList<String>(labels)));
		List<Double> instanceValues[] = instanceValuesList
				.toArray(new List[instanceValuesList.size()]);
		// Each reference mass appends exactly one value to every row; the value is removed again
		// if the mass gets no definite value in any row.
		for (Float referenceMass : intersection.getReferenceMasses()) {
			Float[] masses = correspondence.get(referenceMass);
			int j = 0;
			// Stays true unless some row receives an intensity or an absence-threshold zero.
			boolean missing = true;
			for (int i = 0; i < masses.length; ++i) {
				Fingerprint fingerprint = fingerprints.data[i];
				PeptidePresence presence = fingerprint
						.getPresence(referenceMass);
				Float mass = masses[i];
				// A null presence counts as present here, but with no presence it can only reach
				// the last inner branch.
				boolean isPresent = presence == null ? true
						: this.classPresence(presence.getMeasurementsMasses());
				// Example with presenceThreshold 0.5 and absenceThreshold 0.2: percentage 0.7
				// gives the intensity, 0.1 gives 0.0, and 0.3 gives NaN or 0.0. With both
				// thresholds at the default 0.0, every presence takes the first branch.
				if (mass != null && isPresent) {
					if (presence != null
							&& presence.percentageOfPresence >= this.presenceThreshold) {
						IPeak peak = presence.referenceMeasurement;
						double intensity = peak == null ? 0.0 : peak
								.getIntensity();
						if (!this.asPercentage)
							intensity = intensity / 100;
						instanceValues[j++].add(intensity);
						missing = false;
					} else if (presence != null
							&& presence.percentageOfPresence <= this.absenceThreshold) {
						instanceValues[j++].add(0.0);
						missing = false;
					} else {
						instanceValues[j++]
								.add(this.useMissingValues ? Double.NaN : 0.0);
					}
				} else {
					// An absent mass or a failed intra-sample check writes 0.0 but leaves missing
					// unchanged.
					instanceValues[j++].add(0.0);
				}
			}

			// Dropping the last value of each row keeps every row the same length as the attribute
			// list when the column is discarded.
			if (missing) {
				for (List<Double> values : instanceValues) {
					values.remove(values.size() - 1);
				}
			} else {
				// The name is the float as text; it is parsed back to a number when the LCM files
				// are sorted.
				attributes.add(new Attribute(Float.toString(referenceMass)));
			}
		}

		// Class names are kept in first-seen order and each row stores the index; classes red,
		// white, red give 0, 1, 0.
		List<String> classNames = new ArrayList<String>();
		int j = 0;
		for (LabeledExperimentalData ceData : classifiedExperimentalData) {
			String className = ceData.getClassName();
			if (!classNames.contains(className))
				classNames.add(className);
			instanceValues[j++].add(Double.valueOf(classNames.indexOf(className)));
		}
		LOG.debug(classNames);
		// Class comes last, so each row holds its label index, one value per kept mass, then its
		// class index.
		attributes.add(new Attribute("class", classNames));

		Instances instances = new Instances("WineMassData", attributes, 0);

		for (List<Double> values : instanceValues) {
			double dValues[] = new double[values.size()];
			for(int v=0;v<values.size();v++){
				dValues[v] = values.get(v);
			}
			// Every row gets weight 1.0.
			instances.add(new DenseInstance(1.0, dValues));
		}

		LOG.debug(instances);

		// Mass names are ordered numerically so that LCM item k follows ascending mass. The sample
		// and class names are excluded because they cannot be parsed as numbers.
		SortedSet<String> massAttrs = new TreeSet<String>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return Double.compare(Double.valueOf(o1), Double.valueOf(o2));
            }
        });
        for (int i = 0; i < instances.numAttributes(); ++i) {
            String attrName = instances.attribute(i).name();
            if (!attrName.equals("sample") && !attrName.equals("class"))
                massAttrs.add(attrName);
        }

        final String massAttrsArray[] = massAttrs.toArray(new String[massAttrs.size()]);

        // Maps each row index to its sample label, read back from the nominal value.
        Map<Integer, String> instanceIndexes = new TreeMap<Integer, String>();
        SortedMap<Integer, SortedSet<Integer>> instanceValueIndexes = new TreeMap<Integer, SortedSet<Integer>>();
        for (int i = 0; i < instances.numInstances(); ++i) {
            Instance instance = instances.instance(i);

            Attribute sampleAttr = instances.attribute("sample");
            instanceIndexes.put(i, sampleAttr.value((int) instance.value(sampleAttr)));

            instanceValueIndexes.put(i, new TreeSet<Integer>());

            // Item k in LCM.dat is the position of the mass in the sorted array, not its column in
            // the Instances.
            for (int k = 0; k < massAttrsArray.length; ++k) {
                Attribute attr = instances.attribute(massAttrsArray[k]);
                // Only non-zero values count as items; missing values (NaN) are not listed as
                // present in LCM.dat.
                if (instance.value(attr) != 0.0 && !Double.isNaN(instance.value(attr)))
                    instanceValueIndexes.get(i).add(k);
            }
        }

        // Each line is "k<TAB>mass", linking LCM item indexes to masses.
        StringBuilder massIndexSB = new StringBuilder();
        for (int i = 0; i < massAttrsArray.length; ++i) {
            massIndexSB.append(i).append('\t').append(massAttrsArray[i]).append('\n');
        }

        // Each line is "row<TAB>label", linking LCM.dat lines to samples in row order.
        StringBuilder instancesIndexSB = new StringBuilder();
        for (Map.Entry<Integer, String> entry : instanceIndexes.entrySet()) {
            instancesIndexSB.append(entry.getKey()).append('\t').append(entry.getValue()).append('\n');
        }

        // One line per row, with ascending item indexes each followed by a space; items 0 and 3
        // give "0 3 ", and a row with no items gives an empty line.
        StringBuilder setValuesSB = new StringBuilder();
        for (SortedSet<Integer> set : instanceValueIndexes.values()) {
            for (Integer value : set)
                setValuesSB.append(value).append(' ');
            setValuesSB.append('\n');
        }

        Utils.storeString(new File(this.exportDirectory, "MassIndexes.txt"), massIndexSB.toString());
        Utils.storeString(new File(this.exportDirectory, "InstancesIndexes.txt"), instancesIndexSB.toString());
        Utils.storeString(new File(this.exportDirectory, "LCM.dat"), setValuesSB.toString());
        // The ARFF keeps the full table, with NaN written as missing, unlike LCM.dat.
        ConverterUtils.DataSink.write(new File(this.exportDirectory, "data.arff").getAbsolutePath(), instances);
	}

	/**
	 * Returns whether the fraction of non-null masses reaches intraSamplePresence. For [1.2, null,
	 * 1.3, null] the mean is 0.5, which fails a threshold of 0.6. An empty array has a NaN mean,
	 * so it returns false.
	 */
	private boolean classPresence(Float masses[]) {
		DescriptiveStatistics ds = new DescriptiveStatistics();
		for (Float mass : masses) {
			ds.addValue(mass == null ? 0.0 : 1.0);
		}
		if (ds.getMean() >= this.intraSamplePresence)
			return true;
		return false;
	}

}
