/*
 * Holds a Weka dataset loaded from an ARFF or CSV file, a data source or given instances, and
 * writes it back out whole or filtered by rows and attributes. Each loading constructor makes the
 * last attribute the class when none is set and converts it to nominal. setNominalAtt replaces the
 * ins field with a filtered copy, so an Instances object taken earlier from getIns is the old
 * data. The static doWrite picks a saver by format and adds the matching extension.
 */
package es.pelvefen.ei.sing.datatypes;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import weka.core.Attribute;
import weka.core.Instances;
import weka.core.converters.ArffSaver;
import weka.core.converters.CSVSaver;
import weka.core.converters.ConverterUtils;
import weka.core.converters.Saver;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.NumericToNominal;

/**
 * 
 * Class that represents a sparse matrix data
 * used to train machine learning algorithms
 *
 */
@Datatype(namingMethod = "getName", setNameMethod = "setName")
public class SparseCSVMatrixData {
	private File matrixFile;
	private Instances ins;
	private String name;
	private String pmid;
	public enum FormatFile {arff,csv};
	private FormatFile format;
	private boolean hasPmidIdentifier=false;
	
	public String getPmid() {
		return pmid;
	}
	public void setPmid(String pmid) {
		// setNominalAtt also returns true when no attribute has that name, so the pmid is recorded
		// and the flag set even then; both stay unset only when the filter throws.
		if(this.setNominalAtt(pmid)){
			this.pmid = pmid;
			this.hasPmidIdentifier = true;
		}
	}
	
	public boolean checkAttribute(String name){
		Attribute att= ins.attribute(name);
		if(att!=null){
			return true;
		}
		return false;
	}
	public Attribute getAttribute(String name){
		Attribute att= ins.attribute(name);
		
		return att;
	}
	/**
	 * Converts the one attribute at the found index with NumericToNominal and swaps in the
	 * filtered dataset; returns false only when the filter fails.
	 */
	public boolean setNominalAtt(String name){
		Attribute att= ins.attribute(name);
		if(att!=null){
			NumericToNominal filter=new NumericToNominal();
			filter.setAttributeIndicesArray(new int[]{att.index()});
            try {
				filter.setInputFormat(ins);
				ins=Filter.useFilter(ins, filter);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} 
		}
		return true;
	}
	public FormatFile getFormat() {
		return format;
	}
	public void setFormat(FormatFile format) {
		this.format = format;
	}
	public boolean isHasPmidIdentifier() {
		return hasPmidIdentifier;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName(){
		return name;
	}
	/**
	 * Acts only when no class is set: with 5 attributes, index 4 becomes the class and is made
	 * nominal.
	 */
	private void setClassIndex(Instances ins){
		if (ins.classIndex()==-1){
			ins.setClassIndex(ins.numAttributes()-1);
			this.setNominalAtt(ins.classAttribute().name());
		}
	}
	public SparseCSVMatrixData(File f){
		this.matrixFile=f;
		// Any name not ending in .csv, such as data.txt, is treated as ARFF.
		this.format=f.getName().endsWith(".csv")?FormatFile.csv:FormatFile.arff;
		Instances localIns=getInstances(f);
		
		//Set class variable
		
		this.ins= localIns;
		this.setClassIndex(this.ins);
	}
	
	public SparseCSVMatrixData(ConverterUtils.DataSource ds){
		
		try {
			Instances localIns=ds.getDataSet();
			this.ins=localIns;
			setClassIndex(localIns);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SparseCSVMatrixData(Instances ins){
		this.ins=ins;
		this.setClassIndex(ins);
	}
	public SparseCSVMatrixData(){
		//Nothing
	}
	
	
	/**
	 * Reads through Weka's DataSource on the canonical path; any failure is printed and null is
	 * returned.
	 */
	protected Instances getInstances(File f) {
		Instances ins = null;

		ConverterUtils.DataSource data;
		try {
			data = new ConverterUtils.DataSource(f.getCanonicalPath());
			//available attributes
			ins= data.getDataSet();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		return ins;

	}
	public File getMatrixFile() {
		return matrixFile;
	}
	public void setMatrixFile(File f) {
		this.matrixFile = f;
	}
	public Instances getIns() {
		return ins;
	}
	public void setIns(Instances ins) {
		this.ins = ins;
	}
	public void doWrite(){
		doWrite(this.matrixFile);
	}
	public void doWrite(File output){
		doWrite(output,this.getIns(),this.getFormat());
	}
	
	/**
	 * The file gets the format's extension before saving, and an IOException from the saver is
	 * rethrown unchecked.
	 */
	public static void doWrite(File f, Instances i, FormatFile format){
		Saver saver;
		if(format==FormatFile.arff){
			saver=new ArffSaver();
			f=addFileEnds(f,FormatFile.arff);
		}
		else {
			saver=new CSVSaver();
			f=addFileEnds(f,FormatFile.csv);
		}
		try {
			saver.setFile(f);
			saver.setInstances(i);
			saver.writeBatch();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * A relative out with ARFF format becomes its canonical path plus .arff, while out.arff is
	 * returned unchanged; if the path cannot be resolved, the file is returned as given.
	 */
	public static File addFileEnds (File f,FormatFile format){
	        	try {
	        		if ((format==FormatFile.arff)&&(!f.getCanonicalPath().endsWith(".arff"))){
						f=new File(f.getCanonicalPath().concat(".arff"));
					}
	        		else if((format==FormatFile.csv)&&(!f.getCanonicalPath().endsWith(".csv"))){
						f=new File(f.getCanonicalPath().concat(".csv"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
	        return f;
	}
	
	public static boolean testEqualAttributeCollection(SparseCSVMatrixData matrix1, SparseCSVMatrixData matrix2){
		return matrix1.equalHeaders(matrix2.getIns());
	}
	public boolean equalHeaders(Instances is){
		return getIns().equalHeaders(is);
	}
	
	/**
	 * Keeps only rows whose index is in the array; duplicates and indices outside the dataset
	 * change nothing.
	 */
	public void doWriteFiltered(int[] instances, File file) {
		Instances insAux=new Instances(ins);
		Map<Integer,Integer> instancesMap= new Hashtable<Integer,Integer>();
		for(int i=0;i<instances.length;i++){
			instancesMap.put(instances[i],instances[i]);
		}
		// Deleting from the end keeps lower indices valid: with 5 rows and keep {0,3}, rows 4, 2
		// and 1 are removed.
		for (int i=insAux.numInstances()-1;i>=0;i--){
			if(!instancesMap.containsKey(i)){
				insAux.delete(i);
			}
		}
		doWrite(file, insAux,this.getFormat());
	}
	public void doWriteFiltered(String[] atts,int[] instances, File file) {
		Instances insAux=new Instances(ins);
		Map<Integer,Integer> instancesMap= new Hashtable<Integer,Integer>();
		for(int i=0;i<instances.length;i++){
			instancesMap.put(instances[i],instances[i]);
		}
		for (int i=insAux.numInstances()-1;i>=0;i--){
			if(!instancesMap.containsKey(i)){
				insAux.delete(i);
			}
		}
		Map<String,String> attributesMap= new Hashtable<String,String>();
		for(int i=0;i<atts.length;i++){
			attributesMap.put(atts[i],atts[i]);
		}
		// The last attribute (class) is always kept
		for(int i=insAux.numAttributes()-2; i>=0;i--){
			Attribute attAux=insAux.attribute(i);
			// Attributes are removed from the highest index down for the same reason as rows, and
			// one survives only if its name is in atts.
			if(!attributesMap.containsKey(attAux.name())){
				insAux.deleteAttributeAt(i);
			}
		}
		doWrite(file, insAux,this.getFormat());
	}
}
