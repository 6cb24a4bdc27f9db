/*
 * Turns a PDF into plain text: the constructor creates a temporary .txt file, marked for deletion
 * when the JVM exits, and at once writes the text extracted with PDFBox into it. getText reads
 * that file on first use and caches the result, getFile names a .txt beside the source as the
 * place to save, and setTxtFile changes the file the text is read from and clears the cache.
 */
package es.pelvefen.ei.sing.bioannote.data.dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFText2HTML;
import org.apache.pdfbox.util.PDFTextStripper;

public class PdfDAO implements TextDAO {

	private File sourceFile; //Original file
	private File textFile; //New file generated in the same directory from the original file
	private File tempFile; //Temporal file to store the text if anyone wants to save it
	private String text; //Content of tempFile

	public PdfDAO(File f) {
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
			// Drops the last four characters, taken as ".pdf", so "/docs/paper.pdf" becomes
			// "/docs/paper.txt"; the file is only named here, not created.
			textFile = new File(sourceFile.getAbsolutePath().substring(0, sourceFile.getAbsolutePath().length()-4)+".txt");
		}
		return textFile;
	}

	public String getName() {
		return sourceFile.getName();
	}

	public String getText() {

		if (text == null){
			// Read only on the first call after construction or setTxtFile; later calls return the
			// cached string.
			text = Utils.readTxtFile(tempFile);
		}

		return text;
	}

	private void createTextFile() {

		// Extraction settings are fixed: plain text instead of HTML, no forced parsing, no sorting
		// by position, splitting by article beads, every page from 1 onward, and the platform
		// default encoding because encoding is null.
		boolean toHTML = false;
		boolean force = false;
		boolean sort = false;
		boolean separateBeads = true;
		String encoding = null;
		int startPage = 1;
		int endPage = Integer.MAX_VALUE;
		Writer output = null;
		PDDocument document = null;
		try {
			document = PDDocument.load(new FileInputStream(sourceFile), force);

			// With encoding null the else branch always runs, and it is the only branch that
			// writes the text and closes the streams.
			if(encoding != null) {
				output = new OutputStreamWriter(new FileOutputStream(tempFile), encoding);
			} else {
				output = new OutputStreamWriter(new FileOutputStream(tempFile));

				PDFTextStripper stripper = null;

				if(toHTML) {
					stripper = new PDFText2HTML(encoding);
				} else {
					stripper = new PDFTextStripper(encoding);
				}

				stripper.setForceParsing(force);
				stripper.setSortByPosition(sort);
				stripper.setShouldSeparateByBeads(separateBeads);
				stripper.setStartPage(startPage);
				stripper.setEndPage(endPage);

				stripper.writeText(document, output);



				if(output != null) {
					output.close();
				}
				if(document != null) {
					document.close();
				}	
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setTxtFile(File f) {
		tempFile = null;
		tempFile = f;
		text = null; //This will generate the text content automatically at first call of getText()
	}
}
