/*
 * Turns labeled experimental samples into binary presence/absence matrices for a biclustering tool
 * and writes them, with index files, to a directory. Each experimental data item of each input
 * class becomes its own single-sample LabeledData. These are aligned together with
 * InterClassIntersecStrain, and every reference mass that passes the presence filters becomes a
 * column. The setters only store parameters, but setting the export directory runs export, so
 * every other parameter must be set before it. export fills exportProperties with the size of the
 * matrix it chose, which getExportProperties then exposes.
 */
package es.pelvefen.ei.sing.bims.operations;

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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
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
import weka.core.converters.ConverterUtils.DataSink;

@Operation(name = "Export Merged Classified Data Sample to BiBit", description = "Exports Classified Data to Bibit/BiMax by performing an intra-sample alignment followed by an inter-class alignment."
		+ "This export method is preferred to the 'Export Classified Data to Weka' as sample bacteriaData keeps independent.")
public class ExportMergedLabeledDataSampleToBiBit {

	/**
	 * Chooses the cell coding of biclustering_input.arff: 1 for present masses, the inverse of
	 * that, or both side by side with twice the columns.
	 */
	public enum BiClusterType {
		Presence, Absence, Presence_Absence
	};

	/**
	 * Only written as the algorithm entry of BiclusteringInfo.txt; it does not change any matrix.
	 */
	public enum BiclusteringAlgorithm {
		BiMax, Bibit
	};

	/**
	 * Chooses whether the biclustering matrix has one row per sample or one row per kept mass; the
	 * two index files swap roles to match.
	 */
	public enum BiclusteringRows {
		Samples, Masses
	};

	private static final Logger LOG = Logger.getLogger(ExportMergedLabeledDataSampleToBiBit.class);

	/**
	 * Key in exportProperties for the column count of the matrix written to
	 * biclustering_input.arff.
	 */
	public static final String NUM_ATTRIBUTES = "numattributes";

	/**
	 * Key in exportProperties for the row count of that same matrix.
	 */
	public static final String NUM_INSTANCES = "numinstances";

	/**
	 * Input classes; each experimental data item inside them becomes one sample row.
	 */
	private LabeledData[] data;

	private MassPeptideToleranceType massPeptideToleranceType = MassPeptideToleranceType.PPM;

	private float massPeptideTolerance = 150f;

	private IntraNormalizations normalization = IntraNormalizations.None;

	/**
	 * Minimum fraction of non-null measurement masses a peptide presence needs; classPresence
	 * compares it against a mean between 0 and 1.
	 */
	private double intraSamplePresence = 0.0;

	/**
	 * Checked only after the presence threshold fails, so a value that passes both gives 1; values
	 * at or below this one give 0.
	 */
	private float absenceThreshold = 0f;

	/**
	 * A cell becomes 1 only when percentageOfPresence is at least this value.
	 */
	private float presenceThreshold = 0f;

	private File exportDirectory;

	private boolean asPercentage = false;

	private boolean useMissingValues = true;

	private boolean addNames = false;

	private BiClusterType biclusterType;

	/**
	 * Filled by export and read after the run through getExportProperties.
	 */
	private HashMap<String, String> exportProperties = new HashMap<>();

	/**
	 * Fractions of the row count; a mass column is kept only when its number of 1 cells lies
	 * between minimum times rows and maximum times rows.
	 */
	private double minimumInterSamplePresence = 0.0;

	private double maximumInterSamplePresence = 1.0;

	private BiclusteringAlgorithm biclusteringAlgorithm;

	private BiclusteringRows biclusteringRows;

	@Port(direction = Direction.INPUT, allowNull = false, name = "Classified Data", description = "Classified experimental bacteriaData.", order = 1)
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

	@Port(direction = Direction.INPUT, allowNull = false, name = "Minimum inter-sample presence", defaultValue = "0.0", order = 5, description = "Masses must be present at least in this percentage of the total samples.")
	public void setMinimumMassInterSamplePresence(double minimumInterSamplePresence) {
		this.minimumInterSamplePresence = minimumInterSamplePresence;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Maximum inter-sample presence", defaultValue = "1.0", order = 5, description = "Masses must be present at maximum in this percentage of the total samples.")
	public void setMaximumMassInterSamplePresence(double maximumInterSamplePresence) {
		this.maximumInterSamplePresence = maximumInterSamplePresence;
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

	@Port(direction = Direction.INPUT, allowNull = false, name = "Use Missing Values", defaultValue = "false", order = 9)
	public void setUseMissingValues(boolean useMissingValues) {
		this.useMissingValues = useMissingValues;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Add Names", defaultValue = "false", order = 10)
	public void setAddNames(boolean addNames) {
		this.addNames = addNames;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Bicluster type", order = 11)
	public void setBiclustertype(BiClusterType biclusterType) {
		this.biclusterType = biclusterType;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Biclustering algorithm", order = 12)
	public void setBiclusteringAlgorithm(BiclusteringAlgorithm biclusteringAlgorithm) {
		this.biclusteringAlgorithm = biclusteringAlgorithm;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Biclustering mode", order = 13)
	public void setBiclusteringRows(BiclusteringRows biclusteringRows) {
		this.biclusteringRows = biclusteringRows;
	}

	@Port(direction = Direction.INPUT, allowNull = false, name = "Export Directory", order = 20)
	public void setExportDirectory(File exportDirectory) throws Exception {
		this.exportDirectory = exportDirectory;
		export();
	}

	/**
	 * Runs the split, alignment, encoding, filtering and file writing in one pass; any exception
	 * from the intersection or from writing reaches the caller.
	 */
	public void export() throws Exception {
		// Build independent bacteriaData from the aggregated one.
		final List<LabeledData> independent = new ArrayList<LabeledData>();
		// Numbering restarts at 1 for each class, so ids are unique only when class names are; for
		// example, class A with two items gives A#1 and A#2, with #id appended when addNames is
		// set.
		for (LabeledData cData : this.data) {
			final String className = cData.getClassName();
			int sampleNumber = 1;
			for (LabeledExperimentalData ceData : cData.getExperimentalData()) {
				if (this.addNames) {
					// Each wrapper holds a clone of exactly one experimental data item, so the
					// alignment treats it as its own sample.
					independent.add(new LabeledData(className + "#" + sampleNumber++ + "#" + ceData.getId(), className,
							new LabeledExperimentalData[] { ceData.clone() }));
				} else {
					independent.add(new LabeledData(className + "#" + sampleNumber++, className,
							new LabeledExperimentalData[] { ceData.clone() }));
				}
			}
		}
		LOG.debug(independent.size() + " LabeledData created.");

		// Align using the intersection operation.
		final InterClassIntersecStrain intersecStrain = new InterClassIntersecStrain();
		intersecStrain.setData(independent.toArray(new LabeledData[independent.size()]));
		intersecStrain.setNormalization(normalization);
		intersecStrain.setMassPeptideToleraceType(massPeptideToleranceType);
		intersecStrain.setMassPeptideTolerance(massPeptideTolerance);

		final InterClassIntersection intersection = intersecStrain.intersecStrains();
		final Map<Float, Float[]> correspondence = intersection.getMassCorrespondence();
		final PeptideFingerprints fingerprints = intersection.getFingerprints();

		// Transformation into a Weka instances object.
		// Each List<Double> contains the sample index, followed by the mass
		// attributes and, at the end, the class attribute.
		final List<LabeledExperimentalData> bacteriaData = new ArrayList<LabeledExperimentalData>();
		final List<List<Double>> instanceValuesList = new ArrayList<List<Double>>();
		final List<String> labels = new LinkedList<String>();

		// At the 0 position, add the sample index (Double)
		int labelIndex = 0;
		// Row order follows the independent list, and labelIndex equals the id's position in
		// labels, which later become the nominal sample values, so a stored value k decodes to the
		// k-th label.
		for (LabeledData cData : independent) {
			bacteriaData.add(cData.getExperimentalData().get(0));

			final ArrayList<Double> values = new ArrayList<Double>(intersection.countMasses() + 2);
			instanceValuesList.add(values);
			labels.add(cData.getId());
			values.add(Double.valueOf(labelIndex++));
		}

		LOG.debug(labels);
		System.out.println(labels);
		// Create all attributes.
		final ArrayList<Attribute> attributes = new ArrayList<Attribute>(intersection.countMasses());
		final ArrayList<Attribute> bibitattributes = new ArrayList<Attribute>(intersection.countMasses());
		final ArrayList<Attribute> bibitZOattributes = new ArrayList<Attribute>(intersection.countMasses() * 2);
		// Nominal sample attribute at column 0; its values are the sample ids in row order.
		attributes.add(new Attribute("sample", new ArrayList<String>(labels)));
		final List<Double>[] instanceValues = instanceValuesList.toArray(new List[instanceValuesList.size()]);

		// Each reference mass appends one value to every row and then either keeps it and adds the
		// matching attributes, or removes it again, so rows and attribute lists stay the same
		// length.
		for (Float referenceMass : intersection.getReferenceMasses()) {
			final Float[] masses = correspondence.get(referenceMass);

			// j advances in step with i, so masses.length must equal the number of rows; a longer
			// array runs past instanceValues.
			int j = 0;
			// missing stays true unless at least one cell was decided by the presence or absence
			// threshold; samplesCount counts only the 1 cells.
			boolean missing = true;
			int samplesCount = 0;

			for (int i = 0; i < masses.length; i++) {
				// The fingerprint at position i is taken as the same sample as masses[i] and row
				// j.
				final Fingerprint fingerprint = ((Fingerprint[]) fingerprints.data)[i];

				final PeptidePresence presence = fingerprint.getPresence(referenceMass);

				final Float mass = masses[i];
				// A null presence counts as present here, so it reaches the threshold branch,
				// where it ends as a missing cell.
				final boolean isPresent = presence == null ? true : this.classPresence(presence.getMeasurementsMasses());

				// With no aligned mass, or too few measurement masses, the cell is a plain 0 that
				// does not clear missing.
				if (mass == null || !isPresent) {
					instanceValues[j++].add(Double.valueOf(0.0));
				} else {
					// Example with presence 0.5 and absence 0.2: a percentageOfPresence of 0.7
					// gives 1, 0.1 gives 0, and 0.3 gives NaN when useMissingValues is on, or 0
					// otherwise.
					if (presence != null && presence.percentageOfPresence >= this.presenceThreshold) {
						final IPeak peak = presence.referenceMeasurement;

						double intensity = (peak == null) ? 0 : peak.getIntensity();
						if (!this.asPercentage) {
							intensity = intensity / 100.0;
						}
						instanceValues[j++].add(Double.valueOf(1));
						missing = false;
						samplesCount++;
					} else if (presence != null && presence.percentageOfPresence <= this.absenceThreshold) {
						instanceValues[j++].add(Double.valueOf(0));
						missing = false;
					} else {
						instanceValues[j++].add(Double.valueOf(this.useMissingValues ? Double.NaN : 0));
					}
				}
			}
			// Example with 10 rows, minimum 0.2 and maximum 0.8: a mass with 1 or with 9 ones is
			// dropped, and 2 to 8 ones keeps it; a column where no cell passed a threshold is
			// dropped whatever its count.
			if (missing || samplesCount > masses.length * this.maximumInterSamplePresence
					|| samplesCount < masses.length * this.minimumInterSamplePresence) {

				// Removes the value this mass just appended to every row.
				for (List<Double> values : instanceValues) {
					values.remove(values.size() - 1);
				}
			} else {
				// The three lists grow together, so column c of the bibit matrices matches column
				// c+1 of the full matrix.
				attributes.add(new Attribute(Float.toString(referenceMass.floatValue())));
				bibitattributes.add(new Attribute(Float.toString(referenceMass.floatValue())));
				// Negated mass names label the inverse half of the presence/absence matrix and
				// keep its names distinct from the positive half.
				bibitZOattributes.add(new Attribute(Float.toString(-referenceMass.floatValue())));
			}
		}

		// Add the class attribute (the last one).
		final List<String> classNames = new ArrayList<String>();

		// Class codes are given in order of first appearance; for example, rows of classes B, A, B
		// get 0, 1, 0, which are value indexes of the nominal class attribute.
		int j = 0;
		for (LabeledExperimentalData ceData : bacteriaData) {
			final String className = ceData.getClassName();
			if (!classNames.contains(className)) {
				classNames.add(className);
			}
			instanceValues[j++].add(Double.valueOf(classNames.indexOf(className)));
		}
		LOG.debug(classNames);
		attributes.add(new Attribute("class", classNames));

		// Create the dataset.
		final Instances instances = new Instances("WineMassData", attributes, 0);
		final Instances bibitinstances = new Instances("WineMassData", bibitattributes, 0);
		final Instances bibitinstancesAbsence = new Instances("WineMassData", bibitattributes, 0);
		final ArrayList<Attribute> bibitAllZOAttributes = new ArrayList<Attribute>(bibitattributes);
		bibitAllZOAttributes.addAll(bibitZOattributes);
		final Instances bibitZOinstances = new Instances("WineMassData", bibitAllZOAttributes, 0);

		for (List<Double> values : instanceValues) {
			final double[] dValues = new double[values.size()];
			// The bibit arrays leave out the first and last values, which are the sample index and
			// the class code.
			final double[] bibitValues = new double[values.size() - 2];
			final double[] bibitValuesAbsence = new double[values.size() - 2];
			final double[] bibitZOValues = new double[(values.size() - 2) * 2];
			for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
				dValues[valueIndex] = values.get(valueIndex).doubleValue();
				if (valueIndex != 0 && valueIndex != values.size() - 1) {
					bibitValues[valueIndex - 1] = values.get(valueIndex).doubleValue();
					// Only an exact 1 maps to 0 in the inverse views; both 0 and NaN map to 1.
					bibitValuesAbsence[valueIndex - 1] = values.get(valueIndex).doubleValue() == 1d ? 0d : 1d;
					bibitZOValues[valueIndex - 1] = values.get(valueIndex).doubleValue();
					// The inverse of mass k is stored at k plus the mass count; with 3 masses,
					// mass 1 sits at 1 and its inverse at 4.
					bibitZOValues[valueIndex - 1 + bibitValues.length] = values.get(valueIndex).doubleValue() == 1d ? 0d
							: 1d;
				}
			}
			instances.add(new DenseInstance(1, dValues));
			bibitinstances.add(new DenseInstance(1, bibitValues));
			bibitinstancesAbsence.add(new DenseInstance(1, bibitValuesAbsence));
			bibitZOinstances.add(new DenseInstance(1, bibitZOValues));
		}
		LOG.debug(instances);

		// Masses in rows.
		final ArrayList<Attribute> bibitMassesInRowsAttributes = new ArrayList<Attribute>();
		final ArrayList<Attribute> bibitMassesInRowsSimpleAttributes = new ArrayList<Attribute>();
		for (String l : labels) {
			bibitMassesInRowsAttributes.add(new Attribute(l));
			bibitMassesInRowsSimpleAttributes.add(new Attribute(l));
		}
		for (String l : labels) {
			bibitMassesInRowsAttributes.add(new Attribute(l + "_Neg"));
		}
		// The "_Neg" attributes hold the absence (negated) values of the
		// sample attributes.
		final Instances massesInRowsInstances = new Instances("WineMassData", bibitMassesInRowsAttributes, 0);
		final Instances massesInRowsSimpleInstances = new Instances("WineMassData", bibitMassesInRowsSimpleAttributes,
				0);
		final Instances massesInRowsSimpleInstancesAbsence = new Instances("WineMassData",
				bibitMassesInRowsSimpleAttributes, 0);
		// Each kept mass becomes one row, built by reading its column from bibitinstances, so
		// these rows hold the same cells as the sample-row matrices.
		for (Attribute mass : bibitattributes) {
			final double[] bibitZOValues = new double[bibitinstances.size() * 2];
			final double[] bibitSimpleValues = new double[bibitinstances.size()];
			final double[] bibitSimpleValuesAbsence = new double[bibitinstances.size()];
			int i = 0;
			for (Instance instance : bibitinstances) {
				final double value = instance.value(mass);

				bibitZOValues[i] = value;
				bibitSimpleValues[i] = value;
				bibitSimpleValuesAbsence[i] = (value == 1) ? 0d : 1d;
				bibitZOValues[i + bibitinstances.size()] = (value == 1) ? 0d : 1d;
				i++;
			}
			massesInRowsInstances.add(new DenseInstance(1, bibitZOValues));
			massesInRowsSimpleInstances.add(new DenseInstance(1, bibitSimpleValues));
			massesInRowsSimpleInstancesAbsence.add(new DenseInstance(1, bibitSimpleValuesAbsence));
		}

		// ***********Attribute Names****************************//
		final SortedSet<String> massAttrs = new TreeSet<String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return Double.compare(Double.valueOf(o1), Double.valueOf(o2));
			}
		});
		// Every column except sample and class is a mass; MassIndexes.txt numbers masses in this
		// numeric order.
		for (int i = 0; i < instances.numAttributes(); i++) {
			final String attrName = instances.attribute(i).name();
			if (!attrName.equals("sample") && !attrName.equals("class")) {
				massAttrs.add(attrName);
			}
		}
		final String[] massAttrsArray = massAttrs.toArray(new String[massAttrs.size()]);

		// ***********Instances Names****************************//
		final Map<Integer, String> instanceIndexes = new TreeMap<Integer, String>();
		for (int i = 0; i < instances.numInstances(); i++) {
			final Instance instance = instances.instance(i);
			final Attribute sampleAttr = instances.attribute("sample");
			// Decodes the stored sample index back into its label through the nominal attribute.
			instanceIndexes.put(i, sampleAttr.value((int) instance.value(sampleAttr)));
		}

		// ***********Mass Indexes****************************//
		final SortedMap<Integer, SortedSet<Integer>> massValueIndexes = new TreeMap<Integer, SortedSet<Integer>>();
		// For Presence only, records for each sorted mass the rows whose value is not 0.
		if (this.biclusterType.equals(BiClusterType.Presence)) {
			for (int mass = 0; mass < massAttrsArray.length; mass++) {
				massValueIndexes.put(mass, new TreeSet<Integer>());
				for (int i = 0; i < instances.numInstances(); i++) {
					final Instance instance = instances.instance(i);
					final Attribute attr = instances.attribute(massAttrsArray[mass]);
					if (instance.value(attr) != 0d) {
						massValueIndexes.get(mass).add(i);
					}
				}
			}
		}

		// ***********Exports************************//
		final StringBuilder massIndexSB = new StringBuilder();
		final StringBuilder massIndexCSVSB = new StringBuilder();
		final StringBuilder massIndexCSV_ZO_SB = new StringBuilder();
		// MassIndexes.txt pairs each index with its mass name; the CSV builders hold only the
		// indexes, and the combined-view list is extended to twice the mass count below.
		for (int i = 0; i < massAttrsArray.length; i++) {
			massIndexSB.append(i).append('\t').append(massAttrsArray[i]).append('\n');
			massIndexCSVSB.append(i).append('\n');
			massIndexCSV_ZO_SB.append(i).append('\n');
		}
		// Add one for each mass because each attribute will be present twice
		for (int i = massAttrsArray.length; i < massAttrsArray.length * 2; i++) {
			massIndexCSV_ZO_SB.append(i).append('\n');
		}

		final StringBuilder instancesIndexSB = new StringBuilder();
		final StringBuilder instancesIndexCSVSB = new StringBuilder();
		for (Entry<Integer, String> entry : instanceIndexes.entrySet()) {
			instancesIndexSB.append(entry.getKey()).append('\t').append(entry.getValue()).append('\n');
			instancesIndexCSVSB.append(entry.getKey()).append('\n');
		}
		final StringBuilder instancesIndexCSV_by_massesSB = new StringBuilder();
		// Index list for the columns of the combined masses-in-rows view, which number twice the
		// samples.
		for (int i = 0; i < bibitMassesInRowsAttributes.size(); i++) {
			instancesIndexCSV_by_massesSB.append(i).append('\n');
		}

		final StringBuilder dataSetInfoSB = new StringBuilder();
		// The DatasetInfo counts come from the sorted mass names and from the sample rows.
		dataSetInfoSB.append("masses=" + massAttrsArray.length + "\n");
		dataSetInfoSB.append("instances=" + instanceIndexes.values().size() + "\n");

		final StringBuilder biclusteringInfoSB = new StringBuilder();
		biclusteringInfoSB.append("algorithm=" + getBCAlgorithm() + "\n");
		biclusteringInfoSB.append("type=" + getBCType() + "\n");
		biclusteringInfoSB.append("rows=" + getBCRowS() + "\n");

		// The full matrix and these index and info files are written in every mode; the mode only
		// changes biclustering_input.arff and its two index files.
		DataSink.write(new File(this.exportDirectory, "data.arff").getAbsolutePath(), instances);
		Utils.storeString(new File(this.exportDirectory, "MassIndexes.txt"), massIndexSB.toString());

		Utils.storeString(new File(this.exportDirectory, "InstancesIndexes.txt"), instancesIndexSB.toString());
		Utils.storeString(new File(this.exportDirectory, "DatasetInfo.txt"), dataSetInfoSB.toString());
		Utils.storeString(new File(this.exportDirectory, "BiclusteringInfo.txt"), biclusteringInfoSB.toString());

		Instances exportedInstances = null;
		// Choose which representation.
		if (biclusterType.equals(BiClusterType.Presence) || biclusterType.equals(BiClusterType.Absence)) {
			// With sample rows, the attribute file lists mass indexes and the instance file lists
			// sample indexes.
			if (biclusteringRows.equals(BiclusteringRows.Samples)) {
				exportedInstances = bibitinstances;

				if (biclusterType.equals(BiClusterType.Presence)) {
					DataSink.write(new File(this.exportDirectory, "biclustering_input.arff").getAbsolutePath(),
							bibitinstances);
				} else {
					DataSink.write(new File(this.exportDirectory, "biclustering_input.arff").getAbsolutePath(),
							bibitinstancesAbsence);
				}

				Utils.storeString(new File(this.exportDirectory, "biclustering_attributes.txt"),
						massIndexCSVSB.toString());
				Utils.storeString(new File(this.exportDirectory, "biclustering_instances.txt"),
						instancesIndexCSVSB.toString());
			} else if (biclusteringRows.equals(BiclusteringRows.Masses)) {
				// With mass rows the roles swap: biclustering_instances.txt gets mass indexes and
				// biclustering_attributes.txt gets sample indexes.
				exportedInstances = massesInRowsSimpleInstances;
				if (biclusterType.equals(BiClusterType.Presence)) {
					DataSink.write(new File(this.exportDirectory, "biclustering_input.arff").getAbsolutePath(),
							massesInRowsSimpleInstances);
				} else {
					DataSink.write(new File(this.exportDirectory, "biclustering_input.arff").getAbsolutePath(),
							massesInRowsSimpleInstancesAbsence);
				}

				Utils.storeString(new File(this.exportDirectory, "biclustering_instances.txt"),
						massIndexCSVSB.toString());
				Utils.storeString(new File(this.exportDirectory, "biclustering_attributes.txt"),
						instancesIndexCSVSB.toString());
			}
		} else if (biclusterType.equals(BiClusterType.Presence_Absence)) {
			if (biclusteringRows.equals(BiclusteringRows.Samples)) {
				// The combined view doubles the mass columns, so its attribute list is the one
				// extended to twice the mass count.
				exportedInstances = bibitZOinstances;
				DataSink.write(new File(this.exportDirectory, "biclustering_input.arff").getAbsolutePath(),
						bibitZOinstances);
				Utils.storeString(new File(this.exportDirectory, "biclustering_attributes.txt"),
						massIndexCSV_ZO_SB.toString());
				Utils.storeString(new File(this.exportDirectory, "biclustering_instances.txt"),
						instancesIndexCSVSB.toString());
			} else if (biclusteringRows.equals(BiclusteringRows.Masses)) {
				// Here the sample columns are doubled instead, so the attribute list is the one
				// counting twice the samples.
				exportedInstances = massesInRowsInstances;
				DataSink.write(new File(this.exportDirectory, "biclustering_input.arff").getAbsolutePath(),
						massesInRowsInstances);
				Utils.storeString(new File(this.exportDirectory, "biclustering_instances.txt"),
						massIndexCSVSB.toString());
				Utils.storeString(new File(this.exportDirectory, "biclustering_attributes.txt"),
						instancesIndexCSV_by_massesSB.toString());
			}
		}

		// Each absence view has the same shape as its presence view, so these counts match the
		// written biclustering_input.arff.
		this.exportProperties.put(NUM_ATTRIBUTES, String.valueOf(exportedInstances.numAttributes()));
		this.exportProperties.put(NUM_INSTANCES, String.valueOf(exportedInstances.numInstances()));
	}

	/**
	 * Determines whether the fraction of non-null masses reaches the imposed
	 * intra-sample presence.
	 */
	private boolean classPresence(Float[] masses) {
		// The mean of 1 for each non-null mass and 0 for each null gives the fraction present: [m,
		// null, m, m] gives 0.75, which passes 0.75 but not 0.8. An empty array gives a NaN mean,
		// which fails the comparison.
		final DescriptiveStatistics ds = new DescriptiveStatistics();
		for (Float mass : masses) {
			ds.addValue(mass == null ? 0d : 1d);
		}
		if (ds.getMean() >= this.intraSamplePresence) {
			return true;
		}
		return false;
	}

	/**
	 * Lowercase name written to BiclusteringInfo.txt; like the other two getters, it throws when
	 * its field is null.
	 */
	public String getBCAlgorithm() {
		if (biclusteringAlgorithm.equals(BiclusteringAlgorithm.Bibit)) {
			return "bibit";
		} else if (biclusteringAlgorithm.equals(BiclusteringAlgorithm.BiMax)) {
			return "bimax";
		} else {
			return "unknown";
		}
	}

	public String getBCType() {
		if (biclusterType.equals(BiClusterType.Presence)) {
			return "presence";
		} else if (biclusterType.equals(BiClusterType.Absence)) {
			return "absence";
		} else if (biclusterType.equals(BiClusterType.Presence_Absence)) {
			return "presence_absence";
		} else {
			return "unknown";
		}
	}

	public String getBCRowS() {
		if (this.biclusteringRows.equals(BiclusteringRows.Masses)) {
			return "masses";
		} else if (this.biclusteringRows.equals(BiclusteringRows.Samples)) {
			return "samples";
		} else {
			return "unknown";
		}
	}

	/**
	 * Returns the map itself, so callers see the values from the latest export.
	 */
	public HashMap<String, String> getExportProperties() {
		return this.exportProperties;
	}
}
