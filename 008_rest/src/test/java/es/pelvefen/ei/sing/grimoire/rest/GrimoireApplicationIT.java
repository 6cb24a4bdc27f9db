/*
 * Starts Payara Micro as a child process once for the class. It deploys an exploded ROOT folder
 * holding the web application plus UserTestResource, and an SQL import stores generated JPEGs on
 * three printings; startup then polls until the API answers. Tests send HTTP requests through
 * call, which packs the status, content type and body into an Answer; ok asserts a 200, and items,
 * column and quantity read the JSON listings. The process, log path, API base and generated images
 * are static and shared by all tests. The recognition tests wait for the server's feature
 * extraction by polling, and each writing test works on its own card and status in the admin's
 * collection.
 */
package es.pelvefen.ei.sing.grimoire.rest;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.grimoire.rest.resource.CardResource;
import es.pelvefen.ei.sing.grimoire.rest.resource.UserTestResource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the WAR on Payara Micro, once for the whole class, on a free loopback port, and calls its
 * API over HTTP. The deployment also holds UserTestResource, and the test stores images of its own
 * on three seeded printings through an SQL script that runs after the seed data.
 */
public class GrimoireApplicationIT {
	/**
	 * Login and password pairs, which call turns into a Basic Authorization header.
	 */
	private static final String[] ADMIN = { "admin", "admin" };
	private static final String[] USER = { "user", "user" };

	/**
	 * The printings (card id, set id, set name, card name; plain variation) the test stores its
	 * images on. The seed data holds images for two more: Fire Bolt in Core Set and Stone Golem.
	 */
	private static final Object[][] IMAGED = {
		{ 2, 1, "Core Set", "Grizzled Bear" },
		{ 4, 2, "Shadows over Midland", "Ayla, Storm Seer" },
		{ 6, 3, "Iron Tides", "Healing Light" }
	};
	/**
	 * Filled in startPayara before the script is written; IMAGES[i] belongs to IMAGED[i].
	 */
	private static final byte[][] IMAGES = new byte[IMAGED.length][];

	/**
	 * Set once by startPayara and read by stopPayara and by every request.
	 */
	private static Process payara;
	private static Path log;
	private static String api;

	@BeforeClass
	public static void startPayara() throws Exception {
		// Both paths come from system properties of the test JVM, and the work folder sits beside
		// the Payara jar.
		final Path payaraJar = Paths.get(System.getProperty("payara.micro.jar"));
		final Path work = payaraJar.resolveSibling("payara-it");
		// Cleared first because copyTree fails on any file that already exists.
		deleteTree(work);
		Files.createDirectories(work);

		// Payara Micro takes an exploded application's context root from its folder name.
		final Path app = work.resolve("ROOT");
		copyTree(Paths.get(System.getProperty("grimoire.webapp")), app);
		// The test resource's class file is found through its own code source and copied into
		// WEB-INF/classes under its package path, so the deployment includes it.
		final String testResource = UserTestResource.class.getName().replace('.', '/') + ".class";
		final Path testClasses =
			Paths.get(UserTestResource.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Files.copy(testClasses.resolve(testResource), app.resolve("WEB-INF/classes").resolve(testResource));

		final StringBuilder sql = new StringBuilder();
		for (int i = 0; i < IMAGED.length; i++) {
			// Seeds 1, 2 and 3 give three different images.
			IMAGES[i] = makeImage(i + 1);
			// X'...' is an SQL hex literal for the image bytes, and variation '' selects the plain
			// printing of that card and set.
			sql.append("UPDATE Printing SET image = X'").append(hex(IMAGES[i]))
				.append("' WHERE cardId = ").append(IMAGED[i][0])
				.append(" AND setId = ").append(IMAGED[i][1]).append(" AND variation = '';\n");
		}
		final Path script = work.resolve("test-images.sql");
		// The script reaches Hibernate as a file URI through hibernate.hbm2ddl.import_files in the
		// command below.
		Files.write(script, sql.toString().getBytes(UTF_8));

		final int port;
		// Port 0 asks the system for a free port on loopback; the socket closes at once so that
		// Payara can bind the port.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		api = "http://127.0.0.1:" + port + "/api";

		final Path config = Paths.get(System.getProperty("payara.config"));
		log = work.resolve("payara.log");
		// Runs the same Java as the test; stderr is merged into stdout, and both go to the log
		// file named in a startup failure.
		payara = new ProcessBuilder(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED",
			"-Dhibernate.hbm2ddl.import_files=" + script.toUri(),
			"-jar", payaraJar.toString(),
			"--nocluster", "--port", Integer.toString(port),
			"--rootdir", work.resolve("root").toString(),
			"--prebootcommandfile", config.resolve("preboot.txt").toString(),
			"--postbootcommandfile", config.resolve("postboot.txt").toString(),
			"--deploy", app.toString()
		).redirectErrorStream(true).redirectOutput(log.toFile()).start();

		// Up to 300 000 ms, five minutes. call answers -1 while nothing listens, so polling goes
		// on until a 200, the process exits, or the deadline passes.
		final long deadline = System.currentTimeMillis() + 300_000;
		while (call("GET", "/cards?count=1", null, null, null).status != 200) {
			if (!payara.isAlive() || System.currentTimeMillis() > deadline) {
				fail("Payara Micro did not start, see " + log);
			}
			Thread.sleep(1000);
		}
	}

	@AfterClass
	public static void stopPayara() throws InterruptedException {
		// Null when startPayara failed before launching the process.
		if (payara != null) {
			payara.destroy();
			// destroy asks for a normal stop; if the process is still running after 60 seconds it
			// is killed.
			if (!payara.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
				payara.destroyForcibly();
			}
		}
	}

	@Test
	public void listsCardsWithPaging() {
		// Pages are numbered from 1, so page 2 of size 2 sorted by id holds ids 3 and 4; count
		// stays the total of matching rows, 6, whatever the page.
		final JsonObject page = ok("GET", "/cards?page=2&count=2&idSort=asc", null).object();
		assertEquals(6, page.getJsonNumber("count").longValue());
		assertEquals(asList("3", "4"), column(page, "id"));
		assertEquals(asList("5", "6"), column(ok("GET", "/cards?page=3&count=2&idSort=asc", null).object(), "id"));
		// Page 4 starts past the sixth row, so it is empty.
		assertEquals(0, items(ok("GET", "/cards?page=4&count=2", null).object()).size());
		// A count of 0 lists everything.
		assertEquals(6, items(ok("GET", "/cards?page=2", null).object()).size());
	}

	@Test
	public void sortsCardsByEachField() {
		// Each sort must match Java's string order of the returned values; ids 1 to 6 are single
		// digits, so string and numeric order agree.
		for (String field : asList("id", "name", "manaCost", "type", "rulesText")) {
			final List<String> ascending = column(ok("GET", "/cards?" + field + "Sort=asc", null).object(), field);
			final List<String> sorted = new ArrayList<>(ascending);
			Collections.sort(sorted);
			assertEquals(field, sorted, ascending);
			// Six distinct values make the expected order unique.
			assertEquals(field, 6, new HashSet<>(ascending).size());

			final List<String> descending = column(ok("GET", "/cards?" + field + "Sort=desc", null).object(), field);
			// Reversing the descending list must give back the ascending one.
			Collections.reverse(descending);
			assertEquals(field, ascending, descending);
		}
	}

	@Test
	public void filtersCardsByEachField() {
		// Text filters match part of a value: "ol" is found inside the names of cards 1 and 3.
		assertEquals(asList("1", "3"), filteredIds("nameFilt=ol"));
		// The braces are percent-encoded for the query string.
		assertEquals(asList("2", "6"), filteredIds("manaCostFilt=" + encode("{1}")));
		assertEquals(asList("2", "3"), filteredIds("typeFilt=Creature"));
		assertEquals(asList("4"), filteredIds("rulesTextFilt=card"));
		// Power and loyalty can be filtered too.
		assertEquals(asList("3"), filteredIds("powerFilt=3"));
		assertEquals(asList("4"), filteredIds("loyaltyFilt=4"));

		// Filters are joined with AND, and the count follows them.
		final JsonObject both = ok("GET", "/cards?typeFilt=Creature&nameFilt=Bear", null).object();
		assertEquals(asList("2"), column(both, "id"));
		assertEquals(1, both.getJsonNumber("count").longValue());
	}

	@Test
	public void getsACard() {
		// Fields that don't apply to a card type are left out rather than sent empty, and
		// printings come plain first, then borderless.
		final JsonObject planeswalker = ok("GET", "/cards/4", null).object();
		assertEquals("Ayla, Storm Seer", planeswalker.getString("name"));
		assertEquals("4", planeswalker.getString("loyalty"));
		assertFalse(planeswalker.containsKey("power"));
		assertEquals(asList("", "borderless"), column(planeswalker.getJsonArray("printings"), "variation"));

		final JsonObject creature = ok("GET", "/cards/2", null).object();
		assertEquals("2", creature.getString("power"));
		assertEquals("2", creature.getString("toughness"));
		assertFalse(creature.containsKey("loyalty"));

		final JsonObject plain = ok("GET", "/cards/1", null).object();
		assertFalse(plain.containsKey("power") || plain.containsKey("loyalty"));
		assertEquals(asList("Core Set", "Shadows over Midland"), column(plain.getJsonArray("printings"), "setName"));
	}

	@Test
	public void servesPrintingImagesAndTheCardBack() throws IOException {
		// Set and card names are path segments with spaces written as %20; the body must be
		// exactly the bytes the SQL script stored from IMAGES[0].
		final Answer image = ok("GET", "/cards/printing/Core%20Set/Grizzled%20Bear/image", null);
		assertEquals("image/jpeg", image.type);
		assertArrayEquals(IMAGES[0], image.body);

		final byte[] cardBack;
		// The card back is read from the class path beside CardResource and must equal the body
		// the server returns.
		try (InputStream in = CardResource.class.getResourceAsStream("cardback.jpg")) {
			cardBack = readAll(in);
		}
		// The borderless Ayla printing has no image, so the server sends the card back, still as
		// image/jpeg.
		final Answer noImage = ok("GET", "/cards/printing/Shadows%20over%20Midland/Ayla,%20Storm%20Seer/borderless/image", null);
		assertEquals("image/jpeg", noImage.type);
		assertArrayEquals(cardBack, noImage.body);
	}

	@Test
	public void extractsTheFeaturesOfEveryPrintingWithAnImageAtStartUp() throws InterruptedException {
		// Three keys come from the SQL script and two from the seed data; each key is card id/set
		// name.
		assertEquals(
			new HashSet<>(asList("1/Core Set", "3/Iron Tides", "2/Core Set", "4/Shadows over Midland", "6/Iron Tides")),
			awaitFeatures().keySet()
		);
	}

	@Test
	public void recognisesACardFromAnImageOfOneOfItsPrintings() throws InterruptedException {
		// Recognition is compared only once every image has features.
		awaitFeatures();
		// IMAGES[1] is stored on Ayla's plain printing, card 4 in set 2.
		final JsonArray cards = ok(recognise(IMAGES[1])).array();

		final JsonObject best = cards.getJsonObject(0);
		assertEquals(4, best.getInt("id"));
		final JsonObject printing = best.getJsonArray("printings").getJsonObject(0);
		assertEquals("", printing.getString("variation"));
		// Lower scores mean closer matches: the stored image itself scores 0.
		assertEquals(0.0, printing.getJsonNumber("score").doubleValue(), 1e-9);
		// The borderless printing has no image, so it has no score.
		assertFalse(best.getJsonArray("printings").getJsonObject(1).containsKey("score"));

		// The first printing of every other card scores above 0, so the exact match ranks first.
		for (JsonValue other : cards.subList(1, cards.size())) {
			final JsonObject otherPrinting = ((JsonObject) other).getJsonArray("printings").getJsonObject(0);
			assertTrue(otherPrinting.getJsonNumber("score").doubleValue() > 0);
		}
	}

	@Test
	public void listsTheSignedInUsersCollection() {
		final JsonObject all = ok("GET", "/collection", USER).object();
		// The user owns two cards, and the first one listed, Grizzled Bear, has two statuses.
		assertEquals(2, all.getJsonNumber("count").longValue());
		assertEquals(asList("Grizzled Bear", "Stone Golem"), column(all, "name"));
		assertEquals(2, items(all).getJsonObject(0).getJsonArray("statuses").size());

		// The filters act on rarity, set name, card name and variation; versionFilt=borderless
		// matches nothing, so count is 0.
		assertEquals(asList("Stone Golem"), column(ok("GET", "/collection?rarityFilt=RAR", USER).object(), "name"));
		assertEquals(asList("Grizzled Bear"), column(ok("GET", "/collection?setFilt=Core", USER).object(), "name"));
		assertEquals(asList("Stone Golem"), column(ok("GET", "/collection?nameFilt=Golem", USER).object(), "name"));
		assertEquals(0, ok("GET", "/collection?versionFilt=borderless", USER).object().getJsonNumber("count").longValue());
		assertEquals(asList("Stone Golem", "Grizzled Bear"), column(ok("GET", "/collection?nameSort=desc", USER).object(), "name"));
		// Several sorts can be combined in one query.
		assertEquals(asList("Grizzled Bear", "Stone Golem"), column(ok("GET", "/collection?setSort=asc&versionSort=asc", USER).object(), "name"));

		// Pages count printings, not rows.
		final JsonObject page = ok("GET", "/collection?page=2&count=1&raritySort=asc", USER).object();
		// With one printing per page, page 2 in rarity order holds Stone Golem, and count stays 2.
		assertEquals(2, page.getJsonNumber("count").longValue());
		assertEquals(asList("Stone Golem"), column(page, "name"));
		final JsonObject byName = ok("GET", "/collection?page=1&count=1&nameSort=desc", USER).object();
		assertEquals(2, byName.getJsonNumber("count").longValue());
		assertEquals(asList("Stone Golem"), column(byName, "name"));

		// Both missing credentials and a wrong password give 401.
		assertEquals(401, call("GET", "/collection", null, null, null).status);
		assertEquals(401, call("GET", "/collection", new String[] { "user", "wrong" }, null, null).status);
	}

	@Test
	public void addsNewAndExistingCollectionCards() {
		// Fire Bolt's plain Core Set printing in English and mint condition: the first POST
		// creates the status, the second finds it.
		final Answer added = send("POST", ADMIN, delta(1, 1, "", "ENGLISH", "MINT", 2));
		assertEquals(201, added.status);
		assertEquals("Card added", added.text());

		final Answer updated = send("POST", ADMIN, delta(1, 1, "", "ENGLISH", "MINT", 3));
		assertEquals(201, updated.status);
		assertEquals("Card updated", updated.text());
		// 2 + 3 = 5: POST adds to the quantity of an existing status instead of replacing it.
		assertEquals(Integer.valueOf(5), quantity(ADMIN, "Fire Bolt", "ENGLISH", "MINT"));
	}

	@Test
	public void modifiesACollectionCard() {
		// PUT sets the quantity, so the result is 4 and then 1, not 5.
		assertEquals(200, send("PUT", ADMIN, delta(5, 1, "2", "GERMAN", "GOOD", 4)).status);
		assertEquals(Integer.valueOf(4), quantity(ADMIN, "Forest Path", "GERMAN", "GOOD"));

		assertEquals(200, send("PUT", ADMIN, delta(5, 1, "2", "GERMAN", "GOOD", 1)).status);
		assertEquals(Integer.valueOf(1), quantity(ADMIN, "Forest Path", "GERMAN", "GOOD"));
	}

	@Test
	public void deletesACollectionCard() {
		// The status is created first so that the DELETE has something to remove.
		assertEquals(201, send("POST", ADMIN, delta(6, 3, "", "FRENCH", "POOR", 1)).status);
		assertEquals(Integer.valueOf(1), quantity(ADMIN, "Healing Light", "FRENCH", "POOR"));

		assertEquals(200, send("DELETE", ADMIN, delta(6, 3, "", "FRENCH", "POOR", 1)).status);
		// After the delete the status is gone, so quantity finds nothing.
		assertEquals(null, quantity(ADMIN, "Healing Light", "FRENCH", "POOR"));
	}

	@Test
	public void answersIllegalArgumentsWith400AndTheirMessage() {
		// "%25%25%25" decodes to three percent signs, which are not Base64, and the decoder's
		// message comes back as the body.
		final Answer notBase64 = call("POST", "/cards", null, "application/x-www-form-urlencoded",
			"image=%25%25%25".getBytes(UTF_8));
		assertEquals(400, notBase64.status);
		assertTrue(notBase64.text(), notBase64.text().startsWith("Illegal base64 character"));

		// An unknown enum constant gives 400 with a message naming Language.KLINGON.
		final Answer unknownLanguage = send("POST", USER, delta(1, 1, "", "KLINGON", "MINT", 1));
		assertEquals(400, unknownLanguage.status);
		assertTrue(unknownLanguage.text(), unknownLanguage.text().contains("Language.KLINGON"));

		// USER holds no Korean Healing Light, so deleting one is refused.
		final Answer missing = send("DELETE", USER, delta(6, 3, "", "KOREAN", "MINT", 1));
		assertEquals(400, missing.status);
		assertEquals("Card does not exist", missing.text());
	}

	@Test
	public void userServiceGivesAnAdminAnyUserAndOthersOnlyThemselves() {
		// The admin may read another user, while a user may read only their own record.
		assertEquals("user", ok("GET", "/collection/users/user", ADMIN).object().getString("login"));
		assertEquals("user", ok("GET", "/collection/users/user", USER).object().getString("login"));

		final Answer denied = call("GET", "/collection/users/admin", USER, null, null);
		assertEquals(401, denied.status);
		assertEquals("You are not allowed to perform the requested action", denied.text());
	}

	@Test
	public void checksTheFieldNamesAndDirectionsOfSortsAndFilters() {
		// Each field becomes a parameter name by adding "Sort" or "Filt", the first four
		// characters of the suffix, and the whole name is encoded; the rest, "=asc" or "=x", is
		// appended as is. The message names only the field, so the suffix is stripped before the
		// check, and the empty field gives "Invalid field: ".
		for (String field : asList("name;DELETE", "1name", "name.", "a..b", "na me", "")) {
			for (String suffix : asList("Sort=asc", "Filt=x")) {
				final Answer answer = call("GET", "/cards?" + encode(field + suffix.substring(0, 4)) + suffix.substring(4), null, null, null);
				assertEquals(field + suffix, 400, answer.status);
				assertEquals("Invalid field: " + field, answer.text());
			}
		}

		// Directions ignore case, and an empty direction sorts ascending.
		assertEquals(asList("6", "5", "4", "3", "2", "1"), column(ok("GET", "/cards?idSort=DESC", null).object(), "id"));
		assertEquals(asList("1", "2", "3", "4", "5", "6"), column(ok("GET", "/cards?idSort=", null).object(), "id"));
		// Any other direction is refused, and the message repeats it.
		final Answer sideways = call("GET", "/cards?nameSort=sideways", null, null, null);
		assertEquals(400, sideways.status);
		assertEquals("Invalid sort direction: sideways", sideways.text());
	}

	/**
	 * Waits until every printing with an image has features, and returns the scores of a
	 * recognition as "card id/set name" to score.
	 */
	private static Map<String, Double> awaitFeatures() throws InterruptedException {
		// Allows up to 120 s for the server to extract features after startup.
		final long deadline = System.currentTimeMillis() + 120_000;
		Map<String, Double> scores = new HashMap<>();
		while (System.currentTimeMillis() < deadline) {
			// IMAGES[0] only probes; what counts is which printings carry a score.
			final Answer answer = recognise(IMAGES[0]);
			// With no features at all the recognition is refused.
			if (answer.status == 200) {
				// Rebuilt each round so that entries from an earlier, partial answer don't count.
				scores = new HashMap<>();
				for (JsonValue card : answer.array()) {
					for (JsonValue value : ((JsonObject) card).getJsonArray("printings")) {
						final JsonObject printing = (JsonObject) value;
						if (printing.containsKey("score")) {
							scores.put(((JsonObject) card).getInt("id") + "/" + printing.getString("setName"),
								printing.getJsonNumber("score").doubleValue());
						}
					}
				}
				// Two seeded images plus the three in IMAGED; if the deadline passes first, the
				// last, partial map is returned and the caller's assertion fails.
				if (scores.size() == 2 + IMAGED.length) {
					break;
				}
			}
			Thread.sleep(1000);
		}
		return scores;
	}

	private static Answer recognise(byte[] image) {
		// Base64 text can hold "+", "/" and "=", so it is URL-encoded again for the form body.
		return call("POST", "/cards", null, "application/x-www-form-urlencoded",
			("image=" + encode(Base64.getEncoder().encodeToString(image))).getBytes(UTF_8));
	}

	private static List<String> filteredIds(String filter) {
		// idSort=asc fixes the order, so the results can be compared as lists.
		return column(ok("GET", "/cards?idSort=asc&" + filter, null).object(), "id");
	}

	/**
	 * A collection entry as JSON; foil, signed and altered are always false, so every request
	 * works on the non-foil, unsigned, unaltered status.
	 */
	private static String delta(int cardId, int setId, String variation, String language, String condition, int quantity) {
		return Json.createObjectBuilder()
			.add("cardId", cardId).add("setId", setId).add("variation", variation)
			.add("language", language).add("condition", condition)
			.add("foil", false).add("signed", false).add("altered", false)
			.add("quantity", quantity).build().toString();
	}

	private static Answer send(String method, String[] user, String json) {
		return call(method, "/collection", user, "application/json", json.getBytes(UTF_8));
	}

	/**
	 * The quantity of a card of the user's collection in a language and condition, or null.
	 */
	private static Integer quantity(String[] user, String name, String language, String condition) {
		for (JsonValue card : items(ok("GET", "/collection", user).object())) {
			if (((JsonObject) card).getString("name").equals(name)) {
				for (JsonValue value : ((JsonObject) card).getJsonArray("statuses")) {
					final JsonObject status = (JsonObject) value;
					if (status.getString("language").equals(language) && status.getString("condition").equals(condition)) {
						return status.getInt("quantity");
					}
				}
			}
		}
		return null;
	}

	private static JsonArray items(JsonObject listResult) {
		return listResult.getJsonArray("items");
	}

	private static List<String> column(JsonObject listResult, String field) {
		return column(items(listResult), field);
	}

	/**
	 * JsonString values are unwrapped and other values keep their JSON text, so a numeric id
	 * becomes "4" and a missing field becomes "null".
	 */
	private static List<String> column(JsonArray array, String field) {
		return array.stream()
			.map(value -> ((JsonObject) value).get(field))
			.map(value -> value instanceof javax.json.JsonString ? ((javax.json.JsonString) value).getString() : String.valueOf(value))
			.collect(Collectors.toList());
	}

	private static Answer ok(String method, String path, String[] user) {
		return ok(call(method, path, user, null, null));
	}

	private static Answer ok(Answer answer) {
		// The body text is the failure message, so a refused request shows the server's reason.
		assertEquals(answer.text(), 200, answer.status);
		return answer;
	}

	private static Answer call(String method, String path, String[] user, String contentType, byte[] body) {
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(api + path).openConnection();
			connection.setRequestMethod(method);
			if (user != null) {
				// Basic auth sends "login:password" encoded as UTF-8 and then Base64.
				connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((user[0] + ":" + user[1]).getBytes(UTF_8)));
			}
			// Without a body no output stream is opened and no Content-Type is set.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			final Answer answer = new Answer();
			answer.status = connection.getResponseCode();
			answer.type = connection.getContentType();
			// For statuses of 400 and above, getInputStream throws, so the body is read from the
			// error stream; that stream can be null, and the body is then empty.
			try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				answer.body = in == null ? new byte[0] : readAll(in);
			}
			return answer;
		} catch (IOException ioe) {
			// Not listening yet.
			final Answer answer = new Answer();
			// -1 marks a failed connection, which startPayara's polling treats as not started yet.
			answer.status = -1;
			answer.body = new byte[0];
			return answer;
		}
	}

	/**
	 * Holds one response; type is null when the server sends no Content-Type.
	 */
	private static final class Answer {
		int status;
		String type;
		byte[] body;

		String text() {
			return new String(this.body, UTF_8);
		}

		JsonObject object() {
			return Json.createReader(new StringReader(text())).readObject();
		}

		JsonArray array() {
			return Json.createReader(new StringReader(text())).readArray();
		}
	}

	/**
	 * A small JPEG of coloured shapes placed from the seed, so that each seed gives other
	 * features.
	 */
	private static byte[] makeImage(long seed) throws IOException {
		// A fixed seed draws the same shapes on every run, so the stored image and the one sent
		// for recognition are the same bytes.
		final Random random = new Random(seed);
		final BufferedImage image = new BufferedImage(96, 134, BufferedImage.TYPE_INT_RGB);
		final Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < 10; i++) {
			graphics.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			// Each shape's corner lies inside the 96 x 134 image (x below 80, y below 118); its
			// sides run from 8 to 31 pixels and may be clipped at the edge.
			final int x = random.nextInt(80), y = random.nextInt(118);
			final int width = 8 + random.nextInt(24), height = 8 + random.nextInt(24);
			if (random.nextBoolean()) {
				graphics.fillOval(x, y, width, height);
			} else {
				graphics.fillRect(x, y, width, height);
			}
		}
		graphics.dispose();

		final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// ImageIO's JPEG writer encodes the RGB image.
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	private static String hex(byte[] bytes) {
		final StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// Formatter prints a negative byte as its unsigned value, so (byte) -1 becomes "ff";
			// every byte gives exactly two digits.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String encode(String value) {
		try {
			// URLEncoder writes spaces as "+", which is turned into %20. The checked exception
			// cannot occur for UTF-8, which every Java platform supports.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (IOException ioe) {
			throw new IllegalStateException(ioe);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		int read;
		// Reads in 4 KiB chunks until read returns -1 at the end of the stream.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void copyTree(Path from, Path to) throws IOException {
		// Files.walk yields a directory before its contents, so each folder exists before its
		// files are copied; the root maps to the target itself, and Files.copy of a directory
		// creates an empty one.
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// The relative path goes through toString so that it resolves against the target
				// even on another file system.
				Files.copy(path, to.resolve(from.relativize(path).toString()));
			}
		}
	}

	private static void deleteTree(Path root) throws IOException {
		if (Files.exists(root)) {
			try (Stream<Path> paths = Files.walk(root)) {
				// Reverse order puts every child before its parent, whose path is a prefix of the
				// child's, so each directory is already empty when it is deleted.
				for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(path);
				}
			}
		}
	}
}
