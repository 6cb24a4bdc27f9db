/*
 * Reads an ARFF dataset through Weka and groups its rows by the "class" attribute into one
 * LabeledData per declared class value. Each row becomes a LabeledExperimentalData whose data slot
 * 0 holds a spectrum built from the row's numeric attributes: the attribute name, after optional
 * prefix stripping, is parsed as a mass and the value becomes the intensity. Rows are named from
 * the "sample" attribute when it exists; otherwise they are numbered per class, such as red_1 and
 * red_2. Both setters store fields that the spectrum conversion reads, so they take effect only if
 * called before importFrom.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(
	name = "Import Classified Data Sample from Weka (ARFF)",
	description = "Imports Classified Data from Weka file format (ARFF)"
)
public class ImportClassifiedDataSampleFromWeka {

    private static final Logger LOG = Logger.getLogger(ImportClassifiedDataSampleFromWeka.class);
	
	/**
	 * When false, peaks with intensity zero or below are dropped; when true, every parsable peak
	 * attribute is kept, zeros included.
	 */
	private boolean loadMissingPeaks = false;
    /**
     * Applied with replaceFirst to each attribute name before it is parsed as a mass; for example,
     * "mz_" turns "mz_123.4" into "123.4". A null or empty value disables stripping.
     */
    private String prefixRegex = "";
	
    public ImportClassifiedDataSampleFromWeka() {
		super();
	}

	@Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Load Missing Peaks",
		description = "Load missing peaks in samples as zero intensity peaks.",
		defaultValue = "false",
		order = 1
	)
	public void setLoadMissingPeaks(boolean loadMissingPeaks) {
		this.loadMissingPeaks = loadMissingPeaks;
	}


    @Port(
		direction = Direction.INPUT,
		allowNull = false,
		name = "Prefix Reg. Exp.",
		description = "Regular expression to suppress the prefix of the peak attributes.",
		defaultValue = "",
		order = 1
	)
	public void setPrefixRegex(String prefixRegex) {
		this.prefixRegex = prefixRegex;
	}
	
	@Port(
			direction = Direction.BOTH,
			allowNull = false,
			name = "Export File",
			order = 1000
		)
		public LabeledData[] importFrom(File importFile) throws Exception {
        // The stream is closed even when Weka fails to parse the file.
        try (FileInputStream fis = new FileInputStream(importFile)) {
            Instances instances = ConverterUtils.DataSource.read(fis);
            // The file must have a "class" attribute; requireNonNull throws NullPointerException
            // otherwise.
            Attribute classAttr = Objects.requireNonNull(instances.attribute("class"));
            Attribute sampleAttr = instances.attribute("sample"); // is null if not exists

            // TreeMap orders the output by class name, whatever the order in the file. It is
            // pre-filled with every declared value, so a class with no rows still yields an empty
            // LabeledData.
            Map<String, List<LabeledExperimentalData>> classData = new TreeMap<>();
            // Counters are needed only when names are generated, so the map stays null when
            // "sample" exists.
            Map<String, AtomicInteger> classCounter = (sampleAttr == null) ? new HashMap<>() : null;

            for (int classIdx = 0; classIdx < classAttr.numValues(); ++classIdx) {
                String value = classAttr.value(classIdx);
                classData.put(value, new LinkedList<>());
                if (sampleAttr == null) {
                    // Numbering starts at 1, so the first row of class "red" is named "red_1".
                    classCounter.put(value, new AtomicInteger(1));
                }
            }

            for (Instance instance : instances) {
                String instanceClass = instance.stringValue(classAttr);
                // A generated name takes the class counter's current value and then advances it.
                // Three "white" rows become white_1, white_2 and white_3.
                String instanceName = (sampleAttr == null)
                        ? (instanceClass + "_" + classCounter.get(instanceClass).getAndIncrement())
                        : instance.stringValue(sampleAttr);

                LabeledExperimentalData leData = new LabeledExperimentalData(instanceName, 0, 1, instanceClass);
                // The spectrum id is the sample name and its name is the imported file's name, so
                // every spectrum from one file shares that name.
                leData.data[0] = convertInstanceToSpectrum(instance, instanceName, importFile.getName());

                classData.get(instanceClass).add(leData);
            }

            LabeledData[] labeledData = new LabeledData[classData.size()];
            int i = 0;
            for (Map.Entry<String, List<LabeledExperimentalData>> data : classData.entrySet()) {
                // The class value is passed as both of the first two arguments.
                labeledData[i++] = new LabeledData(data.getKey(), data.getKey(), data.getValue());
            }

            return labeledData;
        }
    }
	
	private SpectrumData convertInstanceToSpectrum(Instance instance, String id, String name) {
		SpectrumData spectrum = new SpectrumData(id, name, 0);
		for (int i=0; i<instance.numAttributes(); ++i) {
			Attribute attr = instance.attribute(i);
			String attrName = attr.name();
            // The class/sample check below sees the stripped name, not the raw attribute name.
            if (prefixRegex != null && !prefixRegex.isEmpty()) {
                attrName = attrName.replaceFirst(prefixRegex, "");
            }
			// Only numeric attributes are treated as peaks, and "class" and "sample" are excluded
			// even when they are numeric.
			if (!(attr.isNumeric() && !attrName.equals("class") && !attrName.equals("sample"))) {
				continue;
			}
			try {
				// A name that is not a number throws here. The attribute is logged and skipped,
				// and the remaining attributes are still converted.
				float mass = Float.parseFloat(attrName);
				float intensity = (float) instance.value(attr);
				
				if (intensity > 0 || loadMissingPeaks) {
					spectrum.add(new Peak(mass, intensity));
				}
			} catch(NumberFormatException nfe) {
                LOG.warn("Invalid attribute name: " + attrName, nfe); // continue with other masses
			}
		}
		return spectrum;
	}

}
