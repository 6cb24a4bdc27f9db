/*
 * Posts JSON through Browser.rest to the measure and micro resources, then reads the records back
 * from the dashboard tables. It also reads the user's notifications both as JSON and on
 * notifications.xhtml. Every call carries the session cookie of the logged-in browser.
 */
package es.pelvefen.ei.sing.sepia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.Connection.Method;
import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * The REST resources: measurements and cultures in, notifications out (also as a page).
 */
public class RestIT {

	@Test
	public void takesMeasurements() throws Exception {
		Browser browser = Browser.loggedIn();
		int id = browser.addPatient("Measured");
		// One ISO local date-time field appended to every measurement body.
		String date = "\"measurementDate\":\"2026-03-01T10:00:00\"";
		browser.rest(Method.POST, "/measure/lactato", "{\"patientId\":" + id + ",\"lactato\":4.5," + date + "}");
		browser.rest(Method.POST, "/measure/laboratory", "{\"patientId\":" + id
				+ ",\"leukocytes\":15.5,\"creatinine\":2.1,\"gasometry\":\"arterial\"," + date + "}");
		browser.rest(Method.POST, "/measure/constants", "{\"patientId\":" + id
				+ ",\"temperatura\":39.1,\"heartRate\":120,\"typeVasopressor\":\"noradrenalina\"," + date + "}");

		Document page = browser.get("/adminIndex.xhtml?id=" + id);
		assertTrue(page.getElementById("lactate:list").text().contains("4.5"));
		// Adjacent cells: the leukocytes value, then creatinine.
		assertTrue(page.getElementById("laboratory:list").text().contains("15.5 2.1"));
		assertTrue(page.getElementById("constants:list").text().contains("39.1 120"));
	}

	@Test
	public void takesACultureForThePatientItNames() throws Exception {
		Browser browser = Browser.loggedIn();
		int id = browser.addPatient("Cultured");
		browser.rest(Method.POST, "/micro/culture", "{\"patientId\":" + id
				+ ",\"dateCulture\":\"2026-03-01T10:00:00\",\"tincionGram\":true,\"gripeA\":false,"
				+ "\"cultures\":\"sputum\",\"microorganisms\":[\"StreptococcusPneumoniae\"]}");
		// The culture is found on the dashboard of the patient named by patientId in the body.
		assertTrue(browser.get("/adminIndex.xhtml?id=" + id).getElementById("culture:list").text()
				.contains("sputum"));
	}

	@Test
	public void servesTheNotificationsOfTheUser() throws Exception {
		Browser browser = Browser.loggedIn();
		browser.addPatient("Notified");
		// doctor is the user that loggedIn signs in as.
		String json = browser.rest(Method.GET, "/user/doctor/notifications", null);
		// A new patient without background raises the background reminder; the match fixes the
		// exact JSON, with message before typeNotif.
		assertTrue(json, json.contains("{\"message\":\"Fill in the background of the patient\","
				+ "\"typeNotif\":\"background\"}"));

		Document page = browser.get("/notifications.xhtml");
		// The row shows the patient's full name, which includes the lastname Test that addPatient
		// sets.
		assertTrue(page.getElementById("all").text().contains("Notified Test tipo 1: Fill in the background"));

		// without a session the list stays closed
		assertFalse(new Browser().rest(Method.GET, "/user/doctor/notifications", null).startsWith("["));
	}

	@Test
	public void listsTheSameNotificationsUntilTheirDataIsEntered() throws Exception {
		Browser browser = Browser.loggedIn();
		int id = browser.addPatient("Listed");
		String json = browser.rest(Method.GET, "/user/doctor/notifications", null);
		// Three identical reads: reading the list neither uses up nor duplicates notifications.
		assertEquals(json, browser.rest(Method.GET, "/user/doctor/notifications", null));
		assertEquals(json, browser.rest(Method.GET, "/user/doctor/notifications", null));
		assertTrue(browser.get("/notifications.xhtml").getElementById("list").text()
				.contains("Listed: Fill in the background"));

		// Entering the background removes its reminder from the list.
		browser.submit(browser.get("/background.xhtml?id=" + id), "background", "save", "mellitusDiabetes", "true");
		assertFalse(browser.get("/notifications.xhtml").getElementById("list").text()
				.contains("Listed: Fill in the background"));
	}
}
