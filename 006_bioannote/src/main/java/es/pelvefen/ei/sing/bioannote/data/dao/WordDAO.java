/*
 * Turns a Word document into plain text with Apache POI: the constructor creates a temporary .txt
 * file, marked for deletion when the JVM exits, and writes the extracted text into it as UTF-8.
 * getText reads that file on first use and caches the result, getFile names a .txt beside the
 * source as the place to save, and setTxtFile points reading at another file and clears the cache.
 */
package es.pelvefen.ei.sing.bioannote.data.dao;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.poi.POITextExtractor;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.xmlbeans.XmlException;

public class WordDAO implements TextDAO {

	private File sourceFile; //Original file
	private File textFile; //New file generated in the same directory from the original file
	private File tempFile; //Temporal file to store the text if anyone wants to save it
	private String text; //Content of tempFile

	public WordDAO(File f) {
		sourceFile = f;
		try {

			tempFile = File.createTempFile("Temp-"+sourceFile.getName(), ".txt");
		} catch (IOException e) {
		}
		tempFile.deleteOnExit();
		createTextFile();
	}

	public File getFile() {
		if( textFile == null) {
			//".docx" is one character longer than ".doc"
			int extensionLength = sourceFile.getName().toLowerCase().endsWith(".docx") ? 5 : 4;
			// For "report.docx" five characters are cut and for "report.doc" four, both giving
			// "report.txt"; the path is only built here, not created.
			textFile = new File(sourceFile.getAbsolutePath().substring(0, sourceFile.getAbsolutePath().length()-extensionLength)+".txt");
		}
		return textFile;
	}

	public String getName() {
		return sourceFile.getName();
	}

	public String getText() {

		if (text == null){
			text = Utils.readTxtFile(tempFile);
		}

		return text;
	}

	private void createTextFile() {
		// This local shadows the field, so the field stays null and the first getText call still
		// reads the text back from tempFile.
		String text = "";
		try {
			FileInputStream fis = new FileInputStream(sourceFile);
			String sourceName = sourceFile.getName().toLowerCase();
			// A ".docx" name cannot match this test, so the two branches never overlap; any other
			// extension writes nothing and leaves the temp file empty.
			if(sourceName.endsWith(".doc")){ //MS Word format from Office 97-2003
				// The older binary format is read as an OLE2 container, and ExtractorFactory picks
				// the matching extractor for it.
				POIFSFileSystem fileSystem = new POIFSFileSystem(fis);

				POITextExtractor extractor = ExtractorFactory.createExtractor(fileSystem);

				// UTF-8 is set explicitly here, unlike the PDF reader, which uses the platform
				// default.
				Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8"));

				text = extractor.getText();
				out.write(text);
				out.close();
			} else if(sourceName.endsWith(".docx")){
				// The newer OOXML format is opened directly as an XWPFDocument.
				XWPFDocument doc = new XWPFDocument(fis);
				XWPFWordExtractor ex = new XWPFWordExtractor(doc);
				text = ex.getText();
				Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8"));
				
				out.write(text);
				out.close();
			} 

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OpenXML4JException e) {
			e.printStackTrace();
		} catch (XmlException e) {
			e.printStackTrace();
		}
	}

	public void setTxtFile(File f) {
		tempFile = null;
		tempFile = f;
		text = null; //This will generate the text content automatically at first call of getText()
	}
}
