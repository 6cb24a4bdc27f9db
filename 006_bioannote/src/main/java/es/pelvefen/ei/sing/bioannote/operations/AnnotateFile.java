package es.pelvefen.ei.sing.bioannote.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.aibench.core.operation.annotation.Progress;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.data.SourceTextAnnotation;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceConnection;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;
import es.pelvefen.ei.sing.bioannote.utils.ProgressBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Contains methods needed in order to annotate a file, that contains defined concepts.
 */
@Operation(description = "Annotates a source text")
public class AnnotateFile {
	
	/* AnnotateFile's inputs */
	public static final String ServerLabel = "BioAnnote server";
	public static final String NCBOLabel = "NCBO directly";
	
	private SourceText sourceText; // Source text containing the text to be annotated

	private boolean gate = false; // true if using BioAnnote server
	private boolean ncbo = false; // true if using NCBO directly
	
	private String[] ontologies; // NCBO ontologies where terms are searched if ncbo is true
	private String[] localOntologies; // BioAnnote ontologies where terms are searched if gate is true

	/** Progress bean to monitor a file loading. */
	protected CustomProgressBean progressBean = new CustomProgressBean();
	
	/** Input port method annotation, used to link the setter method as an input. */
	@Port(direction = Direction.INPUT, name = "Source text", order = 1)
	public void setInputText(SourceText text) {
		this.sourceText = text;
	}
	
	/** Input port method annotation, used to link the setter method as an input when gate search enabled. */
	@Port(direction = Direction.INPUT, name = ServerLabel, order = 2, validateMethod = "validateServerOntologies")
	public void setLocalOntologies(String[] ontologies) {
		this.localOntologies = ontologies;

		if (this.localOntologies != null && this.localOntologies.length > 0) {
			this.gate = true;
		}
	}

	/** Input port method annotation, used to link the setter method as an input when NCBO search enabled. Also starts the annotation. */
	@Port(direction = Direction.INPUT, name = NCBOLabel, order = 3, validateMethod = "validateNcboOntologies")
	public void setOntologies(String[] ontologies) {
		this.ontologies = ontologies;

		if (this.ontologies != null && this.ontologies.length > 0) {
			// Only ever set to true here; a null or empty array leaves the flag as it was.
			this.ncbo = true;
		}
		
		// Annotation starts from this setter, whose port has order 3, after the source text (1)
		// and the server ontologies (2). sourceText and localOntologies must already be set when
		// it runs.
		loadFile();
	}
	
	/** 
	 * Method that carries out file annotation in a synchronized way.
	 */
	private synchronized void loadFile() {
		// Initialize progress bean
		initializeProgressBean();
		
		// Get the source parameter
		String srcParameter = getSrcParameter();
		
		// Get the NCBO ontologies parameter
		String ontologiesParameter = getOntologiesParameter();
		
		// Get the server ontologies parameter
		String localOntologiesParameter = getLocalOntologiesParameter();
		
		// Get the name of the xml file where the annotations are written
		String xmlFileName = getXMLFileName();
		// loadFile is synchronized, so two runs on this instance cannot interleave their progress
		// updates or add annotations at the same time.
		File xmlAnnotationsFile = null;
		try {
			// The XML name is only a prefix. createTempFile adds a unique part and needs a prefix
			// of at least three characters, which "-annotation-" guarantees.
			xmlAnnotationsFile = File.createTempFile(xmlFileName, ".xml");
		
			// Annotates the text, 0/2 completed
			progressBean.setCurrentStage("Annotating document");
			// The annotations must be written to the file before SourceTextAnnotation reads it in
			// the next stage.
			MedicalFaceConnection.getAnnotations(srcParameter, ontologiesParameter, localOntologiesParameter, sourceText.getText(), xmlAnnotationsFile);
			progressBean.increaseCurrent();
			
			// Parse the XML and add it to the source text, 1/2 completed
			progressBean.setCurrentStage("Parsing annotations");
			SourceTextAnnotation newAnnotation = new SourceTextAnnotation(xmlAnnotationsFile, sourceText);
			sourceText.addAnnotation(newAnnotation);
			progressBean.increaseCurrent();
		} catch (IOException e) {
			System.err.println("Error annotating document");
			throw new RuntimeException("Error annotating document", e);
		}
	}

	/**
	 * Creates the NCBO ontologies parameter according to the NCBO ontologies selected by the user.
	 * 
	 * @return A String containing the ids of all the selected ontologies, separated by commas.
	 */
	private String getOntologiesParameter() {
		if(this.ontologies == null || this.ontologies.length == 0) {
			return "";
		}
		
		HashMap<String, String> ontologiesMap = NCBOOntologiesReader.getOntologies();
		
		String ontologiesStr = new String();
		for(String s : this.ontologies) {
			// The selected names are keys of the same map the dialog fills its combo from; the
			// value sent is the id mapped to each name.
			ontologiesStr += ontologiesMap.get(s) + ",";
		}
		
		// Drops the trailing comma left by the loop: two ontologies build "idA,idB," and return
		// "idA,idB". The empty case returns earlier, so a comma is always present here.
		ontologiesStr = ontologiesStr.substring(0, ontologiesStr.lastIndexOf(','));
		return ontologiesStr;
	}
	
	/**
	 * Creates the server ontologies parameter according to the BioAnnote ontologies selected by the user.
	 * 
	 * @return A String containing the names of all the selected ontologies, separated by commas.
	 */
	private String getLocalOntologiesParameter() {
		if(this.localOntologies == null || this.localOntologies.length == 0) {
			return "";
		}
		
		String ontologiesStr = new String();
		for(String s : this.localOntologies) {
			ontologiesStr += s + ",";
		}
		
		ontologiesStr = ontologiesStr.substring(0, ontologiesStr.lastIndexOf(','));
		return ontologiesStr;
	}
	
	/**
	 * Creates the source parameter according to gate and ncbo variables.
	 * 
	 * @return "1" if only gate is set, "2" if only ncbo is set, "-1" otherwise.
	 */
	private String getSrcParameter() {
		// Selecting both sources and selecting neither both give "-1".
		String srcParameter = new String("-1");
		if(this.gate && !this.ncbo) {
			srcParameter = new String("1");
		}
		else if(!this.gate && this.ncbo) {
			srcParameter = new String("2");
		}
		
		return srcParameter;
	}
	
	/**
	 * Creates the file name where the results of the annotation are saved.
	 * 
	 * @return A String containing the short name of the xml file to be generated.
	 */
	private String getXMLFileName() {
		// Includes the current annotation count, so each run on the same text gets a different
		// prefix, e.g. "abstract-annotation-0" and then "abstract-annotation-1".
		String toret = new String(sourceText.getName() + "-annotation-" + sourceText.getNumberOfAnnotations());
		
		return toret;
	}
	
	/**
	 * Get the current state of progress for the corresponding file loading.
	 * @return The current progress bean
	 */
	@Progress
	public ProgressBean getProgressBean() {
		return progressBean;
	}
	
	/**
	 * Initialize the progress bean with a total of 2 stages and a
	 * sub progress bean that always reports no progress.
	 */
	private void initializeProgressBean() {
		progressBean.setTotal(2f);
		progressBean.setProgressBean(new ProgressBean() {
			private float progress = 0;
			
			@Override
			public float getProgress() {
				return 0;
			}
			public void setProgress(float progress) {
				this.progress = progress;
			}
		});
	}

	protected static class CustomProgressBean implements ProgressBean {
		private float total = 0;
		private float current = 0;
		private String currentStage = "";

		private ProgressBean progressBean;

		public void setTotal(float total) {
			this.total = total;
		}

		public void setProgressBean(ProgressBean progress) {
			this.progressBean = progress;
		}
		
		public void increaseCurrent() {
			current++;
		}
		
		public void resetCurrent() {
			current = 0;
		}
		
		public void setCurrentStage(String currentAlgorithm) {
			this.currentStage = currentAlgorithm;
		}

		public String getStage() {
			return this.currentStage;
		}

		/**
		 * Get the current progress based on the following expression:
		 *   current/total + 1/total * progressBean.getProgress()
		 */
		@Override
		public float getProgress() {
			// Before initializeProgressBean has run there is no sub bean, so progress reads 0.
			if (progressBean == null) {
				return 0;
			} else if (total == current) {
				return 1;
			} else {
				// With total 2, current 1 and sub progress 0 this gives 0.5. The sub bean set in
				// initializeProgressBean always reports 0, so progress moves in steps of 1/total.
				return current/total + 1/total * progressBean.getProgress();
			}
		}
	}

	public void validateServerOntologies(String[] ontologies) throws Exception {
		// Stores the server selection count for validateNcboOntologies, which rejects the run when
		// both lists are empty. That check relies on this validator having run first.
		localOntologiesSize = ontologies.length;
	}

	private int localOntologiesSize;

	public void validateNcboOntologies(String[] ontologies) throws Exception {
		if (localOntologiesSize == 0 && ontologies.length == 0)
			throw new IllegalArgumentException("No ontologies selected. Please, select at least one ontology");
	}
}
