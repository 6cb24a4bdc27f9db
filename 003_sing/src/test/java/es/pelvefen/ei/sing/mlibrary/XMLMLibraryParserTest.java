package es.pelvefen.ei.sing.mlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.mlibrary.database.CompoundState;
import es.pelvefen.ei.sing.mlibrary.database.DatabaseRepository;
import es.pelvefen.ei.sing.mlibrary.database.MarkersRepository;
import es.pelvefen.ei.sing.mlibrary.database.ModificationRepository;
import es.pelvefen.ei.sing.mlibrary.database.XMLMLibraryParser;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.ICompound;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMSMSSpectra;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The compound database as the parser reads it from db/mlibrary.xml, as xml() writes it back, and
 * the validation errors the parser reports for faulty files.
 */
public class XMLMLibraryParserTest {
	/**
	 * The path is relative, so the tests must run from the directory that holds db/.
	 */
	private static final File SCHEMA = new File("db/mlibrary.xsd");
	/** A database directory: documents name their schema as mlibrary.xsd beside them. */
	private static File db;

	@BeforeClass
	public static void startPlugin() throws Exception {
		// reads the shipped library first, so the faulty files below add nothing under its names
		MLibraryJobsTest.startPlugin();
		db = Files.createTempDirectory("db").toFile();
		db.deleteOnExit();
		// The second validation uses the schema the document names beside itself, so the copy has
		// to sit in the same directory.
		Files.copy(SCHEMA.toPath(), new File(db, "mlibrary.xsd").toPath());
		// deleteOnExit deletes in reverse order of registration. Registering this after db deletes
		// the file first, and a directory is only deleted when it is empty.
		new File(db, "mlibrary.xsd").deleteOnExit();
	}

	/** Parses the document (with this text) from the database directory. */
	private static List<String> parse(byte[] document) throws Exception {
		// Every parse overwrites this one file beside the schema copy.
		final File file = new File(db, "mlibrary.xml");
		file.deleteOnExit();
		Files.write(file.toPath(), document);
		final MLibraryJobsTest.Messages messages = new MLibraryJobsTest.Messages();
		// Validation problems are collected in messages rather than failing the call.
		XMLMLibraryParser.parse(file, SCHEMA, messages);
		return messages.list;
	}

	private static List<String> parse(String testFile) throws Exception {
		return parse(Files.readAllBytes(MLibraryJobsTest.file(testFile).toPath()));
	}

	@Test
	public void shippedLibrary() {
		assertArrayEquals(new float[] { 113.02f, 175.02f }, MarkersRepository.getInstance().getMarker("Glucuronide").getMasses(), 0f);
		assertEquals(14.02f, ModificationRepository.getInstance().getModification("Methylated").getVariation(), 0f);

		final IDatabase flavonoids = DatabaseRepository.getInstance().getDatabase("Flavonoids");
		// Compounds can be looked up by mass as well as by name.
		final ICompound quercetin = flavonoids.getCompound(302.24f);
		assertEquals("Quercetin", quercetin.getName());
		assertFalse(quercetin.hasIntensity());
		// a compound without an msms element gets an empty one
		assertTrue(flavonoids.getCompound("Myricetin").getMSMS().isEmpty());

		// The test relies on iteration order: the free spectra first, then the conjugated.
		final Iterator<IMSMSSpectra> spectra = quercetin.getMSMS().iterator();
		final IMSMSSpectra free = spectra.next();
		final IMSMSSpectra conjugated = spectra.next();
		assertEquals(CompoundState.FREE, free.getState());
		assertEquals(Arrays.asList("Standard 1", "Standard 2"), Arrays.asList(free.get(0).getName(), free.get(1).getName()));
		assertEquals(Arrays.asList(151f, 178.99f, 273.04f), free.get(0).listMasses());
		assertEquals(CompoundState.CONJUGATED, conjugated.getState());
		// the modification is the repository's, found by its name
		assertSame(ModificationRepository.getInstance().getModification("None"), conjugated.getModification());
		// A spectrum written without a name has a null name.
		assertNull(conjugated.get(0).getName());
		assertEquals(100f, conjugated.get(0).last().getIntensity(), 0f);
	}

	@Test
	public void xmlWritesWhatParseReads() throws Exception {
		final String xml = XMLMLibraryParser.xml(SCHEMA.toURI().toURL());

		assertTrue(xml, xml.contains("<compound name=\"Quercetin\">"));
		assertTrue(xml, xml.contains("<modification name=\"Methylated\" variation=\"14.02\"/>"));
		// An empty list means the written document passes both validations without a single
		// message.
		assertEquals(new ArrayList<String>(), parse(xml.getBytes("UTF-8")));
	}

	/**
	 * "kind line: code" of the messages, e.g. "error 5: cvc-complex-type.3.2.2", each once: the
	 * parser validates twice (against the schema it is given and the one the document names), so
	 * every error comes twice.
	 */
	private static List<String> codes(List<String> messages) {
		// A LinkedHashSet keeps the first-seen order and drops the copy from the second
		// validation.
		final Set<String> codes = new LinkedHashSet<String>();
		for (String message : messages) {
			// The code is cut at the second colon: "error 5: cvc-complex-type.3.2.2: ..." gives
			// "error 5: cvc-complex-type.3.2.2". With fewer than two colons, indexOf returns -1
			// and substring throws.
			codes.add(message.substring(0, message.indexOf(':', message.indexOf(':') + 1)));
		}
		return new ArrayList<String>(codes);
	}

	@Test
	public void validationErrors() throws Exception {
		final List<String> messages = parse("invalid.xml");

		assertEquals(Arrays.asList(
			"error 5: cvc-complex-type.3.2.2", "error 7: cvc-complex-type.2.4.a", "error 13: cvc-complex-type.2.4.a",
			"error 14: cvc-enumeration-valid", "error 14: cvc-attribute.3"), codes(messages));
		final String text = messages.toString();
		assertTrue(text.contains("Attribute 'colour' is not allowed"));
		assertTrue(text.contains("MLibrary\":weight}'"));
		// a compound needs its peak first
		assertTrue(text.contains("MLibrary\":peak}' is expected"));
		assertTrue(text.contains("Value 'BOILED' is not facet-valid"));

		// the elements must be in the MLibrary namespace
		assertEquals(Arrays.asList("error 2: cvc-elt.1.a"), codes(parse("nonamespace.xml")));

		// The raw list is compared here, so a malformed document gives exactly one fatal message,
		// not two.
		assertEquals(Arrays.asList("fatal 5: The element type \"marker\" must be terminated by the matching end-tag \"</marker>\"."),
			parse("malformed.xml"));

		// the faulty documents added nothing
		assertEquals(2, DatabaseRepository.getInstance().size());
		// These counts are the shipped library's alone.
		assertEquals(2, MarkersRepository.getInstance().size());
		assertEquals(3, DatabaseRepository.getInstance().getDatabase("Flavonoids").size());
	}
}
