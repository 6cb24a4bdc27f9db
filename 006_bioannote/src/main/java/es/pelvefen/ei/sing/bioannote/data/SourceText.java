/*
 * Holds one source document, read through a TextDAO, together with the annotations made on it, and
 * notifies observers when an annotation is added or the backing text file changes. The framework
 * shows it as a list named by its id, with the annotations as the list's elements. Once a viewer
 * is attached with setView, getText takes the text from that viewer, while getFileText always
 * reads the DAO.
 */
package es.pelvefen.ei.sing.bioannote.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.ListElements;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Property;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bioannote.data.dao.TextDAO;
import es.pelvefen.ei.sing.bioannote.gui.BioTextViewer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

@Datatype(
	namingMethod = "getId", 
	structure = Structure.LIST, 
	renameable = false,
	removable = true)
public class SourceText extends Observable implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Counter shared by all instances and advanced only by the constructor without an id; the
	 * pre-increment makes the first generated id "Source text 1", the third "Source text 3".
	 */
	private static int instances = 0;

	//Source text information.
	private TextDAO textDao;

	//Source text identification
	private String id;
	
	//View
	private BioTextViewer view;

	//Annotations
	private final List<SourceTextAnnotation> annotationsList;


	public SourceText(TextDAO text, SourceTextAnnotation... annotations) {
		this("Source text " + (++SourceText.instances), text, Arrays.asList(annotations));
	}

	public SourceText(String id, TextDAO text, SourceTextAnnotation... annotations) {
		this(id, text, Arrays.asList(annotations));
	}

	public SourceText(String id, TextDAO text, List<SourceTextAnnotation> annotations) {
		this.id = id;
		this.textDao = text;
		// Copies the given list, so the fixed-size list from Arrays.asList or the caller's own
		// list is not shared and addAnnotation can grow this one.
		this.annotationsList = new ArrayList<SourceTextAnnotation>(annotations);
	}

	public String getName() {
		return id;
	}

	public String getId() {
		return id;
	}

	@Property(
		name = "File")
	public String getClassName() {
		return textDao.getName();
	}

	@ListElements(modifiable=false)
	public List<SourceTextAnnotation> getAnnotations() {
		// Returns a copy, so changes to it do not reach the stored list; additions go through
		// addAnnotation so that observers are told.
		return new ArrayList<SourceTextAnnotation>(this.annotationsList);
	}

	public int getNumberOfAnnotations() {
		return this.annotationsList.size();
	}

	public String getFileText() {
		return textDao.getText();
	}

	public String getText() {
		// Prefers the attached viewer's text and falls back to the DAO text when no viewer is set.
		if(view!=null)
			return view.getText();
		return textDao.getText();
	}

	public void addAnnotation(SourceTextAnnotation newAnnotation) {
		this.annotationsList.add(newAnnotation);
		// setChanged must come first, otherwise Observable sends no notification.
		this.setChanged();
		this.notifyObservers();
	}

	public int getAnnotationNumber(SourceTextAnnotation sourceTextAnnotation) {
		// SourceTextAnnotation does not override equals, so the match is by identity; an
		// annotation not in the list gives -1.
		return this.annotationsList.indexOf(sourceTextAnnotation);
	}

	public File getFileToSave() {
		return this.textDao.getFile();
	}

	public void setTextFile(File f) {
		this.textDao.setTxtFile(f);
		this.setChanged();
		this.notifyObservers();
	}
	
	public void setView(BioTextViewer bioTextViewer){
		this.view = bioTextViewer;
	}
	
	public BioTextViewer getBioTextViewer(){
		return this.view;
	}

	public int countWords() {
		// Splits on single spaces only, so "a  b" gives 3 pieces, newlines do not separate words,
		// and an empty text counts as 1.
		return this.getFileText().split(" ").length;
	}
}
