/*
 * Turns Weka ARFF files into labelled train data for blind classification, so the train spectra
 * are read rather than aligned. alignTrain reads each file in the inherited trainDirs and makes
 * one AlignedLabeledData per file, with one LabeledData per value of the nominal "class"
 * attribute. It pairs the file at index i with the inherited prefixes[i], so the two arrays must
 * line up. Test data is still aligned and filtered against the train data at 150 ppm and a POP of
 * 0.8, and the classifier is the "smo" entry built by Utils.
 */
package es.pelvefen.ei.sing.wine.operations.carolina;

import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.datatypes.AlignedLabeledData;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ConverterUtils;

@Operation(name="Classify All with ARFFs Train")
public class ClassifyBlindWithARFFsTrain extends ClassifyBlindSimpleClassifier {

	protected AlignLabeledData createTrainAligner(){
		return null; // train data is read from ARFF files
	}
	
	protected AlignAndFilterByTrainLabeledData createTestAligner(){
		AlignAndFilterByTrainLabeledData alignAndFilterByTrainLabeledData =
				new AlignAndFilterByTrainLabeledData();
		alignAndFilterByTrainLabeledData.setPeptideTolerance(150f);
		alignAndFilterByTrainLabeledData.setPeptideToleranceType(MassPeptideToleranceType.PPM);
		alignAndFilterByTrainLabeledData.setPop(0.8f);
		return alignAndFilterByTrainLabeledData;
	}
	
	protected AlignedLabeledData[] alignTrain() throws PAException {

		// One result slot per ARFF file; i indexes both this array and prefixes.
		AlignedLabeledData[] aligned = new AlignedLabeledData[this.trainDirs.length];
		int i = 0;
		for (File trainArff : this.trainDirs){
			try {
				Instances instances = ConverterUtils.DataSource.read(trainArff.getAbsolutePath());
				// A file without "class" or "sample" gives null here, and the next use throws; the
				// catch below turns that into a PAException.
				Attribute attrClass = instances.attribute("class");
				Attribute attrSample = instances.attribute("sample");
				
				Map<String, List<LabeledExperimentalData>> dataMap = new HashMap<>();
				// create Labels
				for (Enumeration<?> enumValues = attrClass.enumerateValues();enumValues.hasMoreElements();){
					// Each declared class value gets its list up front, so a class with no
					// instances still yields an empty LabeledData.
					dataMap.put(((Object)enumValues.nextElement()).toString(), new LinkedList<LabeledExperimentalData>());
				}
				
				for (Instance instance : instances) {
					String className = instance.stringValue(attrClass); // every instance has a class
					String sampleName = instance.stringValue(attrSample);
					
					SpectrumData spectrum = new SpectrumData(sampleName, trainArff.getAbsolutePath(), 0);
					for (int j=0;j<instance.numAttributes();j++){
						Attribute attr = instance.attribute(j);
						// Every attribute except class and sample is read as a possible peak.
						if (!attr.equals(attrClass) && !attr.equals(attrSample)){
							double val = instance.value(attr);
							// Zero means no peak; only the mass is kept, not the value. For
							// example, with prefix "A_" the attribute "A_1234.5" becomes a peak at
							// 1234.5. The prefix is applied as a regular expression.
							if (val != 0){
								// attribute names hold the peak mass after the data set prefix
								spectrum.add(new Peak(Float.parseFloat(attr.name().replaceFirst(prefixes[i], ""))));
							}
						}
					}
					LabeledExperimentalData leData = new LabeledExperimentalData(sampleName, 0, 1, className);
					leData.data[0] = spectrum;
					// The lookup succeeds because the map was filled from the attribute's declared
					// values.
					dataMap.get(className).add(leData);
				}
				
				// one labeled data set per class
				List<LabeledData> lData = new ArrayList<LabeledData>(dataMap.size());
				for (Map.Entry<String, List<LabeledExperimentalData>> entry : dataMap.entrySet()){
					// Each set is named prefix plus class, e.g. "A_" and "red" give "A_red".
					lData.add(new LabeledData(prefixes[i]+entry.getKey(), entry.getKey(), entry.getValue()));
				}
			
				// i only advances after a file succeeds, and any failure stops the whole method.
				aligned[i++] = new AlignedLabeledData(lData);
			}catch(Exception e){
				throw new PAException(e);
			}
		}

		return aligned;
	}
	
	protected Classifier createSimpleClassifier(File baseFile, File resultsDir) {
		return Utils.buildClassifiers(baseFile, resultsDir).get("smo");
	}
	
}
