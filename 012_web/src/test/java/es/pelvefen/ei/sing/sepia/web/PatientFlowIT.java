/*
 * Drives the running application through Browser to add a patient and walk the add flow:
 * background, focus, place of acquisition and then the recommendations, with each step checked by
 * the location the save redirects to. The other tests check a background saved without
 * microbiological results and moving a patient between the user's table and the unassigned table
 * on index.xhtml. Each test opens its own session and adds a patient with a distinct name, so it
 * reads only rows it created.
 */
package es.pelvefen.ei.sing.sepia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * Adding a patient and the add flow; assigning patients to the user.
 */
public class PatientFlowIT {

	@Test
	public void addsAPatientAndFollowsTheAddFlow() throws Exception {
		Browser browser = Browser.loggedIn();
		// The id comes from the location addPatient's save redirects to.
		int id = browser.addPatient("Flow");
		Document page = browser.submit(browser.get("/background.xhtml?id=" + id), "background", "save",
				"mellitusDiabetes", "true");
		// For a patient without background, saving continues the flow to the focus page.
		assertTrue(page.location(), page.location().endsWith("/focusType.xhtml?id=" + id));

		page = browser.submit(page, "focus", "save", "focusType", "pneumonia", "pleuralEffusion", "true");
		assertTrue(page.location(), page.location().endsWith("/placeAcquisition.xhtml?id=" + id));

		page = browser.submit(page, "place", "save", "placeAcquisition", "hospital");
		// The last step of the flow lands on the recommendations, which show the same message the
		// rules test expects.
		assertTrue(page.location(), page.location().endsWith("/listRecommendations.xhtml?id=" + id));
		assertEquals("Treatment protocol for the focus Pneumonia, acquired in Hospital",
				page.select("p.recommendation").text());

		// the background page now edits, and goes back to the dashboard
		page = browser.submit(browser.get("/background.xhtml?id=" + id), "background", "save");
		// A second save of the background goes to the dashboard rather than continuing the flow,
		// and the dashboard shows the focus saved earlier.
		assertTrue(page.location(), page.location().endsWith("/adminIndex.xhtml?id=" + id));
		assertEquals("Pneumonia", page.getElementById("lastFocus").text());
	}

	@Test
	public void savesNoMicrobiologicalResultsWhenThereAreNone() throws Exception {
		Browser browser = Browser.loggedIn();
		int id = browser.addPatient("NoResults");
		// The flag says there are no results while a result is checked; on reload that result is
		// unchecked, so the flag wins.
		browser.submit(browser.get("/background.xhtml?id=" + id), "background", "save",
				"containsPreMicroResult", "false", "preResultsMicro:0:check", "true");
		Document page = browser.get("/background.xhtml?id=" + id);
		assertFalse(page.getElementById("background:preResultsMicro:0:check").hasAttr("checked"));
	}

	@Test
	public void unassignsAndAssignsAPatient() throws Exception {
		Browser browser = Browser.loggedIn();
		browser.addPatient("Assigned");
		Document page = browser.get("/index.xhtml");
		// Button names embed the tbody row index, as in mine:ROW:unassign, so the row must be
		// found on the page whose form is then submitted.
		int row = rowOf(page, "patients:mine", "Assigned Test");

		browser.submit(page, "patients", "mine:" + row + ":unassign");
		page = browser.get("/index.xhtml");
		assertEquals(-1, rowOf(page, "patients:mine", "Assigned Test"));
		row = rowOf(page, "patients:unassigned", "Assigned Test");

		browser.submit(page, "patients", "unassigned:" + row + ":assign");
		page = browser.get("/index.xhtml");
		assertTrue(rowOf(page, "patients:mine", "Assigned Test") >= 0);
		assertEquals(-1, rowOf(page, "patients:unassigned", "Assigned Test"));
	}

	/**
	 * Answers the index of the first tbody row whose text contains text, or -1 when none does.
	 */
	private static int rowOf(Document page, String table, String text) {
		org.jsoup.select.Elements rows = page.getElementById(table).select("tbody tr");
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).text().contains(text)) {
				return i;
			}
		}
		return -1;
	}
}
