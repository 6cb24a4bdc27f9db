/*
 * Loads labeled spectra per sample and returns them as one labeled peak list for a single class.
 * Files are first grouped by sample using the inherited file-to-sample index array. A single
 * loader tagged with the class name then reads each sample's files in sorted order.
 */
package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bi.data.LabeledExperimentalData;
import es.pelvefen.ei.sing.bi.operations.data.LoadLabeledStrainData;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledPeakList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

public class ImportLabeledPeakListOperation extends ImportLabeledDataOperation{
	
		
	
	

	
	@Port(direction = Direction.OUTPUT, order = 100)
	public LabeledPeakList importData() throws PAException, MzXMLParsingException, JMzReaderException {
		List<LabeledExperimentalData> data = new ArrayList<LabeledExperimentalData>();

		HashMap<String,List<File>> sampleToFiles=new HashMap<String,List<File>>();
		for(String sampleName: sampleNames){
			sampleToFiles.put(sampleName,new ArrayList<File>());
		}
		for(int fileIndex=0; fileIndex<files.length;fileIndex++){
			String currentFileName=files[fileIndex];
			// fileSampleMappings[i] indexes sampleNames: with sampleNames {S1,S2} and mappings
			// {1,0,1}, files a,b,c go to S2,S1,S2, giving S1:[b] and S2:[a,c]; an index outside
			// sampleNames throws ArrayIndexOutOfBoundsException.
			String sample=sampleNames[fileSampleMappings[fileIndex]];
			sampleToFiles.get(sample).add(new File(currentFileName));
			
		}


		

		
		
		LoadLabeledStrainData loadStrain = new LoadLabeledStrainData();
		loadStrain.setClassName(className);


		for(String sampleName: sampleNames) {
			File[] spectraFiles=sampleToFiles.get(sampleName).toArray(new File[sampleToFiles.get(sampleName).size()]);
			// Sorting by File.compareTo gives path-name order, whatever order the files were
			// passed in.
			Arrays.sort(spectraFiles);
			loadStrain.setId(sampleName);
			LabeledExperimentalData strainData = loadStrain.loadExperimentalData(spectraFiles);
			// Samples that yield nothing are dropped, so the result may hold fewer entries than
			// sampleNames, but never zero because of the check below.
			if (strainData.size() > 0)
				data.add(strainData);				
		}

		if(data.isEmpty())throw new PAException("No spectra found"); 

		LabeledPeakList toret = new LabeledPeakList(className,className, data);
		return toret;
	}

}
