/*
 * Shows one annotated concept: a header with its name, source and remote address above an embedded
 * browser panel that opens the concept's local address. The constructor stores the viewer and
 * concept, then builds the header, then the browser, then registers keyboard shortcuts. Back and
 * forward use two URL stacks: moving one way pushes the current URL onto the opposite stack, and
 * each button is enabled only while its stack has entries. Link clicks in the renderer context
 * push the current URL onto the back stack and then work out where to go, including page numbers
 * for paging buttons.
 */
package es.pelvefen.ei.sing.bioannote.gui;

import es.pelvefen.ei.sing.bioannote.AboutFrame;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedString;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

import org.lobobrowser.clientlet.ClientletResponse;
import org.lobobrowser.clientlet.ComponentContent;
import org.lobobrowser.gui.BrowserPanel;
import org.lobobrowser.html.gui.HtmlPanel;
import org.lobobrowser.html.test.SimpleHtmlRendererContext;
import org.lobobrowser.html.test.SimpleUserAgentContext;
import org.lobobrowser.ua.NavigationEntry;
import org.lobobrowser.ua.NavigatorFrame;
import org.w3c.dom.html2.HTMLElement;

/**
 * This class represents the web browser tab that shows the additional info about an annotated concept. The web browser is jLobo.
 */
public class BrowserTab extends JPanel{

	private static final long serialVersionUID = 1L;
	
	/** The top panel. */
	private JPanel northPanel;
	
	/** The central panel. */
	private JPanel centerPanel;
	
	/** The button to open the concept URL in the default OS web browser. */
	private JButton viewLocalURL;		
	
	/** The button to close the tab. */
	private JButton closeTab;
	
	/** The button to navigate to next page. */
	private JButton nextButton;
	
	/** The button to navigate to the previous page. */
	private JButton backButton;
	
	/** The BioTExtViewer window. */
	private BioTextViewer bioTextViewer;
	
	/** The annotated string associated to this tab. */
	private AnnotatedString annotatedString;
	
	/** The html viewer. */
	private JTextPane html = new JTextPane();		
	
	/** The Constant SERVER. */
	private static final String SERVER = BioTextUtil.medicalFaceURL;	
	
	/** The Constant ICON_TAB_CLOSE. */
	private static final ImageIcon ICON_TAB_CLOSE = new ImageIcon(BrowserTab.class.getResource("/icons/BioTextViewer/closetab.png"));
	
	/** The Constant ICON_LINK. */
	private static final ImageIcon ICON_LINK = new ImageIcon(BrowserTab.class.getResource("/icons/BioTextViewer/link.png"));
	
	/** The Constant ICON_PREVIOUS. */
	private static final ImageIcon ICON_PREVIOUS = new ImageIcon(BrowserTab.class.getResource("/icons/BioTextViewer/previous.png"));
	
	/** The Constant ICON_NEXT. */
	private static final ImageIcon ICON_NEXT = new ImageIcon(BrowserTab.class.getResource("/icons/BioTextViewer/next.png"));
	
	/** The panel. */
	private BrowserPanel panel;

	/** The current page. */
	private int currentPage = 0;
		
	/** The back. */
	private Stack<String> back;
	
	/** The fordward. */
	private Stack<String> fordward;
	
	/** The myhtml renderer context. */
	private MySimpleHtmlRendererContext myhtmlRendererContext;

	/**
	 * Instantiates a new BrowserTab.
	 *
	 * @param bT the BioTextViewer window.
	 * @param aS the annotated string associated with this tab.
	 */
	public BrowserTab(BioTextViewer bT, AnnotatedString aS){
		super();
		// The stacks are created before initialize, which wires the buttons whose handlers pop and
		// push them.
		this.back = new Stack<String>();
		this.fordward = new Stack<String>();
		this.bioTextViewer = bT;
		this.annotatedString =  aS;
		// Must run after both fields are set, because the header reads annotatedString while it is
		// being built.
		this.initialize();	
	}
	
	/**
	 * Initialize.
	 */
	private void initialize(){
		this.setLayout(new BorderLayout());
		this.createNorthPanel();
		this.createCenterPanel();
		
		this.add(northPanel, BorderLayout.NORTH);
		// The browser panel is created in createCenterPanel, so that call must come first or panel
		// would still be null here.
		this.add(panel, BorderLayout.CENTER);
		
		this.addShortcuts();
	}
	
	/**
	 * Creates the north panel.
	 */
	private void createNorthPanel(){
		this.northPanel = new JPanel();
		this.northPanel.setLayout(new BorderLayout());
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		
		final JPanel localPanel = new JPanel();
		// GridLayout fills row by row, so the four labels form two label/value pairs: concept then
		// source.
		localPanel.setLayout(new GridLayout(2, 2));
		localPanel.add(new JLabel("Concept: "));
		localPanel.add(new JLabel(this.annotatedString.getAnnotatedString()));
		localPanel.add(new JLabel("Source: "));
		localPanel.add(new JLabel(NCBOOntologiesReader.getSourceString(this.annotatedString.getSource())));
		
		final JPanel remotePanel = new JPanel();
		// Two rows: the caption sits above the clickable address.
		remotePanel.setLayout(new GridLayout(2, 1));
		remotePanel.add(new JLabel("Additional info in: "));
		
		final JLabel remoteURL = new JLabel(this.annotatedString.getURL());
		remoteURL.setFont(new Font("Courier new", Font.PLAIN, 12));
		remotePanel.add(remoteURL);
		Map<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
		map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		map.put(TextAttribute.FOREGROUND, Color.BLUE);
		// Derives from the Courier font set above, so it stays plain 12-point while gaining an
		// underline and a blue colour to look like a link.
		remoteURL.setFont(remoteURL.getFont().deriveFont(map));
		// Clicking opens the concept's remote address in the system browser. Enter and exit change
		// the cursor of the whole tab, not only the label.
		remoteURL.addMouseListener(new MouseListener(){
			@Override
			public void mouseClicked(MouseEvent arg0) {
				AboutFrame.openURL(annotatedString.getURL());
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				BrowserTab.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				BrowserTab.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			@Override
			public void mousePressed(MouseEvent arg0) {}
			@Override
			public void mouseReleased(MouseEvent arg0) {}
		});
		
		JPanel east = new JPanel();
		east.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.closeTab = new JButton();
		this.closeTab.setIcon(ICON_TAB_CLOSE);
		this.closeTab.setMaximumSize(new Dimension(20, 10));
		this.closeTab.addActionListener(new ActionListener(){	
			@Override
			public void actionPerformed(ActionEvent arg0){
				// Closing is left to the owning viewer, which receives this tab.
				bioTextViewer.closeTab(BrowserTab.this);
			}
		});
		
		this.viewLocalURL = new JButton("Open in web browser");
		this.viewLocalURL.setIcon(ICON_LINK);
		this.viewLocalURL.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Opens whatever page the embedded browser shows now, which may differ from the
				// concept's address after navigation.
				URL url = BrowserTab.this.panel.getCurrentNavigationEntry().getUrl();
				AboutFrame.openURL(url.toString());
			}
		});
		
		this.backButton = new JButton();
		this.backButton.setIcon(BrowserTab.ICON_PREVIOUS);
		this.backButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				BrowserTab.this.navigateBack();			
			}
		});
		
		this.nextButton = new JButton();
		this.nextButton.setIcon(BrowserTab.ICON_NEXT);
		this.nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				BrowserTab.this.navigateFordward();				
			}
		});
		
		east.add(Box.createRigidArea(new Dimension(5, 5)));
		east.add(this.viewLocalURL);
		
		// Both history stacks start empty, so both buttons start disabled and are enabled only
		// when a URL is pushed.
		nextButton.setEnabled(false);
		backButton.setEnabled(false);
		centerPanel.add(localPanel);
		centerPanel.add(Box.createRigidArea(new Dimension(10, 5)));
		centerPanel.add(remotePanel);
		
		this.northPanel.add(centerPanel, BorderLayout.CENTER);
		this.northPanel.add(east, BorderLayout.EAST);	
	}
	
	/**
	 * Creates the center panel.
	 */
	private void createCenterPanel(){
		this.centerPanel = new JPanel();
		this.centerPanel.setLayout(new BorderLayout());		
		this.centerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));		
		this.panel = new MyBrowserPanel();					
				
		this.panel = new BrowserPanel();
		
		try{
			// Spaces are encoded before navigating, e.g. "my page.html" becomes "my%20page.html".
			// A malformed address is only printed.
			this.panel.navigate(this.annotatedString.getLocalURL().replace(" ", "%20"));
		}
		catch (MalformedURLException e){
			e.printStackTrace();
		}
		
		this.centerPanel.add(panel, BorderLayout.CENTER);
		
	}
	
	/**
	 * Browser panel that percent-encodes spaces in every string address before passing it to the
	 * base navigate.
	 */
	class MyBrowserPanel extends BrowserPanel{		

		private static final long serialVersionUID = 1L;
		
		@Override
		public void navigate(String url) throws MalformedURLException {
			super.navigate(url.replace(" ", "%20"));
		}
				
		public void navigate(URL url) throws MalformedURLException{
			// Only a URL whose text contains a space is passed on, through the string overload
			// that encodes it.
			if (url.toString().contains(" ")){
				navigate(url.toString().replace(" ", "%20"));
			}
		}
		
		/**
		 * Returns true when navigation starts without a MalformedURLException, and false after
		 * printing the exception.
		 */
		public boolean goTo(NavigationEntry n){
			try {
				this.navigate(n.getUrl());
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			}			
		}		

		public void handleDocumentAccess(NavigatorFrame frame, ClientletResponse response){
		}
		
		public void	handleDocumentRendering(NavigatorFrame frame, ClientletResponse response, ComponentContent content){

		}
		
	}
	
	/**
	 * Turns clicks on rendered elements into destination URLs and records history in the tab's
	 * shared stacks and page counter.
	 */
	class MySimpleHtmlRendererContext extends SimpleHtmlRendererContext{

		public MySimpleHtmlRendererContext(HtmlPanel contextComponent,
				SimpleUserAgentContext userAgentContext) {
			super(contextComponent, userAgentContext);
		}	
		
		@Override
		public boolean onMouseClick(HTMLElement element, MouseEvent event){
			String dest;
			// Elements are recognised by their string form. A Next button advances the tab-wide
			// page counter, which starts at 0 and is not read from the URL.
			if (element.toString().contains("button [id=bNext")){
				BrowserTab.this.currentPage = BrowserTab.this.currentPage + 1;
				int indexOfpg = BrowserTab.this.myhtmlRendererContext.getCurrentURL().indexOf("&pg");
				if (indexOfpg != -1){
					// Everything from "&pg" on is replaced. E.g. current "…?q=a&pg=2" with the
					// counter moving from 2 to 3 gives "…?q=a&pg=3", and any parameters after pg
					// are dropped.
					dest = BrowserTab.this.myhtmlRendererContext.getCurrentURL().subSequence(0, indexOfpg) + "&pg="+String.valueOf(BrowserTab.this.currentPage);
				}
				else{
					// Without a page parameter one is appended, so the first Next from the start
					// gives "&pg=1".
					dest = BrowserTab.this.myhtmlRendererContext.getCurrentURL() + "&pg="+String.valueOf(BrowserTab.this.currentPage);
				}				
			}
			else if (element.toString().contains("button [id=bPrev")){
				// Decrements the same counter with the same URL rewriting, so Prev from 0 yields
				// "&pg=-1".
				BrowserTab.this.currentPage = BrowserTab.this.currentPage - 1;
				int indexOfpg = BrowserTab.this.myhtmlRendererContext.getCurrentURL().indexOf("&pg");
				if (indexOfpg != -1){
					dest = BrowserTab.this.myhtmlRendererContext.getCurrentURL().subSequence(0, indexOfpg) + "&pg="+String.valueOf(BrowserTab.this.currentPage);
				}
				else{
					dest = BrowserTab.this.myhtmlRendererContext.getCurrentURL() + "&pg="+String.valueOf(BrowserTab.this.currentPage);
				}	
			}
			else if (!element.toString().contains("http://")){
				dest = SERVER +"/" +element.toString().replace(" ", "%20");
			}
			else{
				dest = element.toString().replace(" ", "%20");
			}
			try {
				// The current URL is pushed before navigating, so Back returns here. The push
				// stays even if navigate throws, since that exception is ignored.
				BrowserTab.this.back.add(BrowserTab.this.myhtmlRendererContext.getCurrentURL());
				BrowserTab.this.backButton.setEnabled(true);
				BrowserTab.this.myhtmlRendererContext.navigate(dest);
			} catch (MalformedURLException e) {}
		
			// The base context still gets the click after the custom navigation.
			return super.onMouseClick(element, event);
		}
		
	}
	/**
	 * Fill html with the contents of the concept URL.
	 *
	 * @param text the html text to show.
	 */
	public void fillHTML(String text){
		// Replaces the pane's whole text with the given string.
		this.html.setText(text);
	}
	
	/**
	 * Gets the string of the HTML source code of the given URL.
	 *
	 * @param url the URL to get the html text.
	 * @return the HTML text of the given URL.
	 */
	public String getHTMLText(URL url){
		// Reads the page in three passes over one reader: copy lines up to and including the first
		// line starting with "<title>", skip lines up to and including one starting with
		// "</style>", then copy the rest. Lines are joined with no line breaks.
		StringBuilder inputText = new StringBuilder();
		try{
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			
			String inputLine;
			
			while ((inputLine = in.readLine()) != null){
				inputText.append(inputLine);
				// startsWith needs the tag at column 0. If no line matches, the first loop copies
				// the whole stream and the later loops read nothing.
				if (inputLine.startsWith("<title>")){
					break;
				}
			}
			// Lines read here are discarded, so the skipped block never reaches the result.
			while((inputLine = in.readLine())!= null){
				if (inputLine.startsWith("</style>")){
					break;
				}
				
			}
			while ((inputLine = in.readLine()) != null){
				inputText.append(inputLine);
			}
			return inputText.toString();
		}
		catch (FileNotFoundException f){
			JOptionPane.showMessageDialog(
					this,
					"The requested resource is not available.",
					"Page unavaliable",
					JOptionPane.ERROR_MESSAGE
			);
			return null;
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(
					this,
					"The requested resource is not available.",
					"Page unavaliable",
					JOptionPane.ERROR_MESSAGE
			);
			return null;
		}

	}


	/**
	 * Navigate fordward through the browser pages.
	 */
	protected void navigateFordward() {
		// Stack.pop throws on an empty stack. This is only reached through the forward button,
		// which is disabled once the stack empties.
		String dest = this.fordward.pop();
		if (this.fordward.size() == 0){
			this.nextButton.setEnabled(false);
		}
		
		// The page being left goes onto the back stack, so Back can return to it.
		this.back.add(this.myhtmlRendererContext.getCurrentURL());
		this.backButton.setEnabled(true);
		try {
			// Stored URLs are encoded again in case they contain spaces.
			this.myhtmlRendererContext.navigate(dest.replace(" ", "%20"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Navigate back through the browser pages.
	 */
	protected void navigateBack() {
		// Mirrors navigateFordward: pop from back, disable Back when it empties, and push the
		// current URL onto the forward stack.
		String dest = this.back.pop();
		if (this.back.size() == 0){
			this.backButton.setEnabled(false);
		}
		this.fordward.add(this.myhtmlRendererContext.getCurrentURL());
		this.nextButton.setEnabled(true);
		try{
			this.myhtmlRendererContext.navigate(dest.replace(" ", "%20"));					
		} catch (MalformedURLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers three shortcuts on this tab. The map keys such as "ESCAPE" are just labels linking
	 * each keystroke to its action.
	 */
	private void addShortcuts(){
		
		// Ctrl + W Close tab
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, false);
		
		Action escapeAction = new AbstractAction(){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed (ActionEvent e){
				// Removes the tab straight from the viewer's tabbed pane, without going through
				// the viewer's closeTab used by the close button.
				bioTextViewer.getCenterTabbedPane().remove(BrowserTab.this);
			}
		};
		
		// WHEN_IN_FOCUSED_WINDOW fires Ctrl+W wherever focus is in the window, not only inside
		// this tab.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		getActionMap().put("ESCAPE", escapeAction);
		
		//Change to next tab
		KeyStroke controlTabulator= KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK, false);
		
		Action controlTabAction= new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				bioTextViewer.showNextTab();
			}
		};
		// Ctrl+Tab fires only when the focused component lies inside this tab.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(controlTabulator,"CTRL_TABULATOR");
		getActionMap().put("CTRL_TABULATOR", controlTabAction);
		
		KeyStroke controlT= KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK, false);
		
		Action controlTAction= new AbstractAction(){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				bioTextViewer.showNextTab();
			}
		};
		// Ctrl+T runs the same next-tab action as Ctrl+Tab, but window-wide.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(controlT,"CTRL_T");
		getActionMap().put("CTRL_T", controlTAction);
	}
}
