/*
 * Logs in, logs out and edits the user through the forms of index.xhtml, and confirms the
 * unconfirmed account of the test data through confirm.xhtml. Pages report the outcome by which
 * form is present: login when signed out and menu when signed in.
 */
package es.pelvefen.ei.sing.sepia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.jsoup.nodes.Document;
import org.junit.Test;

/**
 * Log in and out and edit the user, through the login bean's forms on index.xhtml.
 */
public class SessionIT {

	@Test
	public void logsInAndOut() throws Exception {
		Browser browser = new Browser();
		Document page = browser.submit(browser.get("/index.xhtml"), "login", "doLogin", "user", "doctor",
				"password", "doctor");
		// The menu shows the name of the user now logged in.
		assertEquals("doctor", page.getElementById("menu:user").text());

		page = browser.submit(page, "menu", "doLogout");
		assertNotNull(page.getElementById("login"));
		// After logout only the login form is rendered.
		assertNull(page.getElementById("menu"));
	}

	@Test
	public void refusesAWrongPassword() throws Exception {
		Browser browser = new Browser();
		Document page = browser.submit(browser.get("/index.xhtml"), "login", "doLogin", "user", "doctor",
				"password", "wrong");
		// The wrong password leaves the login form showing its failure message.
		assertEquals("Login failed", page.getElementById("login:message").text());
		// the pages stay closed
		assertNotNull(browser.get("/adminIndex.xhtml").getElementById("login"));
	}

	@Test
	public void editsTheNameAndKeepsTheOldPasswordWhenNoneIsGiven() throws Exception {
		Browser browser = Browser.loggedIn();
		Document page = browser.submit(browser.get("/index.xhtml"), "edit", "edit", "name", "Gregory House",
				"password", "");
		assertEquals("Gregory House", page.getElementById("edit:name").val());

		Browser again = Browser.loggedIn();
		// A fresh session logging in with the old password sees the new name, so both the name
		// change and the kept password were stored.
		assertEquals("Gregory House", again.get("/index.xhtml").getElementById("edit:name").val());
	}

	@Test
	public void confirmsAnAccountThatCanThenLogIn() throws Exception {
		// the unconfirmed user of the test data
		Browser browser = new Browser();
		// The first visit confirms the account and says so in the page body.
		assertEquals("Account newdoctor-uuid confirmed. Log in",
				browser.get("/confirm.xhtml?uuid=newdoctor-uuid").body().text());
		// confirmed: a second confirmation goes back to the login page
		assertNotNull(browser.get("/confirm.xhtml?uuid=newdoctor-uuid").getElementById("login"));

		Document page = browser.submit(browser.get("/index.xhtml"), "login", "doLogin", "user", "newdoctor",
				"password", "newdoctor");
		// The confirmed account can now log in with its password.
		assertEquals("newdoctor", page.getElementById("menu:user").text());
	}
}
