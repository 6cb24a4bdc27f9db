/*
 * Checks how MedicalFaceXMLParser reads an annotation file into sources, annotated strings and
 * per-source intervals, and how the ontology readers map names and ids. Most tests parse the
 * shared resource annotated.xml, and two write a copy into a temporary file with one piece of text
 * replaced, so that each case differs from the known layout in a single place. Interval lists are
 * compared as compact strings built by the helper, so one assertion covers bounds and concept
 * counts together.
 */
package es.pelvefen.ei.sing.bioannote.medicalface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.bioannote.BioAnnoteTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * How annotation files and the ontology list are read. The ontology ids of the test file are
 * named by the replacement ontology service.
 */
public class MedicalFaceXMLParserTest extends BioAnnoteTestBase {

	private static String intervals(List<AnnotatedInterval> intervals) {
		StringBuilder s = new StringBuilder();
		for (AnnotatedInterval i : intervals) {
			// Each interval becomes start-stop:count and the entries are joined by spaces, so
			// "0-17:2 22-27:1" means two intervals, the first spanning 0 to 17 with two concepts.
			s.append(i.getStart()).append('-').append(i.getStop()).append(':').append(i.getContepts().size()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void conceptsAreGroupedIntoIntervalsPerSourceAndForAll() throws Exception {
		MedicalFaceXMLParser parser = new MedicalFaceXMLParser(resource("annotated.xml"));
		// getSources reports the ontology name "Human Anatomy", while getAnnotationSources and
		// getAnnotatedIntervals keep the raw id "1001".
		assertEquals(new HashSet<String>(Arrays.asList("Diseases", "Symptoms", "Human Anatomy")), parser.getSources());
		assertEquals(new HashSet<String>(Arrays.asList("Diseases", "Symptoms", "1001")), parser.getAnnotationSources());

		assertEquals("0-17:2 22-27:1", intervals(parser.getAnnotatedIntervals("Diseases")));
		assertEquals("22-27:1", intervals(parser.getAnnotatedIntervals("Symptoms")));
		assertEquals("35-40:1", intervals(parser.getAnnotatedIntervals("1001")));
		// Merging all sources puts the Diseases and Symptoms concepts at 22-27 into one interval,
		// so its count is 1 + 1 = 2.
		assertEquals("0-17:2 22-27:2 35-40:1", intervals(parser.getAllAnnotatedIntervals()));

		AnnotatedString diabetes = parser.getAnnotatedStrings().get(1);
		assertEquals("diabetes", diabetes.getAnnotatedString());
		assertEquals("[Source = Diseases ] From = 0 To = 17", parser.getIntervalOf(diabetes).toString());
	}

	@Test
	public void aConceptEndingPastItsIntervalWidensIt() throws Exception {
		File xml = temp.newFile("overlap.xml");
		String annotated = new String(Files.readAllBytes(resource("annotated.xml").toPath()), "UTF-8");
		// Moving a concept from 0-8 to 9-27 makes it reach into the Diseases interval at 22-27, so
		// both merge into 0-27 with 2 + 1 = 3 concepts, and 4 once the Symptoms concept is added.
		Files.write(xml.toPath(), annotated.replace("<from>0</from><to>8</to>", "<from>9</from><to>27</to>").getBytes("UTF-8"));

		MedicalFaceXMLParser parser = new MedicalFaceXMLParser(xml);
		assertEquals("0-27:3", intervals(parser.getAnnotatedIntervals("Diseases")));
		assertEquals("0-27:4 35-40:1", intervals(parser.getAllAnnotatedIntervals()));
		AnnotatedString overlapping = parser.getAnnotatedStrings().get(1);
		assertEquals(9, overlapping.getFrom());
		assertTrue(parser.getIntervalOf(overlapping).getContepts().contains(overlapping));
	}

	@Test
	public void aSourceIdWithoutAnOntologyNameIsKept() throws Exception {
		File xml = temp.newFile("retired.xml");
		String annotated = new String(Files.readAllBytes(resource("annotated.xml").toPath()), "UTF-8");
		// 1002 has no ontology name (see the null check in the last test), so the raw id must stay
		// as the source.
		Files.write(xml.toPath(), annotated.replace("source=\"1001\"", "source=\"1002\"").getBytes("UTF-8"));

		MedicalFaceXMLParser parser = new MedicalFaceXMLParser(xml);
		assertEquals(new HashSet<String>(Arrays.asList("Diseases", "Symptoms", "1002")), parser.getSources());
		assertEquals("35-40:1", intervals(parser.getAnnotatedIntervals("1002")));
	}

	@Test
	public void emptyUrlsBecomeNA() throws Exception {
		MedicalFaceXMLParser parser = new MedicalFaceXMLParser(resource("annotated.xml"));
		// Index 1 is the Diseases interval at 22-27; its concept gets a local URL built from
		// serverURL(), the ontology and the concept id.
		AnnotatedString fever = parser.getAnnotatedIntervals("Diseases").get(1).getContepts().getFirst();
		assertTrue(fever.hasLocalUrl());
		assertEquals(serverURL() + "/concept?ontology=Diseases&id=D001", fever.getLocalURL());

		AnnotatedString symptom = parser.getAnnotatedIntervals("Symptoms").get(0).getContepts().getFirst();
		// With no local URL, getLocalURL falls back to the concept's own URL.
		assertFalse(symptom.hasLocalUrl());
		assertEquals("http://example.org/S001", symptom.getLocalURL());

		AnnotatedString liver = parser.getAnnotatedIntervals("1001").get(0).getContepts().getFirst();
		assertEquals("N/A", liver.getURL());
		assertEquals("N/A", liver.getLocalURL());
	}

	@Test
	public void offsetsMustBeNumbers() throws Exception {
		try {
			new MedicalFaceXMLParser(resource("badoffset.xml"));
			fail();
		} catch (NumberFormatException e) {
			// Any outcome but a NumberFormatException whose message contains "zero" fails the
			// test.
			assertTrue(e.getMessage().contains("zero"));
		}
	}

	@Test
	public void ontologyListKeepsStatus28Only() throws Exception {
		HashMap<String, String> ontologies = NCBOOntologiesReader.readOntologies();
		// Only one ontology survives the filter, mapped from name to id; getSourceString turns a
		// known id into its name and returns any other string unchanged.
		assertEquals(1, ontologies.size());
		assertEquals("1001", ontologies.get("Human Anatomy"));
		assertEquals("Human Anatomy", NCBOOntologiesReader.getSourceString("1001"));
		assertNull(NCBOOntologiesReader.getOntololgieName("1002"));
		assertEquals("Diseases", NCBOOntologiesReader.getSourceString("Diseases"));
		assertEquals(Arrays.asList("Diseases", "Drugs"), ServerOntologiesReader.readOntologies());

		// System.out is swapped to capture what main prints and restored in finally, so later
		// tests print normally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			NCBOOntologiesReader.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("Human Anatomy", printed.toString().trim());
	}
}
