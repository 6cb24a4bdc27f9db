/*
 * Loads unlabeled raw spectra per sample and returns them as one unlabeled raw data object. Files
 * are grouped by sample using the inherited index array. A single raw-data loader then reads each
 * sample's files in sorted path order under that sample's id. Unlike the peak-list import, it sets
 * no noise level and applies no intensity rescaling.
 */
package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.rawms.datatypes.UnlabeledRawData;
import es.pelvefen.ei.sing.rawms.operations.load.LoadExperimentalRawData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

public class ImportUnlabeledRawDataOperation extends ImportDataOperation {
	

	
	
	@Port(direction = Direction.OUTPUT, order = 300)
	public UnlabeledRawData importData() throws 
	IOException, PAException, MzXMLParsingException, JMzReaderException {
                
		List<ExperimentalData> data = new ArrayList<ExperimentalData>();

		HashMap<String,List<File>> sampleToFiles=new HashMap<String,List<File>>();
		for(String sampleName: sampleNames){
			sampleToFiles.put(sampleName,new ArrayList<File>());
		}
		for(int fileIndex=0; fileIndex<files.length;fileIndex++){
			String currentFileName=files[fileIndex];
			// Each mapping value is a position in sampleNames: mappings {0,0,1} send the first two
			// files to sampleNames[0] and the third to sampleNames[1].
			String sample=sampleNames[fileSampleMappings[fileIndex]];
			sampleToFiles.get(sample).add(new File(currentFileName));
			
		}
		
		LoadExperimentalRawData loadStrain = new LoadExperimentalRawData();
		

		for(String sampleName:sampleNames){
			File[] spectraFiles=sampleToFiles.get(sampleName).toArray(new File[sampleToFiles.get(sampleName).size()]);
			Arrays.sort(spectraFiles);		
			loadStrain.setId(sampleName);
			ExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
			// Samples that load nothing are skipped; if none remain, a PAException is thrown.
			if (strainData.size() > 0)
				data.add(strainData);
		}			

		if (data.isEmpty())
			throw new PAException("No spectra found");
		
		UnlabeledRawData toret = new UnlabeledRawData(
				"Unlabeled Raw Data", data);
		return toret;
	}

}
