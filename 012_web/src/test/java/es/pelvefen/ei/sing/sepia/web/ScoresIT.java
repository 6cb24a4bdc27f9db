/*
 * Exercises the score forms through Browser: computing a score, saving it for a patient and
 * finding the saved row on the dashboard. SOFA is scored and saved both on scores.xhtml, where the
 * patient is given by idPatient, and on the dashboard, where the page's id identifies the patient.
 * The last test moves the application's clock through principal.xhtml and always clears it in a
 * finally block.
 */
package es.pelvefen.ei.sing.sepia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * The score pages (APACHE and SOFA; SOFA with mortality on the dashboard; Child-Pugh and glomerular
 * filtration on the background page; Glasgow is in DashboardIT) and the virtual date page.
 */
public class ScoresIT {

	@Test
	public void scoresApacheAndSavesASofaScore() throws Exception {
		Browser browser = Browser.loggedIn();
		int id = browser.addPatient("Scored");
		Document page = browser.get("/scores.xhtml");
		page = browser.submit(page, "apache", "score", "tRectal", "1", "pam", "9", "freCard", "5", "freResp", "5",
				"oxig", "5", "phArterial", "5", "naPlas", "5", "kPlas", "5", "creat", "5", "hematrocito", "5",
				"leucocitos", "5", "enfCro", "2", "gcs", "15", "edad", "3");
		// Computed without any patient and shown as text.
		assertEquals("16", page.getElementById("apache:scoreApache").text());

		page = browser.submit(page, "sofa", "score", "respiracion", "2", "coagulacion", "3", "higado", "4",
				"cardio", "5", "snc", "1", "renal", "2");
		// Ranges 2, 3, 4, 5, 1, 2 give 1 + 2 + 3 + 4 + 0 + 1 = 11; here the score is an input, so
		// it is read with val.
		assertEquals("11", page.getElementById("sofa:scoreSofa").val());
		// The score is stored for the patient given by idPatient at the time given by dateSofa.
		browser.submit(page, "sofa", "save", "idPatient", String.valueOf(id), "dateSofa", "2026-01-03 09:00");
		page = browser.get("/adminIndex.xhtml?id=" + id);
		// The dashboard row shows the time, then the score.
		assertTrue(page.getElementById("sofa:list").text().contains("2026-01-03 09:00 11"));
	}

	@Test
	public void savesASofaScoreWithItsMortalityOnTheDashboard() throws Exception {
		Browser browser = Browser.loggedIn();
		Document page = browser.get("/adminIndex.xhtml?id=" + browser.addPatient("Mortality"));
		page = browser.submit(page, "sofa", "score", "respiracion", "3", "coagulacion", "3", "higado", "3",
				"cardio", "3", "snc", "1", "renal", "1");
		// Ranges 3, 3, 3, 3, 1, 1 give 2 + 2 + 2 + 2 + 0 + 0 = 8, shown in the 15-20% mortality
		// band.
		assertEquals("8", page.getElementById("sofa:scoreSofa").text());
		assertEquals("15-20%", page.getElementById("sofa:mortality").text());
		// The dashboard form has no idPatient field; the patient comes from the page's id.
		page = browser.submit(page, "sofa", "save", "dateSofa", "2026-01-04 09:00");
		// The trailing space on both sides makes the match exact: the row holds the time, the
		// score and the mortality, and nothing else.
		assertEquals("2026-01-04 09:00 8 15-20% ", page.getElementById("sofa:list").select("tbody tr").text() + " ");
	}

	@Test
	public void savesTheSofaScoreOfTheOrgansEnteredWithoutScoringFirst() throws Exception {
		Browser browser = Browser.loggedIn();
		Document page = browser.get("/adminIndex.xhtml?id=" + browser.addPatient("Unscored"));
		// Saving without pressing score still stores the score of the ranges entered, the same 8
		// as above.
		page = browser.submit(page, "sofa", "save", "respiracion", "3", "coagulacion", "3", "higado", "3",
				"cardio", "3", "snc", "1", "renal", "1", "dateSofa", "2026-01-05 09:00");
		assertEquals("2026-01-05 09:00 8 15-20% ", page.getElementById("sofa:list").select("tbody tr").text() + " ");
	}

	@Test
	public void calculatesChildPughAndGlomerularFiltration() throws Exception {
		Browser browser = Browser.loggedIn();
		Document page = browser.get("/background.xhtml?id=" + browser.addPatient("Liver"));
		page = browser.submit(page, "child", "calculate", "bilirrubina", "2", "albumina", "2", "tp", "1",
				"ascitis", "leve", "encefHepatica", "ausente");
		assertEquals("childB", page.getElementById("child:resultadoLiver").text());
		page = browser.submit(page, "filtration", "calculate", "fgEstimado", "1.0", "edad", "50", "mujer", "true");
		// The same inputs and result as the 62.377 case in ScoreCalculatorsTest.
		assertEquals("62.377", page.getElementById("filtration:resultado").text());
	}

	@Test
	public void setsAndClearsTheVirtualDate() throws Exception {
		Browser browser = Browser.loggedIn();
		// Minute precision, which is what the form's time fields use.
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Document page = browser.get("/principal.xhtml");
		// The finally block clears the virtual time even when an assertion fails, since every
		// later test on the same server would otherwise see the shifted clock.
		try {
			// The set moment is the real now, so the shift is the desired time minus now.
			page = browser.submit(page, "date", "save", "desiredDate", "2030-06-01 12:00", "desiredDateSetTime",
					minutes.format(new Date()));
			page = browser.get("/principal.xhtml");
			// The prefix leaves the last minute digit free, so the minutes that pass between
			// setting and reading do not matter.
			assertTrue(page.getElementById("current").text(), page.getElementById("current").text()
					.startsWith("2030-06-01 12:0"));
			// a patient added now is stamped with the virtual date
			page = browser.get("/addPatient.xhtml?id=" + browser.addPatient("Future"));
			// The patient's timestamp takes the virtual time, not the real one.
			assertEquals("2030-06-01 12:00", page.getElementById("patient:timestamp").val());
		} finally {
			page = browser.submit(browser.get("/principal.xhtml"), "date", "delete");
		}
		assertEquals("The date was deleted correctly", page.getElementById("date:success").text());
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Once cleared, the clock is back on real time and starts with the current year.
		assertTrue(browser.get("/principal.xhtml").getElementById("current").text().startsWith(year));
	}
}
