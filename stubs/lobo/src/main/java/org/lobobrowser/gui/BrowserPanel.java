/*
 * Stand-in for the Lobo browser panel: shows the page at an address plainly in a Swing editor
 * pane, follows the links clicked in it and remembers the address it shows.
 */
package org.lobobrowser.gui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.lobobrowser.ua.NavigationEntry;

public class BrowserPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(BrowserPanel.class.getName());

	private final JEditorPane page = new JEditorPane();
	private NavigationEntry current;

	public BrowserPanel() {
		super(new BorderLayout());
		this.page.setEditable(false);
		this.page.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					try {
						navigate(e.getURL().toString());
					} catch (MalformedURLException ex) {
						LOGGER.log(Level.WARNING, "Bad link " + e.getURL(), ex);
					}
				}
			}
		});
		this.add(new JScrollPane(this.page), BorderLayout.CENTER);
	}

	/**
	 * Shows the page at the address; a page that cannot be read is shown as a short error text.
	 */
	public void navigate(String url) throws MalformedURLException {
		URL target = new URL(url);
		this.current = new NavigationEntry(target);
		try {
			this.page.setPage(target);
		} catch (IOException e) {
			this.page.setContentType("text/plain");
			this.page.setText("The page " + url + " could not be read: " + e.getMessage());
		}
	}

	/**
	 * The address shown now, or null before the first navigation.
	 */
	public NavigationEntry getCurrentNavigationEntry() {
		return this.current;
	}
}
