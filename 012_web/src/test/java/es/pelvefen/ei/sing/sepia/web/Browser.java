package es.pelvefen.ei.sing.sepia.web;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;

/**
 * A user agent without scripts: keeps the session cookie, reads pages and posts their JSF forms
 * as a browser does.
 */
final class Browser {

	/**
	 * Cookies from every response are kept and sent again, which holds the login session across
	 * requests.
	 */
	private final Map<String, String> cookies = new HashMap<>();

	private final String base;

	Browser() throws Exception {
		this.base = SepiaServer.base();
	}

	/**
	 * A new session logged in as the seeded user.
	 */
	static Browser loggedIn() throws Exception {
		Browser browser = new Browser();
		// Field and button ids are relative to the form, as submit prefixes them with "login:".
		browser.submit(browser.get("/index.xhtml"), "login", "doLogin", "user", "doctor", "password", "doctor");
		return browser;
	}

	/**
	 * Adds a patient through addPatient.xhtml and answers its id, read from the page it goes to.
	 */
	int addPatient(String name) throws IOException {
		Document page = submit(get("/addPatient.xhtml"), "patient", "save", "name", name, "lastname", "Test",
				"birthdate", "1950-05-06", "gender", "female", "weight", "70", "height", "170", "timestamp",
				"2026-01-01 08:00");
		// The id is read from the final URL after redirects; if the URL carries no id, parseInt
		// fails on the whole location.
		return Integer.parseInt(page.location().replaceAll(".*[?&]id=(\\d+).*", "$1"));
	}

	Document get(String path) throws IOException {
		return send(Jsoup.connect(base + path).method(Connection.Method.GET));
	}

	/**
	 * Fills the form's fields (ids inside the form, then values: text, "true"/"false" for a
	 * checkbox, the option value for a select) and presses the button with the given id.
	 */
	Document submit(Document page, String formId, String buttonId, String... fieldsAndValues)
			throws IOException {
		// The cast fails if the id names an element that is not a form.
		FormElement form = (FormElement) page.getElementById(formId);
		if (form == null) {
			throw new AssertionError("no form " + formId + " in " + page.location());
		}
		// Arguments come in id/value pairs; an odd count throws on the last id.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			set(form, formId + ":" + fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		Element button = form.getElementsByAttributeValue("name", formId + ":" + buttonId).first();
		if (button == null) {
			throw new AssertionError("no button " + buttonId + " in form " + formId);
		}
		List<Connection.KeyVal> data = form.formData();
		// Every submit input is dropped, so only the pressed button's name reaches the server,
		// which is how JSF picks the action.
		for (Element other : form.select("input[type=submit]")) {
			data.removeIf(kv -> kv.key().equals(other.attr("name")));
		}
		data.add(org.jsoup.helper.HttpConnection.KeyVal.create(button.attr("name"), button.val()));
		return send(Jsoup.connect(form.absUrl("action")).method(Connection.Method.POST).data(data));
	}

	private static void set(FormElement form, String name, String value) {
		Element field = form.getElementsByAttributeValue("name", name).first();
		if (field == null) {
			throw new AssertionError("no field " + name);
		}
		// A checkbox is sent only when checked, so "false" removes the attribute rather than
		// sending a value.
		if ("checkbox".equals(field.attr("type"))) {
			if (Boolean.parseBoolean(value)) {
				field.attr("checked", "checked");
			} else {
				field.removeAttr("checked");
			}
		} else if ("select".equals(field.tagName())) {
			// All options are cleared first, so exactly one is selected.
			field.select("option").removeAttr("selected");
			Element option = field.selectFirst("option[value=" + value + "]");
			if (option == null) {
				throw new AssertionError("no option " + value + " in " + name);
			}
			option.attr("selected", "selected");
		} else {
			field.val(value);
		}
	}

	/**
	 * A JSON request to the REST resources; answers the body of a 2xx response.
	 */
	String rest(Connection.Method method, String path, String json) throws IOException {
		// Shares the session cookies but does not store the ones the reply sets. A non-2xx reply
		// makes execute throw.
		Connection c = Jsoup.connect(base + "/rest" + path).method(method).ignoreContentType(true)
				.cookies(cookies).timeout(120_000);
		if (json != null) {
			c.header("Content-Type", "application/json").requestBody(json);
		}
		return c.execute().body();
	}

	private Document send(Connection connection) throws IOException {
		// Redirects are followed, so the document and its location are those of the last page.
		Connection.Response response = connection.cookies(cookies).timeout(120_000)
				.followRedirects(true).execute();
		cookies.putAll(response.cookies());
		return response.parse();
	}
}
