/*
 * Loads labeled raw spectra per sample and returns them as one labeled raw data object for a
 * single class. It follows the same grouping and loading steps as the labeled peak-list import,
 * but uses the raw-data loader, and importData also declares IOException.
 */
package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledRawData;
import es.pelvefen.ei.sing.rawms.operations.load.LoadLabeledStrainRawData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

public class ImportLabeledRawDataOperation extends ImportLabeledDataOperation {
	
	

	
	@Port(direction = Direction.OUTPUT, order = 100)
	public LabeledRawData importData() throws 
	IOException, PAException, MzXMLParsingException, JMzReaderException {

		List<LabeledExperimentalData> data = new ArrayList<LabeledExperimentalData>();

		HashMap<String,List<File>> sampleToFiles=new HashMap<String,List<File>>();
		// Every sample gets an empty list up front, so a sample with no mapped files is still
		// visited and simply loads nothing; a name repeated in sampleNames shares one list and is
		// loaded twice.
		for(String sampleName: sampleNames){
			sampleToFiles.put(sampleName,new ArrayList<File>());
		}
		for(int fileIndex=0; fileIndex<files.length;fileIndex++){
			String currentFileName=files[fileIndex];
			String sample=sampleNames[fileSampleMappings[fileIndex]];
			sampleToFiles.get(sample).add(new File(currentFileName));
			
		}


		

		
		
		LoadLabeledStrainRawData loadStrain = new LoadLabeledStrainRawData();
		loadStrain.setClassName(className);


		for(String sampleName: sampleNames) {
			File[] spectraFiles=sampleToFiles.get(sampleName).toArray(new File[sampleToFiles.get(sampleName).size()]);
			Arrays.sort(spectraFiles);
			// The single loader is reused, and its id is reset to the current sample before each
			// load.
			loadStrain.setId(sampleName);
			LabeledExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
			if (strainData.size() > 0)
				data.add(strainData);				
		}

		// Thrown when every sample produced nothing, including when files is empty.
		if(data.isEmpty())throw new PAException("No spectra found"); 

		LabeledRawData toret = new LabeledRawData(className,className, data);
		return toret;
	}

}
