/*
 * Turns labelled spectra into a Weka dataset with one row per individual sample, so each sample
 * keeps its own values instead of being merged into its class. exportToWeka wraps each
 * experimental sample in its own labelled group and hands the groups to InterClassIntersecStrain
 * with the chosen normalization and mass tolerance. It then walks the resulting reference masses
 * and fills one value per sample for each mass. A mass becomes a numeric attribute only when at
 * least one sample got a measured intensity or an explicit absence. Rows start with a nominal
 * sample label and end with the nominal class, which is set as the class attribute.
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
	description = "Converts Classified Data to Weka Instances by performing an"
			+ " intra-sample alignment followed by an inter-class alignment. "
			+ "This conversion method is preferred to the "
			+ "'Export Classified Data to Weka' as sample data keeps independent."
)
public class MergedClassifiedDataSampleToInstances {

	private static final Logger LOG = Logger.getLogger(MergedClassifiedDataSampleToInstances.class);

	private LabeledData[] data;
	/**
	 * These defaults match the port defaults: a tolerance of 150 in PPM, no normalization, zero
	 * thresholds, and missing values on.
	 */
	private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.PPM;
	private float massPeptideTolerance = 150;
	private IntraNormalizations normalization = IntraNormalizations.None;
	/**
	 * Minimum share of a sample's measurements that must hold a mass for classPresence to treat
	 * the peptide as present.
	 */
	private double intraSamplePresence = 0d;
	/**
	 * Both thresholds are compared with each presence's percentageOfPresence, testing presence
	 * first. At or above presenceThreshold the intensity is kept, at or below absenceThreshold a
	 * zero is written, and in between the value is missing.
	 */
	private float absenceThreshold = 0f;
	private float presenceThreshold = 0f;
	private boolean asPercentage = false;
	private boolean useMissingValues = true;
	private boolean addNames = false;

	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental data.", order = 1)
	public void setData(LabeledData[] data) {
		this.data = data;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Normalization Method", description = "Normalize intra-strain spectra.", defaultValue = "None", order = 2)
	public void setNormalization(IntraNormalizations normalization) {
		this.normalization = normalization;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Peptide Mass Tolerance Type", description = "Type of peptide mass tolerace used: absolute, relative or ppm.", defaultValue = "PPM", order = 3)
	public void setMassPeptideToleranceType(MassPeptideToleranceType massPeptideToleranceType) {
		this.massPeptideToleranceType = massPeptideToleranceType;
	}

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

	@Port(direction = Direction.OUTPUT, order = 1000)
	public Instances exportToWeka() throws Exception {
		// Create a ClassifiedData instance for each LabeledExperimentalData
		List<LabeledData> independent = new ArrayList<>();
		for (LabeledData cData : this.data) {
			String className = cData.getClassName();
			int ceIndex = 1;
			for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
				// Labels take the form className#n, or className#n#id with names added, where n
				// counts from 1 within each input group; the second sample of class "red" becomes
				// "red#2".
				if (addNames) {
					independent.add(new LabeledData(className + "#" + ceIndex++ + "#" + ceData.getId(), className,
							new LabeledExperimentalData[] { ceData.clone() }));
				} else {
					independent.add(new LabeledData(className + "#" + ceIndex++, className,
							new LabeledExperimentalData[] { ceData.clone() }));
				}
			}
		}
		LOG.debug(independent.size() + " ClassifiedData created.");

		// class fusion
		InterClassIntersecStrain intersecStrain = new InterClassIntersecStrain();
		// Every sample is passed as its own group, so the intersection aligns masses across all
		// samples rather than within each original class.
		intersecStrain.setData(independent.toArray(new LabeledData[independent.size()]));
		intersecStrain.setNormalization(normalization);
		intersecStrain.setMassPeptideToleraceType(this.massPeptideToleranceType);
		intersecStrain.setMassPeptideTolerance(this.massPeptideTolerance);
		InterClassIntersection intersection = intersecStrain.intersecStrains();

		// strain fusion
		Map<Float, Float[]> correspondence = intersection.getMassCorrespondence();
		PeptideFingerprints fingerprints = intersection.getFingerprints();
		
		List<LabeledExperimentalData> classifiedExperimentalData = new ArrayList<>();
		List<List<Double>> instanceValuesList = new ArrayList<>();

		// Instance labels are assigned to sample data
		List<String> labels = new LinkedList<>();
		int labelIndex = 0;
		for (LabeledData cData : independent) {
			classifiedExperimentalData.add(cData.getExperimentalData().get(0));
			// Each row starts with the index of its label in the sample attribute; mass values and
			// the class index are appended later.
			List<Double> values = new ArrayList<>(intersection.countMasses() + 2);// + class + labels
			instanceValuesList.add(values);
			labels.add(cData.getId());
			values.add((double) (labelIndex++));
		}
		LOG.debug(labels);

		// create attributes, attribute 0 must be named as sample
		ArrayList<Attribute> attributes = new ArrayList<>(intersection.countMasses());
		Attribute sampleNames = new Attribute("sample", new ArrayList<>(labels));
		attributes.add(sampleNames);

		// Row i, masses[i] and fingerprints.data[i] are all read as the same sample, so the code
		// relies on the intersection keeping the order of the groups passed to it.
		List<Double>[] instanceValues = instanceValuesList.toArray(new List[instanceValuesList.size()]);
		// Process peptides in fingerprints grouped by class
		for (Float referenceMass : intersection.getReferenceMasses()) {
			Float[] masses = correspondence.get(referenceMass);

			// j advances in every branch, so it always equals i and each row receives exactly one
			// value per reference mass.
			int j = 0;// Keep index to avoid increase for each peptide presence in the class
			boolean missing = true;
			for (int i = 0; i < masses.length; i++) {
				Fingerprint fingerprint = fingerprints.data[i];
				PeptidePresence presence = fingerprint.getPresence(referenceMass);

				Float mass = masses[i];
				// A sample without a presence record counts as present; otherwise classPresence
				// decides from how many of its measurements hold the mass.
				boolean isPresent = presence == null ? true : classPresence(presence.getMeasurementsMasses());

				if (mass != null && isPresent) {
					// With presenceThreshold 0.5 and absenceThreshold 0.2, a percentage of 0.3
					// fails both tests and yields NaN, or 0 when missing values are off. With both
					// thresholds at 0, any non-negative percentage takes this first branch.
					if (presence != null && presence.percentageOfPresence >= presenceThreshold) {
						IPeak peak = presence.referenceMeasurement;
						double intensity = peak == null ? 0.0 : peak.getIntensity();
						if (!asPercentage) {
							// Intensities are divided by 100 unless kept as percentages, so an
							// intensity of 50 becomes 0.5.
							intensity = intensity / 100.0d;
						}
						instanceValues[j++].add(intensity);
						missing = false;// At least one value exists
					} else if (presence != null && presence.percentageOfPresence <= absenceThreshold) {
						instanceValues[j++].add(0.0d);// Ensure that non present data will present 0
						missing = false;
					} else {
						// A value written here leaves missing unchanged, so a mass that reaches
						// only this case for every sample is dropped.
						instanceValues[j++].add(useMissingValues ? Double.NaN : 0.0d);
					}
				} else {
					// ensure that no mass correspondence will result in an zero intensity value
					instanceValues[j++].add(0.0d);
				}
			}
			// Dropping removes the value just appended to every row, which keeps each row's length
			// equal to the number of attributes created so far.
			if (missing) {
				for (List<Double> values : instanceValues) {
					values.remove(values.size() - 1);
				}
			} else {
				// The attribute is named by the mass as text, for example "1234.5".
				attributes.add(new Attribute(Float.toString(referenceMass)));
			}
		}

		// Find all classes in unique list
		List<String> classNames = new ArrayList<>();
		int j = 0;
		// Class labels are listed in order of first appearance, read from the experimental data
		// itself, and each row gets the index of its sample's class.
		for (LabeledExperimentalData ceData : classifiedExperimentalData) {
			String className = ceData.getClassName();
			if (!classNames.contains(className)) {
				classNames.add(className);
			}
			instanceValues[j++].add((double) classNames.indexOf(className));
		}
		LOG.debug(classNames);
		Attribute classAttribute = new Attribute("class", classNames);
		attributes.add(classAttribute);

		Instances instances = new Instances("WineMassData", attributes, 0);
		// Each row becomes a DenseInstance of weight 1 whose values follow the attribute order:
		// sample label, kept masses, class.
		for (List<Double> values : instanceValues) {
			double[] dValues = new double[values.size()];
			for (int index = 0; index < values.size(); index++) {
				dValues[index] = values.get(index);
			}
			instances.add(new DenseInstance(1, dValues));
		}
		instances.setClass(classAttribute);
		LOG.debug(instances);

		return instances;
	}

	/**
	 * Returns whether the share of non-null masses reaches intraSamplePresence; [1.0, null, 2.0,
	 * null] gives 0.5, which passes a threshold of 0.5. An empty array has a NaN mean and so
	 * counts as absent.
	 */
	private boolean classPresence(Float[] masses) {
		DescriptiveStatistics ds = new DescriptiveStatistics();
		for (Float mass : masses) {
			ds.addValue(mass == null ? 0 : 1);
		}
		if (ds.getMean() >= intraSamplePresence) {
			return true;
		}
		return false;
	}
}
