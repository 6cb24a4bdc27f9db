/*
 * Loads unlabeled spectra per sample, can rescale intensities, and returns them as one unlabeled
 * peak list. Files are grouped by sample through the inherited index array. Each group is sorted
 * and read by one shared loader, whose noise level comes from peakIntensity. Samples that load
 * nothing are dropped.
 */
package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledPeakList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ImportUnlabeledPeakListOperation extends ImportDataOperation{
	
	/**
	 * Passed to the loader as its noise level; the default is zero.
	 */
	protected float peakIntensity=(float) 0.0;
	protected boolean isPercentage=false;
	

	
	
	@Port(direction = Direction.OUTPUT, order = 300)
	public UnlabeledPeakList importData() throws PAException {
		
		HashMap<String,List<File>> sampleToFiles=new HashMap<String,List<File>>();
		for(String sampleName: sampleNames){
			sampleToFiles.put(sampleName,new ArrayList<File>());
		}
		for(int fileIndex=0; fileIndex<files.length;fileIndex++){
			String currentFileName=files[fileIndex];
			String sample=sampleNames[fileSampleMappings[fileIndex]];
			// Logs each file's sample assignment to standard output.
			System.out.println("\t\t"+sample+" --> "+currentFileName);
			sampleToFiles.get(sample).add(new File(currentFileName));
			
		}
		LoadExperimentalData loadStrain = new LoadExperimentalData();
		List<ExperimentalData> data = new ArrayList<ExperimentalData>();
		loadStrain.setNoiseLevel(peakIntensity);

		for(String sampleName: sampleNames) {
			File[] spectraFiles=sampleToFiles.get(sampleName).toArray(new File[sampleToFiles.get(sampleName).size()]);
			Arrays.sort(spectraFiles);
			loadStrain.setId(sampleName);
			ExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
			// Percentage intensities are scaled down to fractions
			if(isPercentage){
				// The loaded data array is cast to SpectrumData[], which throws ClassCastException
				// if it holds another type; intensities are changed in place, so 45.0 becomes
				// 0.45.
				for(SpectrumData sData: (SpectrumData[])strainData.data){
					for(IPeak peak: sData){
						peak.setIntensity(peak.getIntensity()/(float)100.0);
					}
				}
			}
			// Only non-empty samples are kept; if every sample is empty, the exception below is
			// raised.
			if (strainData.size() > 0)
				data.add(strainData);
		}						

		if(data.isEmpty())throw new PAException("No spectra found"); 

		
		

		UnlabeledPeakList toret = new UnlabeledPeakList("Unlabeled Peak List", data);
		return toret;
	}

}
