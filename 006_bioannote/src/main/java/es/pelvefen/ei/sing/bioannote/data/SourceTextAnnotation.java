/*
 * Ties one annotation XML file to the SourceText it belongs to and keeps a MedicalFaceXMLParser
 * built from that file, which supplies the annotation text. The display name is derived from the
 * annotation's position in its owner's list, not stored.
 */
package es.pelvefen.ei.sing.bioannote.data;

import es.pelvefen.ei.aibench.core.datatypes.annotation.Datatype;
import es.pelvefen.ei.aibench.core.datatypes.annotation.Structure;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceXMLParser;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@Datatype(
	namingMethod = "getName",
	structure = Structure.SIMPLE,
	renameable = false,
	removable = true)
public class SourceTextAnnotation {

	private File xmlFile;
	private MedicalFaceXMLParser xmlParser;
	private SourceText sourceText;
	
	//Parses the annotation from the given XML file
	public SourceTextAnnotation(File xml, SourceText owner) {
		this.xmlFile = xml;
		this.sourceText = owner;
		
		// Parse and read failures are only printed and not rethrown, leaving xmlParser null;
		// getText relies on it being set.
		try {
			this.xmlParser = new MedicalFaceXMLParser(this.xmlFile);
		} catch (SAXParseException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Uses an already built parser
	public SourceTextAnnotation(File xml, SourceText owner, MedicalFaceXMLParser xmlParser) {
		this.xmlFile = xml;
		this.sourceText = owner;
		this.xmlParser = xmlParser;
	}

	public MedicalFaceXMLParser getMFaceXMLParser() {	
		return this.xmlParser;
	}

	public File getXMLFile() {
		return this.xmlFile;
	}

	public SourceText getOwner() {
		return this.sourceText;
	}

	public String getName() {
		// indexOf gives 0 for the first annotation, shown as "Annotation 1"; an annotation not yet
		// added to its owner gets -1 and shows as "Annotation 0".
		return "Annotation "+String.valueOf((this.sourceText.getAnnotationNumber(this)+1));
	}
	
	public String getText(){
		return this.xmlParser.getText();
	}
}
