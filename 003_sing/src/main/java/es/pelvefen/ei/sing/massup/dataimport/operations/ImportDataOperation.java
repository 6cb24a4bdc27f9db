package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the dataset imports: the files, the sample names and, for each file, the index of its
 * sample. Run with the parameters of the import dialog (data type, labeled or not, and the dataset:
 * files, sample names, file-sample mappings and, when labeled, sample-class mappings and class
 * names), it imports the dataset with the import of its type and puts the results on the
 * clipboard: one labeled data per class (a labeled aligned peak list set for aligned peak lists),
 * or one unlabeled data.
 */
public class ImportDataOperation {

	public static final String RAW_DATA = "Raw data";
	public static final String PEAK_LIST = "Peak list";
	public static final String ALIGNED_PEAK_LIST = "Aligned peak list";
	/**
	 * The order of the dialog's combo; dataType is compared with these strings by equals.
	 */
	public static final String[] DATA_TYPES = { RAW_DATA, PEAK_LIST, ALIGNED_PEAK_LIST };

	protected String[] files;
	protected String[] sampleNames;
	/**
	 * fileSampleMappings[i] is the index in sampleNames of the sample of files[i].
	 */
	protected Integer[] fileSampleMappings;

	protected String dataType;
	protected boolean labeled;
	/**
	 * sampleClassMappings[i] is the index in classNames of the class of sampleNames[i].
	 */
	protected Integer[] sampleClassMappings;
	protected String[] classNames;

	@Port(name = "Data type",
			description = "Type of the data: raw data, peak list or aligned peak list",
			direction = Direction.INPUT,
			allowNull=false,
			order = 1)
	public void setDataType(String dataType){
		this.dataType=dataType;
	}

	@Port(name = "Labeled",
			description = "Whether the samples are labeled",
			direction = Direction.INPUT,
			allowNull=false,
			order = 2)
	public void setLabeled(boolean labeled){
		this.labeled=labeled;
	}

	/**
	 * The dataset as the import dialog gives it: String[] files, String[] sample names, Integer[]
	 * file-sample mappings and, when labeled, Integer[] sample-class mappings and String[] class
	 * names.
	 */
	@Port(name = "Dataset",
			description = "Files, samples and classes of the dataset",
			direction = Direction.INPUT,
			allowNull=false,
			order = 3)
	public void setDataset(Object[] dataset){
		this.setFiles((String[]) dataset[0]);
		this.setSampleNames((String[]) dataset[1]);
		this.setFileSampleMappings((Integer[]) dataset[2]);
		if (this.labeled) {
			this.sampleClassMappings = (Integer[]) dataset[3];
			this.classNames = (String[]) dataset[4];
		}
	}

	public void setFiles(String[] files){
		this.files=files;
	}

	public void setSampleNames(String[] sampleNames){
		this.sampleNames=sampleNames;
	}

	public void setFileSampleMappings(Integer[] fileSampleMappings){
		this.fileSampleMappings=fileSampleMappings;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public void importDataset() throws Exception {
		if (this.labeled) {
			// The dataset split by class: the samples, files and file-sample mappings of each one
			final HashMap<String,String[]> classToSamples = new HashMap<String,String[]>();
			final HashMap<String,String[]> classToFiles = new HashMap<String,String[]>();
			final HashMap<String,Integer[]> classToMappings = new HashMap<String,Integer[]>();
			// Each class gets its own arrays, with its samples re-indexed from 0. Example: names
			// [A, B, C], sample-class [0, 0, 1] and file-sample [0, 0, 1, 2] give class 1 the
			// samples [C], the file f4 and the mapping [0].
			for (int classIndex = 0; classIndex < this.classNames.length; classIndex++) {
				final List<String> samples = new ArrayList<String>();
				final List<String> classFiles = new ArrayList<String>();
				final List<Integer> mappings = new ArrayList<Integer>();
				for (int sample = 0; sample < this.sampleNames.length; sample++) {
					if (this.sampleClassMappings[sample] != classIndex) continue;
					for (int file = 0; file < this.files.length; file++) {
						if (this.fileSampleMappings[file] == sample) {
							classFiles.add(this.files[file]);
							// Taken before the sample is added, so it is this sample's index
							// within the class.
							mappings.add(samples.size());
						}
					}
					samples.add(this.sampleNames[sample]);
				}
				// Keyed by class name, so with a repeated name a later class replaces the earlier
				// entry.
				classToSamples.put(this.classNames[classIndex], samples.toArray(new String[samples.size()]));
				classToFiles.put(this.classNames[classIndex], classFiles.toArray(new String[classFiles.size()]));
				classToMappings.put(this.classNames[classIndex], mappings.toArray(new Integer[mappings.size()]));
			}

			// Aligned peak lists go into one set for all classes; the other types give one item
			// per class.
			if (ALIGNED_PEAK_LIST.equals(this.dataType)) {
				final ImportLabeledAlignedPeakListSetOperation importer = new ImportLabeledAlignedPeakListSetOperation();
				importer.setClasses(this.classNames);
				importer.setclassToSamplesArray(classToSamples);
				importer.setclassToFilesArray(classToFiles);
				importer.setclassTofilesSampleMappingsArray(classToMappings);
				final LabeledAlignedPeakListSet set = importer.importData();
				Core.getInstance().getClipboard().putItem(set, set.getName());
			} else {
				// An unknown type throws on the first class, before any item reaches the
				// clipboard; with no classes nothing is imported.
				for (String className : this.classNames) {
					final LabeledData data;
					if (RAW_DATA.equals(this.dataType)) {
						final ImportLabeledRawDataOperation importer = new ImportLabeledRawDataOperation();
						classImporter(importer, className, classToSamples, classToFiles, classToMappings);
						data = importer.importData();
					} else if (PEAK_LIST.equals(this.dataType)) {
						final ImportLabeledPeakListOperation importer = new ImportLabeledPeakListOperation();
						classImporter(importer, className, classToSamples, classToFiles, classToMappings);
						data = importer.importData();
					} else {
						throw new IllegalArgumentException("Unknown data type: " + this.dataType);
					}
					Core.getInstance().getClipboard().putItem(data, data.getId());
				}
			}
		} else {
			// The unlabeled importers take the arrays as given, without splitting.
			final UnlabeledData data;
			if (RAW_DATA.equals(this.dataType)) {
				final ImportUnlabeledRawDataOperation importer = new ImportUnlabeledRawDataOperation();
				this.samplesImporter(importer);
				data = importer.importData();
			} else if (PEAK_LIST.equals(this.dataType)) {
				final ImportUnlabeledPeakListOperation importer = new ImportUnlabeledPeakListOperation();
				this.samplesImporter(importer);
				data = importer.importData();
			} else if (ALIGNED_PEAK_LIST.equals(this.dataType)) {
				final ImportUnlabeledAlignedPeakListOperation importer = new ImportUnlabeledAlignedPeakListOperation();
				this.samplesImporter(importer);
				data = importer.importData2();
			} else {
				throw new IllegalArgumentException("Unknown data type: " + this.dataType);
			}
			Core.getInstance().getClipboard().putItem(data, data.getId());
		}
	}

	/**
	 * The importers are ImportDataOperation subclasses, fed through the same setters.
	 */
	private void samplesImporter(ImportDataOperation importer) {
		importer.setFiles(this.files);
		importer.setSampleNames(this.sampleNames);
		importer.setFileSampleMappings(this.fileSampleMappings);
	}

	/**
	 * Gives the importer one class's slice of the split maps.
	 */
	private static void classImporter(ImportLabeledDataOperation importer, String className,
			HashMap<String,String[]> classToSamples, HashMap<String,String[]> classToFiles,
			HashMap<String,Integer[]> classToMappings) {
		importer.setClassName(className);
		importer.setFiles(classToFiles.get(className));
		importer.setSampleNames(classToSamples.get(className));
		importer.setFileSampleMappings(classToMappings.get(className));
	}
}
