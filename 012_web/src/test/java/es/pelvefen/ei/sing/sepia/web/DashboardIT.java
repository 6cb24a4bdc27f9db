/*
 * Drives the patient dashboard through Browser as a user would, adding and removing each kind of
 * record and following Edit links to the edit pages. Every test starts from the dashboard of a
 * patient created for it in the setup method, so row 0 of each list is the record the test just
 * added. Browser.submit is given a page, a form id, a button id and then field names alternating
 * with values, and its result is the page to check next. The private helpers find rows and links
 * with jsoup selectors. The last test edits patient 1000 instead, which is not created here.
 */
package es.pelvefen.ei.sing.sepia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;

/**
 * The patient dashboard (adminIndex.xhtml): each add and remove, and the edit pages it links to.
 */
public class DashboardIT {

	private Browser browser;

	private Document page;

	@Before
	public void openDashboardOfANewPatient() throws Exception {
		browser = Browser.loggedIn();
		// addPatient yields the new patient's id, which is passed in the query so the dashboard
		// opens on that patient.
		page = browser.get("/adminIndex.xhtml?id=" + browser.addPatient("Dashboard"));
	}

	@Test
	public void addsAndRemovesALactate() throws Exception {
		page = browser.submit(page, "lactate", "add", "lactato", "3.5", "dateMeasure", "2026-01-01 10:00");
		// The row text joins the date, the value and the Edit link text.
		assertEquals("2026-01-01 10:00 3.5 Edit", row(page, "lactate:list", 0).text());
		// list:0:remove is the remove button of the first row, and removing the only row must
		// leave the table with no counted rows.
		page = browser.submit(page, "lactate", "list:0:remove");
		assertEquals(0, rows(page, "lactate:list"));
	}

	@Test
	public void addsAndRemovesACulture() throws Exception {
		page = browser.submit(page, "culture", "add", "cultures", "bloodCulture", "gripeA", "true");
		assertTrue(row(page, "culture:list", 0).text().contains("bloodCulture"));
		page = browser.submit(page, "culture", "list:0:remove");
		assertEquals(0, rows(page, "culture:list"));
	}

	@Test
	public void addsAndRemovesAnElectrocardiogram() throws Exception {
		page = browser.submit(page, "electro", "add", "dateElectro", "2026-01-02 11:00");
		assertEquals("2026-01-02 11:00", row(page, "electro:list", 0).text());
		page = browser.submit(page, "electro", "list:0:remove");
		assertEquals(0, rows(page, "electro:list"));
	}

	@Test
	public void addsAndRemovesAnImage() throws Exception {
		page = browser.submit(page, "image", "add", "types:0:check", "true", "types:4:check", "true",
				"ventricularFunction", "45");
		String images = row(page, "image:list", 0).text();
		// The two checked boxes, types:0 and types:4, must show up in one row as rxTorax and
		// ecocardiogram.
		assertTrue(images, images.contains("rxTorax") && images.contains("ecocardiogram"));
		page = browser.submit(page, "image", "list:0:remove");
		assertEquals(0, rows(page, "image:list"));
	}

	@Test
	public void addsConstantsWithTheirGlasgowScoreAndRemovesThem() throws Exception {
		page = browser.submit(page, "constants", "glasgow", "pointsRespOcular", "3", "pointsRespVerbal", "4",
				"pointsRespMotor", "5");
		// The glasgow button sums the three scores before anything is added: 3 + 4 + 5 = 12, which
		// the added row then shows after the temperature and heart rate.
		assertEquals("12", page.getElementById("constants:pointsGlas").val());
		page = browser.submit(page, "constants", "add", "temperatura", "38.5", "heartRate", "110");
		assertTrue(row(page, "constants:list", 0).text().contains("38.5 110 12"));
		page = browser.submit(page, "constants", "list:0:remove");
		assertEquals(0, rows(page, "constants:list"));
	}

	@Test
	public void addsAndRemovesASupplementaryTest() throws Exception {
		page = browser.submit(page, "laboratory", "add", "leukocytes", "12.5", "creatinine", "1.4", "gasometry",
				"arterial", "pH", "7.3");
		assertTrue(row(page, "laboratory:list", 0).text().contains("12.5 1.4"));
		page = browser.submit(page, "laboratory", "list:0:remove");
		assertEquals(0, rows(page, "laboratory:list"));
	}

	@Test
	public void keepsTheFractionOfThePH() throws Exception {
		page = browser.submit(page, "laboratory", "add", "gasometry", "arterial", "pH", "7.4");
		Document edit = browser.get(link(row(page, "laboratory:list", 0)));
		// The edit page must show the pH as entered, 7.4, with its fractional part.
		assertEquals("7.4", edit.getElementById("measure:pH").val());
	}

	@Test
	public void addsEachKindOfTreatmentAndRemovesOne() throws Exception {
		page = browser.submit(page, "treatment", "add", "typeTreatment", "Meropenem", "dose", "1000");
		page = browser.submit(page, "fluid", "add", "fluidTherapy", "Crystalloids", "dose", "500");
		page = browser.submit(page, "vasopressor", "add", "vasopressorType", "noradrenalina");
		page = browser.submit(page, "focusControl", "add", "focusControlTreatment", "ListSurgeryFocusControl",
				"typeSurgeryControl", "AbdominalSurgery");
		page = browser.submit(page, "assessment", "add", "medicalAssessments", "EvaluationByGeneralSurgery");
		// All five kinds are listed in the one treatments:list table, so removing its first row
		// leaves 5 - 1 = 4.
		String treatments = page.getElementById("treatments:list").text();
		for (String kind : new String[] { "Meropenem", "Crystalloids", "noradrenalina", "ListSurgeryFocusControl",
				"EvaluationByGeneralSurgery" }) {
			assertTrue(kind, treatments.contains(kind));
		}
		page = browser.submit(page, "treatments", "list:0:remove");
		assertEquals(4, rows(page, "treatments:list"));
	}

	@Test
	public void editsAMeasure() throws Exception {
		page = browser.submit(page, "lactate", "add", "lactato", "2.0", "dateMeasure", "2026-01-01 10:00");
		Document edit = browser.get(link(row(page, "lactate:list", 0)));
		edit = browser.submit(edit, "measure", "update", "lactato", "4.2");
		// The dashboard is reloaded without an id and still shows this patient's lactate list; a
		// count of 1 shows the update changed the row instead of adding one.
		page = browser.get("/adminIndex.xhtml");
		assertEquals("2026-01-01 10:00 4.2 Edit", row(page, "lactate:list", 0).text());
		assertEquals(1, rows(page, "lactate:list"));
	}

	@Test
	public void editsATreatment() throws Exception {
		page = browser.submit(page, "treatment", "add", "typeTreatment", "Meropenem", "dose", "1000");
		Document edit = browser.get(link(row(page, "treatments:list", 0)));
		edit = browser.submit(edit, "treatment", "drug:update", "drug:treatmentType", "Linezolid", "drug:dose",
				"600");
		assertEquals("The treatment was created correctly", edit.getElementById("treatment:success").text());
		page = browser.get("/adminIndex.xhtml");
		assertTrue(row(page, "treatments:list", 0).text().contains("Linezolid 600"));
	}

	@Test
	public void editsAndRemovesTheSymptomOfTheSeededPatient() throws Exception {
		// Patient 1000 is not created by setUp, so this test relies on a symptom already stored
		// for it.
		page = browser.get("/adminIndex.xhtml?id=1000");
		assertEquals("2026-01-02 03:04 ileo Edit", symptom(page).text());
		Document edit = browser.get(link(symptom(page)));
		edit = browser.submit(edit, "symptom", "update", "symptomType", "alterationConsciousness", "dateSymptom",
				"2026-02-03 04:05");
		page = browser.get("/adminIndex.xhtml?id=1000");
		assertEquals("2026-02-03 04:05 alterationConsciousness Edit", symptom(page).text());
		// The remove button sits on the edit page returned by the update; afterwards no symptom
		// row with a link is left, so symptom returns null.
		browser.submit(edit, "symptom", "remove");
		assertNull(symptom(browser.get("/adminIndex.xhtml?id=1000")));
	}

	private static int rows(Document page, String table) {
		// Only tbody rows that contain an input are counted, so rows without one, such as an
		// empty-table row, are left out.
		return page.getElementById(table).select("tbody tr:has(input)").size();
	}

	private static Element row(Document page, String table, int index) {
		return page.getElementById(table).select("tbody tr:has(input)").get(index);
	}

	private static Element symptom(Document page) {
		// selectFirst returns null when the symptoms table has no row with a link, which the last
		// assertion of the symptom test expects.
		return page.getElementById("symptoms").selectFirst("tbody tr:has(a)");
	}

	private static String link(Element row) {
		// The leading /sepia is stripped from the href, since Browser.get is given paths below the
		// application root, like /adminIndex.xhtml.
		return row.selectFirst("a").attr("href").replaceFirst("^/sepia", "");
	}
}
