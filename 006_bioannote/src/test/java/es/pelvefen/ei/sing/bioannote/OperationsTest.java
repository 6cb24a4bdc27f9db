/*
 * Drives BioAnnote's menu operations through the inherited run helper and checks the SourceText
 * objects they produce. run executes an operation by its id and returns its outputs. The tests
 * cover a new template text, loading plain text, PDF, DOC, DOCX and annotated XML, and annotating
 * from the server, the ontology service or both. Fixtures come from resource, and generated files
 * go to the temp folder. The annotation tests rely on the server URL system property. One test
 * points it at a dead server and restores it in a finally block, so later tests still reach the
 * live one.
 */
package es.pelvefen.ei.sing.bioannote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedString;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceConnection;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceXMLParser;
import es.pelvefen.ei.sing.bioannote.operations.AnnotateFile;
import es.pelvefen.ei.sing.bioannote.operations.LoadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

/**
 * The operations of the BioAnnote menu, run through the core as the menu entries run them.
 */
public class OperationsTest extends BioAnnoteTestBase {

	@Test
	public void newAnnotationGivesAnEditableTemplateText() throws Exception {
		// The operation returns the new text as its first output.
		SourceText text = (SourceText) run("annotation.newannotation").get(0);
		assertEquals("Write your text here\n", text.getFileText());
		assertEquals(text.getId(), itemOf(text).getName());
		assertEquals("Write your text here\n", viewerOf(text).getText());
	}

	@Test
	public void loadReadsTxtPdfDocAndDocx() throws Exception {
		// A one-page PDF is built at run time with PDFBox: the string is drawn at 72,700 points in
		// 12-point Helvetica, and the content stream is closed before the document is saved.
		File pdf = temp.newFile("sample.pdf");
		PDDocument document = new PDDocument();
		PDPage page = new PDPage();
		document.addPage(page);
		PDPageContentStream content = new PDPageContentStream(document, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		content.moveTextPositionByAmount(72, 700);
		content.drawString("Fever in a PDF file.");
		content.endText();
		content.close();
		document.save(pdf);
		document.close();

		// The DOCX is likewise generated with POI as one paragraph with one run; the stream is
		// closed so the file is complete before it is loaded.
		File docx = temp.newFile("sample.docx");
		XWPFDocument word = new XWPFDocument();
		word.createParagraph().createRun().setText("Fever in a Word file.");
		FileOutputStream out = new FileOutputStream(docx);
		word.write(out);
		out.close();

		assertEquals("Fever and diabetes mellitus harm the liver.\nInsulin helps.\n", load(resource("sample.txt")).getFileText());
		// Extracted PDF, DOC and DOCX text is compared after trim, so only the words matter, not
		// surrounding whitespace or line breaks.
		assertEquals("Fever in a PDF file.", load(pdf).getFileText().trim());
		assertEquals("Fever treated with insulin.", load(resource("sample.doc")).getFileText().trim());
		SourceText fromDocx = load(docx);
		assertEquals("Fever in a Word file.", fromDocx.getFileText().trim());
		// The class name keeps the loaded file's name with its extension, while the file to save
		// is a .txt sibling in the same folder: sample.docx gives sample.txt.
		assertEquals("sample.docx", fromDocx.getClassName());
		assertEquals(new File(temp.getRoot(), "sample.txt"), fromDocx.getFileToSave());
		// Only checks that a viewer can be built for a loaded DOCX text without an exception.
		viewerOf(fromDocx);
	}

	@Test
	public void loadAnnotatedXmlRestoresTextAndAnnotation() throws Exception {
		File xml = temp.newFile("annotated.xml");
		// The fixture is copied into the temp folder so that the derived save file, annotated.txt,
		// lands there too.
		Files.copy(resource("annotated.xml").toPath(), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);

		SourceText text = (SourceText) run("annotation.loadxmlfile", xml).get(0);
		assertEquals("diabetes mellitus and fever in the liver", text.getFileText());
		assertEquals(new File(temp.getRoot(), "annotated.txt"), text.getFileToSave());
		// The XML restores exactly one annotation, numbered from 1, holding the fixture's five
		// annotated strings.
		assertEquals(1, text.getNumberOfAnnotations());
		assertEquals("Annotation 1", text.getAnnotations().get(0).getName());
		assertEquals(5, text.getAnnotations().get(0).getMFaceXMLParser().getAnnotatedStrings().size());
	}

	@Test
	public void loadAnnotatedXmlRejectsBrokenXml() throws Exception {
		try {
			// The broken fixture is read in place; the failure surfaces as a RuntimeException
			// whose cause names the file.
			run("annotation.loadxmlfile", resource("broken.xml"));
			fail();
		} catch (RuntimeException e) {
			assertEquals("Cannot parse xml file broken.xml", e.getCause().getMessage());
		}
	}

	@Test
	public void annotateThroughTheServerTheOntologyServiceAndBoth() throws Exception {
		SourceText text = load(resource("sample.txt"));

		// The two arrays are the server ontologies and the ontology-service ontologies; here only
		// the server is asked, for Diseases and Drugs.
		run("annotation.annotatefile", itemOf(text), new String[] {"Diseases", "Drugs"}, new String[0]);
		MedicalFaceXMLParser server = text.getAnnotations().get(0).getMFaceXMLParser();
		assertEquals(new HashSet<String>(Arrays.asList("Diseases", "Drugs")), server.getSources());
		assertEquals(4, server.getAnnotatedStrings().size());
		// The first concept of the first Drugs interval is Insulin; its start offset matches its
		// position in the text, and its missing URL is reported as N/A.
		AnnotatedString insulin = server.getAnnotatedIntervals("Drugs").get(0).getContepts().getFirst();
		assertEquals("Insulin", insulin.getAnnotatedString());
		assertEquals(text.getText().indexOf("Insulin"), insulin.getFrom());
		assertEquals("N/A", insulin.getURL());
		// Server concepts get a local URL built from the server address, the ontology name and the
		// concept id.
		assertEquals(serverURL() + "/concept?ontology=Diseases&id=D001",
				server.getAnnotatedIntervals("Diseases").get(0).getContepts().getFirst().getLocalURL());

		// Each run appends one annotation, so this one lands at index 1.
		run("annotation.annotatefile", itemOf(text), new String[0], new String[] {"Human Anatomy"});
		MedicalFaceXMLParser ncbo = text.getAnnotations().get(1).getMFaceXMLParser();
		assertEquals(new HashSet<String>(Arrays.asList("Human Anatomy")), ncbo.getSources());
		AnnotatedString liver = ncbo.getAnnotatedStrings().get(0);
		// The string's own source holds "1001", while getSources reports the ontology name.
		assertEquals("1001", liver.getSource());
		// With no local URL, getLocalURL returns the concept's external address.
		assertFalse(liver.hasLocalUrl());
		assertEquals("http://example.org/A001", liver.getLocalURL());

		// Asking both gives a third annotation, named Annotation 3, whose sources join the two
		// selections.
		run("annotation.annotatefile", itemOf(text), new String[] {"Diseases"}, new String[] {"Human Anatomy"});
		MedicalFaceXMLParser both = text.getAnnotations().get(2).getMFaceXMLParser();
		assertEquals(new HashSet<String>(Arrays.asList("Diseases", "Human Anatomy")), both.getSources());
		assertEquals(4, both.getAnnotatedStrings().size());
		assertEquals("Annotation 3", text.getAnnotations().get(2).getName());
	}

	@Test
	public void annotateWithoutServerAddsNoAnnotation() throws Exception {
		SourceText text = load(resource("sample.txt"));
		// Points the connection at a dead server; the finally block puts the live URL back even
		// when the assertions fail.
		System.setProperty(MedicalFaceConnection.SERVER_URL_PROPERTY, deadServerURL());
		try {
			run("annotation.annotatefile", itemOf(text), new String[] {"Diseases"}, new String[0]);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Error annotating document", e.getMessage());
		} finally {
			System.setProperty(MedicalFaceConnection.SERVER_URL_PROPERTY, serverURL());
		}
		// A failed annotation leaves the text with no annotations.
		assertEquals(0, text.getNumberOfAnnotations());
	}

	@Test
	public void inputsAreValidated() throws Exception {
		LoadFile load = new LoadFile();
		try {
			// A missing file fails with the permissions message, and a directory fails with its
			// own message.
			load.validateFile(new File(temp.getRoot(), "missing.txt"));
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Don't have permissions to read file", e.getMessage());
		}
		try {
			load.validateFile(temp.getRoot());
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Can't read a directory", e.getMessage());
		}

		AnnotateFile annotate = new AnnotateFile();
		// AnnotateFile keeps the server ontologies it validated. With none, an empty
		// ontology-service selection fails. Once Diseases is validated for the server, an empty
		// one passes, so the server list must be validated first.
		annotate.validateServerOntologies(new String[0]);
		try {
			annotate.validateNcboOntologies(new String[0]);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("No ontologies selected"));
		}
		annotate.validateServerOntologies(new String[] {"Diseases"});
		annotate.validateNcboOntologies(new String[0]);
	}
}
