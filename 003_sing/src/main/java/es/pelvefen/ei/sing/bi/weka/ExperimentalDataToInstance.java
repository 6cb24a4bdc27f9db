/*
 * Turns mass-spectrometry experimental data into Weka datasets. Each numeric attribute is a
 * peptide mass, and each row is one sample or one spectrum, named through NamedSparseInstance.
 * When no peptide list is given, one is derived by running an intra- or inter-class intersection
 * with an averaged (AVG) reference mass and taking its reference masses. Each row's values are
 * then read from an intersection fingerprint for that row. Classified conversions append a nominal
 * CLASS attribute and read fingerprints by a running index, so their iteration order must match
 * the order in which the intersection produced them. The short overloads only fill defaults (no
 * progress, no labels, minimum presence 0, POP values) and delegate to the fuller versions.
 */
package es.pelvefen.ei.sing.bi.weka;

import es.pelvefen.ei.sing.bi.data.DiscriminantPeptideList;
import es.pelvefen.ei.sing.bi.data.InterClassIntersection;
import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.InterClassIntersecStrain;
import es.pelvefen.ei.sing.bi.operations.IntraClassIntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification.ReferenceType;
import es.pelvefen.ei.sing.peptideanalysis.utils.ProgressBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.Instances;

/**
 * Holds only static methods and a static logger, so no state is shared between conversions.
 */
public class ExperimentalDataToInstance {
	private static final Logger logger = Logger.getLogger(ExperimentalDataToInstance.class);

	/**
	 * Derives the peptide list from the data itself and builds rows with no class attribute and no
	 * progress reporting.
	 */
	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance) {
		return convertUnclassifiedData(
				data, 
				peptideToleranceType, 
				peptideTolerance, 
				(ProgressBean) null);
	}

	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data, 
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			ProgressBean progressBean) {
		return convertUnclassifiedData(
				data, 
				peptideToleranceType, 
				peptideTolerance, 
				null,
				progressBean);
	}

	/**
	 * Uses the given peptide list as the attribute set, with no class attribute.
	 */
	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance) {
		return convertUnclassifiedData(
				data, 
				peptideList, 
				peptideToleranceType, 
				peptideTolerance,
				(ProgressBean) null);
	}

	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			ProgressBean progressBean) {
		return convertUnclassifiedData(
				data, 
				peptideList, 
				peptideToleranceType, 
				peptideTolerance,
				null,
				progressBean);
	}

	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			List<String> labels) {
		return convertUnclassifiedData(
				data, 
				peptideToleranceType, 
				peptideTolerance,
				labels, 
				null);
	}
	
	/**
	 * Computes representative peptides from all the data before delegating. The intra-class
	 * intersection's averaged reference masses become a peptide list named "ALL", which defines
	 * the columns.
	 */
	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data, 
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			List<String> labels, 
			ProgressBean progressBean) {
		
		logger.info("Calculating representative peptides...");
		// The progress bean is optional everywhere. Clearing it resets any previous progress
		// before the new action text is set.
		if (progressBean != null) {
			progressBean.clear();
			progressBean.setAction("Calculating representative peptides...");
		}
		
		final IntraClassIntersecStrain intersection = new IntraClassIntersecStrain();
		intersection.setExperimentalData(data);
		intersection.setMassPeptideToleraceType(peptideToleranceType);
		intersection.setMassPeptideTolerance(peptideTolerance);
		intersection.setReferenceType(ReferenceType.AVG);
		final IntraClassIntersection result = intersection.intersecStrains();
		logger.info("Representative peptides calculated.");
		
		return convertUnclassifiedData(
				data,
				new DiscriminantPeptideList("ALL", result.getReferenceMasses()),
				peptideToleranceType,
				peptideTolerance,
				labels,
				progressBean);
	}

	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			List<String> labels) {
		return convertUnclassifiedData(
				data, 
				peptideList, 
				peptideToleranceType, 
				peptideTolerance,
				labels, 
				null);
	}

	/**
	 * Runs a single-sample intersection on each ExperimentalData and stores, per peptide mass, its
	 * percentage of presence in that sample's fingerprint.
	 */
	public static final Instances convertUnclassifiedData(
			ExperimentalData[] data, 
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			List<String> labels, 
			ProgressBean progressBean) {

		logger.info("Converting data into instances...");
		if (progressBean != null) {
			progressBean.clear();
			progressBean.setAction("Converting data...");
		}
		
		// Uses a LinkedHashMap so the attributes keep the iteration order of the peptide list,
		// matching the order in which values are filled below.
		LinkedHashMap<Float, Attribute> attributes = new LinkedHashMap<Float, Attribute>();
		for (Float peptide : peptideList) {
			attributes.put(peptide, new Attribute(peptide.toString()));
		}

		ArrayList<Attribute> attributeList = new ArrayList<Attribute>(attributes.values());
		if (labels != null) {
			// The nominal class attribute goes last, and setClassIndex below relies on that
			// position.
			attributeList.add(new Attribute("CLASS",labels));
		}
		
		IntersecSpectra intersecSpectra = new IntersecSpectra();
		intersecSpectra.setReferenceType(ReferenceType.AVG);
		intersecSpectra.setMassPeptideToleraceType(peptideToleranceType);
		intersecSpectra.setMassPeptideTolerance(peptideTolerance);
	
		Instances instances = new Instances("DistanceAnalysis", attributeList , data.length);
		if (labels != null) {
			instances.setClassIndex(instances.numAttributes() - 1);
		}
		
		int processed = 0;
		for (ExperimentalData eData : data) {
			// A single IntersecSpectra is reused, and each pass swaps in the next sample before
			// intersecting.
			intersecSpectra.setExperimentalData(eData);
			
			IntersectedSpectraResult intersection = intersecSpectra.intersecSpectra();
			Fingerprint fingerprint = intersection.getFingerprint();
			
			// Sized one past the peptide count to leave a slot after the peptide values.
			double[] attributeValues = new double[peptideList.size() + 1];
	
			int peptideIndex = 0;
			for (Float peptideMass : peptideList) {
				// A mass with no entry in the fingerprint yields null, which is stored as 0. For
				// example, a peptide never seen in this sample's spectra gives 0.
				final Float presence = fingerprint.getPercentageOfPresence(peptideMass);
				attributeValues[peptideIndex++] = presence == null ? 0: presence;
			}
			
			instances.add(new NamedSparseInstance(eData.getId(), attributeValues));
			
			if (progressBean != null) {
				processed++;
				// Reports the fraction of samples done. With 4 samples, after the third the
				// progress is 3/4 = 0.75.
				progressBean.setProgress((float) processed / data.length);
			}
		}

		logger.info("Data converted");
		
		return instances;
	}

	public static final Instances convertClassifiedData(
			LabeledData[] data, 
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance) {
		return convertClassifiedData(
				data, 
				peptideToleranceType, 
				peptideTolerance, 
				null);
	}
	
	/**
	 * Derives the peptide list from an inter-class intersection of the labelled data, then
	 * converts with minimum presence 0 and percentage-of-presence values. The progress bean is not
	 * updated during this first intersection.
	 */
	public static final Instances convertClassifiedData(
			LabeledData[] data,
			MassPeptideToleranceType peptideToleranceType, 
			float peptideTolerance,
			ProgressBean progressBean) {
				
		logger.info("Calculating representative peptides...");
		InterClassIntersecStrain intersection = new InterClassIntersecStrain();
		intersection.setData(data);
		intersection.setMassPeptideToleraceType(peptideToleranceType);
		intersection.setMassPeptideTolerance(peptideTolerance);
		intersection.setReferenceType(ReferenceType.AVG);
		final InterClassIntersection result = intersection.intersecStrains();
		logger.info("Representative peptides calculated.");
						
		return convertClassifiedData(
				data, 
				new DiscriminantPeptideList("ALL", result.getReferenceMasses()),
				peptideToleranceType, 
				peptideTolerance, 
				progressBean,
				0, 
				ConversionValues.POP);
	}

	/**
	 * Uses the given list with no progress reporting, no presence threshold and POP values.
	 */
	public static final Instances convertClassifiedData(
			LabeledData[] data, 
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance) {
		return convertClassifiedData(
				data, 
				peptideList, 
				peptideToleranceType, 
				peptideTolerance, 
				null, 
				0, 
				ConversionValues.POP);
	}

	/**
	 * Splits every labelled experimental data into one entry per spectrum before intersecting, so
	 * peptides are found across individual spectra. Each split id is the original id plus a
	 * 1-based index: id "S" with 3 spectra gives "S1", "S2" and "S3". An empty input array is
	 * rejected.
	 */
	public static final DiscriminantPeptideList deepExtractDiscriminantPeptideList(
			LabeledData[] cd,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance) {
		if (cd.length == 0) {
			throw new IllegalArgumentException("data is empty");
		}

		List<LabeledData> independentCD = new ArrayList<>();

		for (LabeledData cData : cd) {
			for (LabeledExperimentalData ceData : cData
					.getExperimentalData()) {
				String className = ceData.getClassName();
				for (int spectrumIndex = 0; spectrumIndex < ceData.data.length; spectrumIndex++) {
					String id = ceData.getId() + (spectrumIndex + 1);

					// The new container is sized for exactly one spectrum, which the next line
					// fills with the spectrum being split off.
					LabeledExperimentalData ed = new LabeledExperimentalData(id,
							ceData.getPeakIntensity(), 1, className);
					ed.data[0] = ceData.data[spectrumIndex];
					independentCD.add(new LabeledData(id, className, ed));
				}
			}
		}

		final InterClassIntersecStrain intersection = new InterClassIntersecStrain();
		intersection.setData(independentCD.toArray(new LabeledData[independentCD
				.size()]));
		intersection.setMassPeptideToleraceType(peptideToleranceType);
		intersection.setMassPeptideTolerance(peptideTolerance);
		intersection.setReferenceType(ReferenceType.AVG);
		final InterClassIntersection result = intersection.intersecStrains();

		return new DiscriminantPeptideList("ALL", result.getReferenceMasses());
	}
	
	/**
	 * Intersects the labelled data as grouped, without splitting spectra, and returns the
	 * reference masses as a list named "ALL". Empty input is rejected.
	 */
	public static final DiscriminantPeptideList extractDiscriminantPeptideList(
			LabeledData[] cd,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance) {
		if (cd.length == 0) {
			throw new IllegalArgumentException("data is empty");
		}

		final InterClassIntersecStrain intersection = new InterClassIntersecStrain();
		intersection.setData(cd);
		intersection.setMassPeptideToleraceType(peptideToleranceType);
		intersection.setMassPeptideTolerance(peptideTolerance);
		intersection.setReferenceType(ReferenceType.AVG);
		final InterClassIntersection result = intersection.intersecStrains();

		final DiscriminantPeptideList peptideList = new DiscriminantPeptideList(
				"ALL", result.getReferenceMasses());
		return peptideList;
	}

	/**
	 * Applies the same one-spectrum-per-entry split as the deep extraction and returns it in input
	 * order: outer entries, then their experimental data, then spectra. The deep conversion
	 * depends on that order matching the fingerprint order.
	 */
	public static final List<LabeledData> toIndependentClassifiedData(LabeledData[] data) {
		List<LabeledData> independentCD = new ArrayList<>();

		for (LabeledData cData : data)
			for (LabeledExperimentalData ceData : cData
					.getExperimentalData()) {
				String className = ceData.getClassName();
				for (int spectrumIndex = 0; spectrumIndex < ceData.data.length; spectrumIndex++) {
					final String id = ceData.getId() + (spectrumIndex + 1);
					final LabeledExperimentalData ed = new LabeledExperimentalData(id,
							ceData.getPeakIntensity(), 1, className);
					ed.data[0] = ceData.data[spectrumIndex];
					independentCD.add(new LabeledData(id, className,
							ed));
				}
			}

		return independentCD;
	}
	
	/**
	 * Delegates with the class name appended to each instance name.
	 */
	public static final Instances deepConvertClassifiedData(
			LabeledData[] data,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			ProgressBean progressBean,
			ConversionValues conversionValues) {
		return deepConvertClassifiedData(
				data, 
				peptideList, 
				peptideToleranceType, 
				peptideTolerance,
				progressBean, 
				conversionValues, 
				true);
	}

	/**
	 * Builds one row per individual spectrum rather than per experimental data. Each row carries
	 * peptide values chosen by conversionValues plus the class index.
	 */
	public static final Instances deepConvertClassifiedData(
			LabeledData[] data,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			ProgressBean progressBean,
			ConversionValues conversionValues,
			boolean addClassNameToInstances) {
		logger.info("Deep converting data into instances...");
		if (progressBean != null) {
			progressBean.clear();
			progressBean.setAction("Converting data...");
		}

		// When the peptide list is derived here, its masses are the same reference masses found in
		// the fingerprints, so exact lookup is used. A supplied list falls back to lookup within
		// the given tolerance.
		boolean useApproxMatch = true;
		if (peptideList == null) {
			peptideList = deepExtractDiscriminantPeptideList(data, peptideToleranceType, peptideTolerance);
			useApproxMatch = false;
		}

		LinkedHashMap<Float, Attribute> attributes = new LinkedHashMap<Float, Attribute>();
		for (Float peptide : peptideList) {
			attributes.put(peptide, new Attribute(peptide.toString()));
		}

		List<LabeledData> independentCD = toIndependentClassifiedData(data);

		// All posible class names
		List<String> labels = new ArrayList<String>();
		// One entry per distinct class name, so a class name shared by several entries appears
		// only once in the nominal value list.
		for (LabeledData cData : data) {
			if (!labels.contains(cData.getClassName())) {
				labels.add(cData.getClassName());
			}
		}

		// The nominal values are a copy of the distinct class names in first-seen order, and a
		// row's class is stored as its index in that list.
		final Attribute classAttribute = new Attribute("CLASS", new ArrayList<String>(labels));
		ArrayList<Attribute> attributeList = new ArrayList<Attribute>(attributes.values());
		attributeList.add(classAttribute);

		// Convert
		final InterClassIntersecStrain interIntersection = new InterClassIntersecStrain();
		interIntersection.setReferenceType(ReferenceType.AVG);
		interIntersection.setMassPeptideToleraceType(peptideToleranceType);
		interIntersection.setMassPeptideTolerance(peptideTolerance);
		// The inter-class intersection runs over the split entries, so its fingerprints line up
		// one to one with independentCD.
		interIntersection.setData(independentCD.toArray(new LabeledData[independentCD.size()]));
		final InterClassIntersection intersection = interIntersection.intersecStrains();

		Instances instances = new Instances("Conversion", attributeList, independentCD.size());
		instances.setClass(classAttribute);

		int processed = 0;
		for (LabeledData cData : independentCD) {
			// processed doubles as the fingerprint index, so the nth split entry reads the nth
			// fingerprint.
			final Fingerprint fingerprint = intersection.getFingerprints().data[processed];

			double[] attributeValues = new double[peptideList.size() + 1];
			int attributeIndex = 0;
			for (Float peptideMass : peptideList) {
				final PeptidePresence p = useApproxMatch ?
						fingerprint.getPresence(peptideMass, peptideToleranceType, peptideTolerance) :
						fingerprint.getPresence(peptideMass);
				
				// An absent peptide counts as 0 whatever conversion is chosen.
				if (p == null) {
					attributeValues[attributeIndex++] = 0;
				} else {
					// INTENSITY stores the reference measurement's intensity, POP stores the
					// percentage of presence, and PRESENCE stores 1 for any peptide found.
					switch(conversionValues) {
					case INTENSITY:
						attributeValues[attributeIndex++] = p.referenceMeasurement.getIntensity();
						break;
					case POP:
						attributeValues[attributeIndex++] = p.percentageOfPresence;
						break;
					case PRESENCE:
						attributeValues[attributeIndex++] = 1;
						break;
					default:
						throw new IllegalArgumentException("conversionValues");
					}
				}
			}
			// The class is stored as the index of its nominal value.
			attributeValues[attributeIndex] = classAttribute.indexOfValue(cData.getClassName());
			// With class names on, entry "S1" of class "A" is named "S1[A]".
			final String instanceName =
					addClassNameToInstances ?
							String.format("%s[%s]", cData.getId(), cData.getClassName()) :
							cData.getId();
			instances.add(new NamedSparseInstance(instanceName, attributeValues));
			
			// Incremented whether or not progress is reported, because it also indexes the
			// fingerprints.
			processed++;
			if (progressBean != null) {
				progressBean.setProgress((float) processed / independentCD.size());
			}
		}

		logger.info("Data converted");

		return instances;
	}

	/**
	 * Delegates with the class name added to each instance name.
	 */
	public static final Instances convertClassifiedData(
			LabeledData[] data,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			ProgressBean progressBean, 
			float minimumPresence, 
			ConversionValues conversionValues) {
		return convertClassifiedData(
				data, 
				peptideList, 
				peptideToleranceType, 
				peptideTolerance, 
				progressBean, 
				minimumPresence,
				conversionValues, 
				true);
	}
	
	/**
	 * Builds one row per experimental data inside each labelled entry. Peptides below
	 * minimumPresence are treated as absent.
	 */
	public static final Instances convertClassifiedData(
			LabeledData[] data,
			DiscriminantPeptideList peptideList,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance,
			ProgressBean progressBean, 
			float minimumPresence, 
			ConversionValues conversionValues,
			boolean addClassNameToInstances) {
		
		if (data.length == 0) {
			throw new IllegalArgumentException("data is empty");
		}

		logger.info("Converting data into instances...");
		if (progressBean != null) {
			progressBean.clear();
			progressBean.setAction("Converting data...");
		}

		final InterClassIntersecStrain interIntersection = new InterClassIntersecStrain();
		interIntersection.setReferenceType(ReferenceType.AVG);
		interIntersection.setMassPeptideToleraceType(peptideToleranceType);
		interIntersection.setMassPeptideTolerance(peptideTolerance);
		interIntersection.setData(data);
		// The intersection runs before the peptide list check because the fallback list is built
		// from its reference masses.
		final InterClassIntersection intersection = interIntersection.intersecStrains();
		
		boolean useApproxMatch = true;
		if (peptideList == null) {
			peptideList = new DiscriminantPeptideList("ALL", intersection.getReferenceMasses());
			useApproxMatch = false;
		}

		LinkedHashMap<Float, Attribute> attributes = new LinkedHashMap<Float, Attribute>();
		for (Float peptide : peptideList) {
			attributes.put(peptide, new Attribute(peptide.toString()));
		}

		// All posible class names
		int countInstances = 0;
		// One label per distinct class name, while countInstances sums their spectra so the dataset
		// capacity and the progress fraction cover every produced instance.
		List<String> labels = new ArrayList<String>();
		for (LabeledData cData : data) {
			if (!labels.contains(cData.getClassName())) {
				labels.add(cData.getClassName());
			}
			// Sums the experimental data over all entries. This sets the dataset capacity and the
			// progress denominator, so progress ends at exactly 1.
			countInstances += cData.countExperimentalData();
		}

		final Attribute classAttribute = new Attribute("CLASS", labels);
		ArrayList<Attribute> attributeList = new ArrayList<Attribute>(attributes.values());
		attributeList.add(classAttribute);

		Instances instances = new Instances("Conversion", attributeList, countInstances);
		instances.setClass(classAttribute);

		int processed = 0;
		for (LabeledData cData : data) {
			for (ExperimentalData eData : cData.getExperimentalData()) {
				// processed runs across all labelled entries without resetting. For example, with
				// two entries holding 2 and 3 experimental data, the second entry reads
				// fingerprints 2 to 4.
				final Fingerprint fingerprint = intersection.getFingerprints().data[processed];

				double[] attributeValues = new double[peptideList.size() + 1];
				int peptideIndex = 0;
				for (Float peptideMass : peptideList) {
					final PeptidePresence p = useApproxMatch ?
							fingerprint.getPresence(peptideMass, peptideToleranceType, peptideTolerance) :
							fingerprint.getPresence(peptideMass);
					
					// The threshold is compared with the percentage of presence even when
					// INTENSITY or PRESENCE values are requested. With minimumPresence 0.5, a
					// peptide at 0.3 is stored as 0.
					if (p == null || p.percentageOfPresence < minimumPresence) {
						attributeValues[peptideIndex++] = 0;
					} else {
						switch(conversionValues) {
						case INTENSITY:
							attributeValues[peptideIndex++] = p.referenceMeasurement.getIntensity();
							break;
						case POP:
							attributeValues[peptideIndex++] = p.percentageOfPresence;
							break;
						case PRESENCE:
							attributeValues[peptideIndex++] = 1;
							break;
						default:
							throw new IllegalArgumentException("conversionValues");
						}
					}
				}

				// peptideIndex now points at the last slot, which holds the class as the index of
				// its nominal value.
				attributeValues[peptideIndex] = classAttribute.indexOfValue(cData.getClassName());
				// Rows are named by the experimental data's id, not by the id of the labelled
				// entry that contains it.
				final String instanceName =
						addClassNameToInstances ?
								String.format("%s[%s]", eData.getId(), cData.getClassName()) :
								eData.getId();
				instances.add(new NamedSparseInstance(instanceName, attributeValues));
				
				processed++;
				if (progressBean != null) {
					progressBean.setProgress((float) processed / countInstances);
				}
			}
		}

		logger.info("Data converted");
		
		return instances;
	}
	
	/**
	 * Removes, in place, every numeric non-class attribute whose value is 0 in all instances. The
	 * class index is re-read on each pass, and non-numeric attributes are kept. With no instances,
	 * every numeric attribute counts as all-zero and is removed.
	 */
	public static void removeZeroAttributes(Instances instances) {
		for (int i = 0; i < instances.numAttributes(); i++) {
			if (i == instances.classIndex()) {
				continue;
			}
			
			final Attribute attr = instances.attribute(i);
			if (attr.isNumeric()) {
				boolean isZero = true;
				for (int j = 0; j < instances.numInstances(); j++) {
					if (instances.instance(j).value(attr) != 0) {
						isZero = false;
						break;
					}
				}
				
				if (isZero) {
					instances.deleteAttributeAt(i);
					// Stepping back re-examines the attribute that shifted into position i after
					// the deletion; otherwise it would be skipped.
					i--;
				}
			}
		}
	}
	
	/**
	 * Intersects the spectra of one sample and makes one unlabelled row per spectrum. Only
	 * fingerprint peptides whose percentage of presence reaches minimumPresence become columns,
	 * each named by its reference mass.
	 */
	public static final Instances convertSample(
			ExperimentalData data,
			MassPeptideToleranceType peptideToleranceType,
			float peptideTolerance, 
			ConversionValues conversion, 
			float minimumPresence) {
		
		IntersecSpectra intersecSpectra = new IntersecSpectra();
		intersecSpectra.setReferenceType(ReferenceType.AVG);
		intersecSpectra.setMassPeptideToleraceType(peptideToleranceType);
		intersecSpectra.setMassPeptideTolerance(peptideTolerance);
		intersecSpectra.setExperimentalData(data);
		
		IntersectedSpectraResult intersection = intersecSpectra.intersecSpectra();
		Fingerprint fingerprint = intersection.getFingerprint();
		
		ArrayList<Attribute> attributes = new ArrayList<>(fingerprint.size());
		
		for (PeptidePresence presence : fingerprint) {
			if (presence.percentageOfPresence >= minimumPresence) {
				attributes.add(new Attribute(Float.toString(presence.referenceMass)));
			}
		}
		
		// The matrix has a row for each spectrum and a column for each kept peptide. The second
		// pass applies the same filter in the same order, so column attrIndex matches attribute
		// attrIndex.
		double[][] values = new double[data.size()][attributes.size()];
		int attrIndex = 0;
		for (PeptidePresence presence : fingerprint) {
			if (presence.percentageOfPresence >= minimumPresence) {
				for (int j = 0; j < data.size(); j++) {
					// Each presence holds one measurement slot per spectrum, and a null slot means
					// the peptide was not detected in that spectrum.
					IPeak measurement = presence.measurements.get(j);
					
					if (measurement == null) {
						values[j][attrIndex] = 0;
					} else {
						switch (conversion) {
						case INTENSITY:
							values[j][attrIndex] = measurement.getIntensity();
							break;
						// A single spectrum either contains the peptide or not, so POP and
						// PRESENCE both store 1 here.
						case POP:
						case PRESENCE:
							values[j][attrIndex] = 1;
							break;
						default:
							throw new IllegalArgumentException("conversionValues");
						}
					}
				}
				// Advances only for peptides that passed the filter, keeping columns dense.
				attrIndex++;
			}
		}
		
		Instances instances = new Instances("DistanceAnalysis", attributes, data.size());
		
		for (int i = 0; i < values.length; i++) {
			// Each row is named by the simple name of the spectrum at the same index.
			instances.add(new NamedSparseInstance(data.data[i].getSimpleName(), values[i]));
		}
		
		return instances;
	}
	
	/**
	 * Chooses which number is written for a peptide that is present. Each constant carries a
	 * display name and a short code.
	 */
	public static enum ConversionValues {
		INTENSITY ("Intensity", "INT"),
		POP ("Percentage Of Presence", "POP"),
		PRESENCE ("Presence", "PRE");
		
		private final String name, shortName;
		
		private ConversionValues(String name, String shortName) {
			this.name = name;
			this.shortName = shortName;
		}
		
		public String getShortName() {
			return shortName;
		}
		
		/**
		 * Returns the long display name, for example "Percentage Of Presence" for POP;
		 * getShortName gives "POP".
		 */
		@Override
		public String toString() {
			return name;
		}
	}
}
