package es.pelvefen.ei.sing.viewers;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens pages in the desktop's web browser.
 */
public class BrowserControl {

	/**
	 * Failures (no browser, no desktop, bad address) are only printed.
	 */
	public static void openUrl(String url) {
		try {
			// A malformed address and a desktop without browse support both throw, and both end in
			// the catch.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
