package es.pelvefen.ei.sing.bioannote.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.data.SourceTextAnnotation;
import es.pelvefen.ei.sing.bioannote.data.dao.TextDAOFactory;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceXMLParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Contains methods needed in order to load a file that has already been annotated
 * by the tool, from an xml file in MedicalFace format.
 */
@Operation(description = "Load a .xml file containing an annotated text.")
public class LoadAnnotatedFile {


	private File file; // File that has to be loaded.
		
	/** Input port method annotation, used to link the setter method as an input. */
	@Port(direction = Direction.INPUT, name = "Input file", validateMethod = "validateFile", order=1, extras="filters=.*\\.xml:extensible markup language files(*.xml)",
			description="Annotated XML file")
	public void setFile(File f) {
		this.file = f;
	}
	
	/** Output port method annotation, used to link the getter method as an output. */
	@Port(direction = Direction.OUTPUT, order=2)
	public SourceText loadFile() throws Exception {
		// Parse and I/O failures are rethrown as a plain Exception carrying only the file name.
		// The SAXParseException catch has to come before SAXException, its superclass.
		try {
			// Create the new parser, that will parse the xml file to retrieve the text.
			MedicalFaceXMLParser xmlParser = new MedicalFaceXMLParser(this.file);
			
			// Write the text as the input text, for it to be used in BioAnnote.
			File txtFile = new File(this.file.getAbsolutePath().substring(0, this.file.getAbsolutePath().length() - 4) + ".txt");
			FileWriter fileWriter = new FileWriter (txtFile);
			fileWriter.append(xmlParser.getText());			
			// The writer must be closed, which flushes the text, before the DAO reads the file
			// below. FileWriter uses the platform default charset.
			fileWriter.close();
			
			SourceText sourceText = new SourceText(TextDAOFactory.createTextDAO(txtFile));
			SourceTextAnnotation newAnnotation = new SourceTextAnnotation(this.file, sourceText, xmlParser);
			sourceText.addAnnotation(newAnnotation);

			return sourceText;
		} catch (SAXParseException e) {
			throw new Exception("Cannot parse xml file " + this.file.getName());
		} catch (ParserConfigurationException e) {
			throw new Exception("Cannot parse xml file " + this.file.getName());
		} catch (SAXException e) {
			throw new Exception("Cannot parse xml file " + this.file.getName());
		} catch (IOException e) {
			throw new Exception("Cannot read xml file " + this.file.getName());
		}
	}
	
	/**
	 * Verifies if a file is valid
	 * 
	 * @param f
	 *            File to analyze
	 * @throws IllegalArgumentException
	 *             If the file is not valid
	 */
	public void validateFile(File f) {
		// canRead is also false for a missing file, so a nonexistent path gets this message.
		if (!f.canRead()) {
			throw new IllegalArgumentException("Don't have permissions to read file");
		}
		if (f.isDirectory()) {
			throw new IllegalArgumentException("Can't read a directory");
		}
	}
}
