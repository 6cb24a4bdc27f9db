/*
 * Imports one labeled aligned peak list per class and gathers them into a single named set. The
 * four input ports fill a class list and three maps keyed by class name. importData walks the
 * classes in array order and builds a per-class importer for each one. It copies that class's
 * files, sample names and file-to-sample indexes into the importer and collects each result, so
 * every listed class is looked up in all three maps.
 */
package es.pelvefen.ei.sing.massup.dataimport.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakList;
import es.pelvefen.ei.sing.rawms.datatypes.LabeledAlignedPeakListSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.mzxml_parser.MzXMLParsingException;

@Operation(name = "Import labeled aligned peak list set",
	description = "Import labeled aligned peak list set")
public class ImportLabeledAlignedPeakListSetOperation {

	private String[] classes;
	private HashMap<String,String[]> classToSamplesArray;
	private HashMap<String,String[]> classToFilesArray;
	/**
	 * Per class, one integer per file in that class's files array, giving the position of that
	 * file's sample in the class's samples array; all three maps are read with the same key, so
	 * their arrays for a class must line up.
	 */
	private HashMap<String,Integer[]> classTofilesSampleMappingsArray;


	@Port(name = "List of classes",
			description = "List of classes",
			direction = Direction.INPUT,
			allowNull=false,
			order = 1)
	public void setClasses(String[] classes){
		this.classes=classes;
	}

	@Port(name = "Map containing the samples of each class",
			description = "Map containing the samples of each class",
			direction = Direction.INPUT,
			allowNull=false,
			order = 2)
	public void setclassToSamplesArray(HashMap<String,String[]> classToSamplesArray){
		this.classToSamplesArray=classToSamplesArray;
	}

	@Port(name = "Map containing the files of each class",
			description = "Map containg the files of each class",
			direction = Direction.INPUT,
			allowNull=false,
			order = 3)
	public void setclassToFilesArray(HashMap<String,String[]> classToFilesArray){
		this.classToFilesArray=classToFilesArray;
	}
	
	@Port(name = "Map containing the files of each class",
			description = "Map containg the files of each class",
			direction = Direction.INPUT,
			allowNull=false,
			order = 4)
	public void setclassTofilesSampleMappingsArray(HashMap<String,Integer[]> classTofilesSampleMappingsArray){
		this.classTofilesSampleMappingsArray=classTofilesSampleMappingsArray;
	}
	
	
	@Port(direction=Direction.OUTPUT, order=1000)
	public LabeledAlignedPeakListSet importData() throws PAException, MzXMLParsingException, JMzReaderException{
		List<LabeledAlignedPeakList> toretList=new ArrayList<LabeledAlignedPeakList>();
		for(String className: classes){
			// A new importer is built for each class, so settings from one class never carry into
			// the next.
			ImportLabeledAlignedPeakListOperation importer=new ImportLabeledAlignedPeakListOperation();
			importer.setClassName(className);
			importer.setFiles(classToFilesArray.get(className));
			importer.setSampleNames(classToSamplesArray.get(className));
			importer.setFileSampleMappings(classTofilesSampleMappingsArray.get(className));
			toretList.add(importer.importLabeledAlignedPeakList());
		}
		// The set's name is fixed and its lists follow the order of the classes array, one per
		// entry, so a repeated class name yields a repeated list.
		LabeledAlignedPeakListSet toret=new LabeledAlignedPeakListSet("Labeled Aligned Peak List Set",toretList);
		return toret;
	}

}
