package es.pelvefen.ei.sing.bioannote.gui;

import es.pelvefen.ei.sing.bioannote.AboutFrame;
import es.pelvefen.ei.sing.bioannote.data.SourceTextAnnotation;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.JFontChooser;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.SettingsDialog;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.ShowAnnotationsDialog;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.SourceSelectionDialog;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedInterval;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedString;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceXMLParser;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

/**
 * Panel used to display the panel of viewing the texts and annotations.
 *
 */
public class AnnotatedTextTab extends JPanel {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 
	 * Parent.
	 */
	private BioTextViewer bioText;

	protected JPanel north;

	/**
	 * Panel used to contain some settings and tasks options for working with
	 * the text and annotations
	 */
	protected JPanel leftPanel;

	/**
	 * The file containing the source text as HTML that will be shown in the
	 * {@code JEditorPane} .
	 */
	private File htmlFile;
	private MedicalFaceXMLParser xmlParser;

	/**
	 * Task for generating annotations for TextViewer object and specific source
	 * 
	 */
	class AnnotationWorker extends SwingWorker<Void, Void> {
		private BioTextViewer bioTextViewer;
		private AnnotatedTextTab annotatedTextTab;
		private String source;

		/**
		 * Constructor
		 * 
		 * @param bioTextViewer
		 *            Object must be running
		 * @param source
		 *            Source used to generate the annotations
		 * @param annotatedTextTab
		 *            Obtained from the object that calls this worker
		 */
		public AnnotationWorker(BioTextViewer bioTextViewer, String source, AnnotatedTextTab annotatedTextTab) {
			this.bioTextViewer = bioTextViewer;
			this.source = source;
			this.annotatedTextTab = annotatedTextTab;
		}

		@Override
		protected Void doInBackground() throws Exception {

			annotatedTextTab.getProgressBar().setVisible(true);
			annotatedTextTab.getProgressBar().setIndeterminate(true);
			annotatedTextTab.getTaskText().setVisible(true);
			annotatedTextTab.getTaskText().setText("Annotating document...  ");

			annotatedTextTab.disableAllSourcesButtons();
			createHighlightedHTML(source);
			annotatedTextTab.getProgressBar().setVisible(false);
			annotatedTextTab.getProgressBar().setIndeterminate(false);
			annotatedTextTab.getTaskText().setVisible(false);
			annotatedTextTab.enableAllSourcesButtons();
			return null;

		}

	}// end AnnotationWorker

	/**
	 * Task for adding a new TAB when an specific URL is selected and it is
	 * local.<br>
	 * 
	 * 
	 * 
	 */
	class LocalURLOpener extends SwingWorker<Void, Void> {

		/*
		 * String of the selected concept in the JEditorPane
		 */
		AnnotatedString concept;

		/**
		 * Constructor.
		 * 
		 * @param concept
		 */
		public LocalURLOpener(AnnotatedString concept) {
			this.concept = concept;

		}// end constructor

		@Override
		protected Void doInBackground() throws Exception {

			getProgressBar().setVisible(true);
			getProgressBar().setIndeterminate(true);
			getTaskText().setVisible(true);
			getTaskText().setText("Conecting to server...  ");

			BrowserTab current = new BrowserTab(bioText, concept);
			bioText.getCenterTabbedPane().addTab( new StringBuilder(" ").append(concept.getAnnotatedString()).append(" @ ").
					append(NCBOOntologiesReader.getSourceString(concept.getSource())).toString(), current);
			bioText.getCenterTabbedPane().setSelectedComponent(current);
			// The new tab is the last one, so its index is tabCount - 1.
			bioText.initTabComponent(bioText.getCenterTabbedPane().getTabCount() - 1, 1);

			getProgressBar().setVisible(false);
			getProgressBar().setIndeterminate(false);
			getTaskText().setVisible(false);

			return null;
		}

	}// end Local URL opener

	/**
	 * Task for saving the XML with annotations into a XML file in the
	 * destination selected by the user.<br>
	 * 
	 * 
	 * 
	 */
	class SaveXMLWorker extends SwingWorker<Void, Void> {

		File src;
		File dest;

		public void setSrcFile(File f) {
			src = f;
		}

		public void setdestFile(File f) {
			dest = f;
		}

		@Override
		protected Void doInBackground() throws Exception {

			taskText.setText("Saving file... ");
			progressBar.setVisible(true);
			progressBar.setIndeterminate(true);
			taskText.setVisible(true);
			try {
				BioTextUtil.copyFiletoDest(src, dest);
			} finally {
				progressBar.setVisible(false);
				progressBar.setIndeterminate(false);
				taskText.setVisible(false);
			}

			return null;

		}

		@Override
		protected void done() {
			try {
				get();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(AnnotatedTextTab.this, "The annotations could not be saved",
						"Save error", JOptionPane.ERROR_MESSAGE);
			}
		}

	}// end SaveXML worker

	/*
	 * Map correlating the source of the annotations and the color used.
	 * 
	 */
	private HashMap<String, Color> sourceToColor = new HashMap<String, Color>();

	/*
	 * Panel containing the viewed text.
	 * 
	 */
	private JEditorPane editorPane;

	/*
	 * ScrollPane for the central JEditorPane.
	 * 
	 */
	private JScrollPane editorScrollPane;

	
	/*
	 * Map assigning which annotated string matches with its string.
	 * 
	 */
	private HashMap<String, AnnotatedInterval> stringToAnnotatedString = new HashMap<String, AnnotatedInterval>();

	/*
	 * Current dialog shown containing all the annotations (if it is).
	 * 
	 */
	ShowAnnotationsDialog dialog = null;

	private String currentSource;

	private JProgressBar progressBar;
	private JLabel taskText;

	// Keeps the state of the radio buttons for selecting the sources
	private Vector<JRadioButton> buttons;

	/*
	 * TextField used to find an occurrence of the specified String in the
	 * editorPane.
	 * 
	 */
	private JTextField findWord;

	/*
	 * Button used to find an occurrence of the specified String in the
	 * editorPane.
	 * 
	 */
	private JButton findWordButton;

	/*
	 * The annotation text of the current tab.
	 * 
	 */
	private String annotationText;

	private LinkedList<AbstractAction> actions;

	/*
	 * Worker for working with the highlight of the annotatedText
	 * 
	 */
	private TextHighlighter highlighter = new TextHighlighter(this);

	private LinkedList<AbstractAction> tasksPanelActions;

	private JXTaskPaneContainer leftPanelJXTaskPaneContainer;

	private JButton clearSearchButton;

	private SourceTextAnnotation annotation;

	/*
	 * Default font.
	 * 
	 */
	protected final static Font FONT = new Font("Lucida Sans Unicode", Font.PLAIN, 13);

	/*
	 * Current font.
	 * 
	 */
	private Font currentFont = FONT;

	private HashMap<String, String> sourceActionNameToSource;

	private static final ImageIcon ICON_OFF = new ImageIcon(
			SourceSelectionDialog.class.getResource("/icons/BioTextViewer/off.png"));

	private static final ImageIcon ICON_TABLE = new ImageIcon(
			SourceSelectionDialog.class.getResource("/icons/BioTextViewer/table.png"));

	private static final ImageIcon ICON_SETTINGS = new ImageIcon(
			SourceSelectionDialog.class.getResource("/icons/BioTextViewer/settingstrack.png"));

	private static final ImageIcon ICON_CLEAR = new ImageIcon(
			SourceSelectionDialog.class.getResource("/icons/BioTextViewer/24-em-cross.png"));




	/**
	 * Constructor for generating the main panel of the viewer.
	 * 
	 * @param bT
	 *            The BioTextViewer.java reference
	 * @param htmlFile
	 *            the HTML file where the highlighted text is written
	 * @param sTA
	 *            the annotation from which the text and annotations will be read
	 * 
	 */
	public AnnotatedTextTab(BioTextViewer bT, File htmlFile, SourceTextAnnotation sTA) {

		this.htmlFile = htmlFile;
		bioText = bT;
		annotation = sTA;
		xmlParser = annotation.getMFaceXMLParser();
		annotationText = annotation.getText();

		// The \n test stops the \r-to-\r\n rewrite for any text that already has one. Text with
		// bare \r line breaks only gets \r\n, so the editor pane shows its lines apart.
		if (!annotationText.contains("\n")) {
			annotationText = annotationText.replaceAll("\r", "\r\n");
		}

		initialize();

	}// end constructor

	/*
	 * 
	 * Generates the interface and the listener objects.
	 */
	private void initialize() {

		setLayout(new BorderLayout());

		createLeftPanel();

		// createEditorPane also assigns this.editorPane, so this local variable and the field
		// refer to the same pane.
		JEditorPane editorPane = createEditorPane();
		currentFont = bioText.getCurrentFont();
		editorPane.setFont(currentFont);
		editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		editorScrollPane.setPreferredSize(new Dimension(250, 145));
		editorScrollPane.setMinimumSize(new Dimension(10, 10));

		this.editorPane.addHyperlinkListener(new myHyperLinkListener());

		add(editorScrollPane, BorderLayout.CENTER);
		add(leftPanel, BorderLayout.WEST);

		addShortcuts();

	}

	/*
	 * Generates the left panel (this organizes the Settings of the tasks and
	 * sources.)
	 */
	private void createLeftPanel() {

		leftPanelJXTaskPaneContainer = new JXTaskPaneContainer();

		createSourcesSelectionJXTaskPane();
		createTasksJXTaskPane();

		JPanel searchPanel = createSearchPanel();

		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());

		// The range 0 to 60 is never used for progress. The bar is only ever shown in
		// indeterminate mode.
		progressBar = new JProgressBar(0, 60);
		taskText = new JLabel("");
		progressPanel.add(taskText, BorderLayout.NORTH);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		progressPanel.setMaximumSize(new Dimension(200, 30));
		progressPanel.setPreferredSize(new Dimension(200, 30));

		progressBar.setValue(0);
		progressBar.setStringPainted(false);
		progressBar.setVisible(false);
		taskText.setVisible(false);
		leftPanel = new JPanel();
		BoxLayout layout = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
		leftPanel.setLayout(layout);
		leftPanel.add(leftPanelJXTaskPaneContainer);
		leftPanel.add(progressPanel);
		leftPanel.add(searchPanel);

	}// end createLeftPanel

	private JPanel createSearchPanel() {

		JPanel searchPanel = new JPanel();

		searchPanel.setBorder(BorderFactory.createTitledBorder("Find"));
		findWord = new JTextField(15);
		KeyListener kL = new KeyListener() {

			public void keyPressed(KeyEvent e) {

				if (e.getKeyCode() == KeyEvent.VK_ENTER) {

					findWordAction();

				}

			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {

			}
		};

		findWord.addKeyListener(kL);

		findWordButton = new JButton("");

		findWordButton.setIcon(Resources.ICON_FIND);
		findWordButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				findWordAction();

			}// end actionPerformed

		});

		clearSearchButton = new JButton("");

		clearSearchButton.setIcon(ICON_CLEAR);
		clearSearchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				clearSearch();

			}// end actionPerformed

		});

		clearSearchButton.setMaximumSize(new Dimension(50, 50));
		findWordButton.setMaximumSize(new Dimension(50, 50));
		searchPanel.setLayout(new BorderLayout());
		searchPanel.add(clearSearchButton, BorderLayout.WEST);
		searchPanel.add(findWord, BorderLayout.CENTER);
		searchPanel.add(findWordButton, BorderLayout.EAST);
		searchPanel.setMaximumSize(new Dimension(200, 50));
		searchPanel.setPreferredSize(new Dimension(200, 50));

		return searchPanel;
	}

	protected void findWordAction() {

		// Highlight the words matching with the searched word
		highlighter.highlightWithWord(findWord.getText());

	}

	/**
	 * Allows the user to select the directory where the xml with annotations
	 * will be stored locally
	 * 
	 */
	protected void saveXML() {

		JFileChooser fileChooser = new JFileChooser();

		fileChooser.setAcceptAllFileFilterUsed(false);

		fileChooser.setFileFilter(new FileFilter() {

			@Override
			public String getDescription() {

				return "XML files";
			}

			@Override
			public boolean accept(File f) {

				if (f.isDirectory() || f.getName().toLowerCase().endsWith("xml")) {
					return true;
				} else {
					return false;
				}
			}

		});

		// The default name swaps the last 4 characters of the save file's path for ".xml". For
		// example, "/data/doc.txt" becomes "/data/doc.xml". This assumes a three-letter extension.
		File dest = new File(annotation.getOwner().getFileToSave().getAbsolutePath().substring(0,
				annotation.getOwner().getFileToSave().getAbsolutePath().length() - 4) + ".xml");
		fileChooser.setSelectedFile(dest);
		fileChooser.setDialogTitle("Save annotations in xml");
		int seleccion = fileChooser.showSaveDialog(null);
		if (seleccion == JFileChooser.APPROVE_OPTION) {

			File fichero = fileChooser.getSelectedFile();

			// If the chosen name has no ".xml" (either case), ".xml" is appended. A file with
			// the bare name is left as it is.
			if (!fichero.getName().contains(".xml") && !fichero.getName().contains(".XML")) {

				File f = new File(fichero.getAbsolutePath() + ".xml");
				fichero = f;
			}

			SaveXMLWorker task = new SaveXMLWorker();
			task.setdestFile(fichero);
			// Saving copies the parser's existing XML file to the destination on a worker thread.
			// Nothing is serialized again.
			task.setSrcFile(annotation.getXMLFile());
			task.execute();

		}
	}

	/**
	 * Generates the central JEditorPane for showing the annotations with the
	 * different colors.
	 * 
	 * @return The JEditorPANE generated.
	 */
	private JEditorPane createEditorPane() {

		editorPane = new JEditorPane();

		editorPane.add(new EditorPanePopupMenu(bioText, editorPane));

		editorPane.setEditable(false);
		editorPane.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
		editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);

		editorPane.setFont(BioTextViewer.FONT);

		editorPane.setText(annotationText);
		editorPane.setFont(currentFont);

		return editorPane;

	}

	/**
	 * Generates the tasks that can be performed; these are: Show all
	 * annotations, save annotations, settings.
	 * 
	 */
	private void createTasksJXTaskPane() {

		JXTaskPane taskpane = new JXTaskPane();
		tasksPanelActions = new LinkedList<AbstractAction>();

		taskpane.setTitle("Tasks");

		AbstractAction showAllAnnotations = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			{
				putValue(Action.NAME, "All annotations");
				putValue(Action.SHORT_DESCRIPTION, "Show all the annotations retrieved");

				putValue(Action.SMALL_ICON, ICON_TABLE);

			}

			public void actionPerformed(ActionEvent e) {

				if (dialog == null) {
					dialog = new ShowAnnotationsDialog(AnnotatedTextTab.this);
				}
				dialog.setVisible(true);

			}
		};
		taskpane.add(showAllAnnotations);
		tasksPanelActions.add(showAllAnnotations);

		AbstractAction saveAnnotatedText = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			{
				putValue(Action.NAME, "Save annotations");
				putValue(Action.SHORT_DESCRIPTION, "Save the text with annotations for future uses");

				putValue(Action.SMALL_ICON, Resources.ICON_TASK_SAVE);

			}

			public void actionPerformed(ActionEvent e) {

				saveXML();

			}
		};
		taskpane.add(saveAnnotatedText);
		tasksPanelActions.add(saveAnnotatedText);

		AbstractAction showSettings = new AbstractAction() {

			private static final long serialVersionUID = 3643972440924889456L;

			{
				putValue(Action.NAME, "Settings");
				putValue(Action.SHORT_DESCRIPTION, "Settings");

				putValue(Action.SMALL_ICON, ICON_SETTINGS);

			}

			public void actionPerformed(ActionEvent e) {

				showSettingsDialog();

			}
		};
		taskpane.add(showSettings);
		tasksPanelActions.add(showSettings);

		leftPanelJXTaskPaneContainer.add(taskpane);

	}

	/**
	 * Generates the dialog allowing the modification of the default font used
	 * to show the text.
	 * 
	 */
	protected void showFontSettingsDialog() {

		JFontChooser fontChooser = new JFontChooser();
		int result = fontChooser.showDialog(this);
		// OK is taken as confirmation. The text is then rebuilt so the new font is applied.
		if (result == JOptionPane.OK_OPTION) {
			currentFont = fontChooser.getSelectedFont();
			annotateFile(currentSource);
		}

	}

	/**
	 * Generates the dialog allowing the modification of the default settings to
	 * resource the text.
	 * 
	 */
	protected void showSettingsDialog() {

		SettingsDialog dialog = new SettingsDialog(this);

		dialog.setVisible(true);

		// OK marks the accepted dialog. The map the dialog returns replaces the whole color
		// table.
		if (dialog.getStatus() == SettingsDialog.OK) {

			if (dialog.hasChangedColors()) {
				sourceToColor.clear();
				sourceToColor = dialog.getSourceToColorMap();

			}

			if (dialog.hasFontChanged()) {

				currentFont = dialog.getFont();

			}

			// The current source is annotated again so that color or font changes show.
			// currentSource is null until some source has been shown.
			annotateFile(currentSource);

		}
	}

	/**
	 * Generates the JTaskPane for the sources selection.
	 * 
	 */
	@SuppressWarnings("serial")
	private void createSourcesSelectionJXTaskPane() {

		// This replaces the container made in createLeftPanel. Both task panes therefore end up in
		// this new instance, and it is the one added to leftPanel.
		leftPanelJXTaskPaneContainer = new JXTaskPaneContainer();

		leftPanelJXTaskPaneContainer.setOpaque(false);

		sourceActionNameToSource = new HashMap<String, String>();

		JXTaskPane taskpane = new JXTaskPane();
		actions = new LinkedList<AbstractAction>();
		taskpane.setTitle("Sources");

		FontMetrics fm = taskpane.getFontMetrics(taskpane.getFont());

		// Each source gets a random color whenever the pane is built, so colors are not stable
		// from one session to the next.
		for (final String s : xmlParser.getSources()) {

			sourceToColor.put(s, BioTextUtil.generateRandomColor());

			String actionName = "";
			// Names wider than 133 pixels in the task pane font are cut to fit 130 pixels, and
			// "..." is added. The 3-pixel margin leaves room for part of the ellipsis.
			if (fm.stringWidth(s) <= 133) {
				actionName = s;
			} else {
				actionName = BioTextUtil.fitString(s, fm, 130) + "...";
			}

			final String actionNameStr = new String(actionName);

			// Menu labels can be truncated, so this map turns the label sent as the action command
			// back into the full source name. Two sources that truncate to the same label map to
			// the later one.
			sourceActionNameToSource.put(actionNameStr, s);

			AbstractAction current = new AbstractAction() {
				{
					putValue(Action.NAME, actionNameStr);
					putValue(Action.SHORT_DESCRIPTION, "Annotate the text using " + s);

					putValue(Action.SMALL_ICON, ICON_OFF);

				}

				public void actionPerformed(ActionEvent e) {

					// The action command defaults to the NAME value, which is the possibly
					// truncated label. That is why the lookup goes through
					// sourceActionNameToSource.
					annotateFile(sourceActionNameToSource.get(e.getActionCommand()));

					putValue(Action.SMALL_ICON, Resources.ICON_ON);
					// The clicked action shows ICON_ON, and every other action in the list is set
					// back to ICON_OFF. Only one source appears selected at a time.
					switchOffActions(this);

				}
			};

			taskpane.add(current);
			actions.add(current);

		}
		sourceToColor.put("All", BioTextUtil.generateRandomColor());
		// With no sources, a placeholder that does nothing is shown instead of "All". It is not
		// added to actions, so switchOffActions never touches it.
		if (xmlParser.getSources().isEmpty()) {

			taskpane.add(new AbstractAction() {

				{
					putValue(Action.NAME, "No annotations avaliable");
					putValue(Action.SHORT_DESCRIPTION, "");

				}

				public void actionPerformed(ActionEvent e) {

				}
			});

		} else {

			// Adding as last option the 'All' option, which wil le represent
			// all the annotations.
			AbstractAction none = new AbstractAction() {
				{
					putValue(Action.NAME, "All");
					putValue(Action.SHORT_DESCRIPTION, "");

					putValue(Action.SMALL_ICON, ICON_OFF);

				}

				public void actionPerformed(ActionEvent e) {

					annotateFile("All");

					putValue(Action.SMALL_ICON, Resources.ICON_ON);
					switchOffActions(this);

				}
			};

			taskpane.add(none);
			actions.add(none);

		}
		leftPanelJXTaskPaneContainer.add(taskpane);

	}

	protected void switchOffActions(AbstractAction abstractAction) {

		for (AbstractAction a : actions) {

			if (!a.equals(abstractAction)) {
				a.putValue(Action.SMALL_ICON, ICON_OFF);
			}
		}
	}

	/**
	 * Launch the task for annotating de file using the source chosen
	 * 
	 */
	class sourceSelectionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			annotateFile(((JRadioButton) e.getSource()).getText());

		}

	}// end actionListener
	
	
	
	
	
	protected void annotateFile (String src) {
		
		// Labels starting with "Annotation sources" are headings, not sources, so they start no
		// annotation run.
		if (src.startsWith("Annotation sources")) {
			
			return;
		}
		
		// The annotation runs on a plain thread, not the event thread, so the GUI stays responsive
		// while the HTML is rebuilt. Each call starts a new thread, and the rebuilds run one at a
		// time.
		AnnotationThread annotationThread = new AnnotationThread(bioText, src, this);
		
		annotationThread.start();
	}

	/**
	 * Show the highlighted text based on the source
	 * 
	 * @param source
	 *            The ontologie of annotations desired to show; if "All", all
	 *            annotations are shown
	 */
	protected synchronized void createHighlightedHTML(String source) {

		currentSource = source;
		List<AnnotatedInterval> intervals = null;
		// "All" takes every interval. A name with no ontology id is used directly as the parser
		// key. Otherwise the source's ontology id is the key.
		if (source.equals("All")) {

			intervals = xmlParser.getAllAnnotatedIntervals();

		} else if (NCBOOntologiesReader.getOntologieId(source) == null) {

			intervals = xmlParser.getAnnotatedIntervals(source);

		} else {

			intervals = xmlParser.getAnnotatedIntervals(NCBOOntologiesReader.getOntologieId(source));

		}

		// The color comes from sourceToColor, keyed by the source name. "All" has its own entry,
		// added when the sources pane is built.
		BioTextUtil.textToHTML(htmlFile, annotationText, source, sourceToColor.get(source), intervals);

		// The lookup map is rebuilt on every highlight run. Entries from
		// getAllAnnotatedIntervals() are put second, so they replace earlier entries with the same
		// toString() key.
		synchronized (stringToAnnotatedString) {
			stringToAnnotatedString.clear();

			for (AnnotatedInterval aS : xmlParser.getAnnotatedIntervals()) {
				stringToAnnotatedString.put(aS.toString(), aS);
			}

			for (AnnotatedInterval aS : xmlParser.getAllAnnotatedIntervals()) {
				stringToAnnotatedString.put(aS.toString(), aS);
			}
		}

		// Rewriting the HTML discards any search highlighting. Highlighting with an empty word
		// resets the search state to match.
		highlighter.highlightWithWord("");
		repaintEditorPane();
	}

	/**
	 * Restores the highlighted text to the original text.
	 * 
	 */
	protected void restoreHTML() {

		BioTextUtil.restoreHTML(htmlFile, annotationText);
		repaintEditorPane();
	}

	private void repaintEditorPane() {

		// This resource URL is only a fallback. If toURL() succeeds it is replaced, so the
		// rewritten htmlFile is always the page loaded.
		URL helpURL = AnnotatedTextTab.class.getResource("Load.html");
		
		
		// Clearing the stream property forces the page to be reloaded
		Document doc = editorPane.getDocument();
		doc.putProperty( Document.StreamDescriptionProperty, null );

		
		try {
			helpURL = htmlFile.toURL();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (helpURL != null) {
			try {
				editorPane.setPage(helpURL);

			} catch (IOException e) {
				System.err.println("Attempted to read a bad URL: " + helpURL);
			}
		}
		// setPage resets the rendering, so the chosen font is applied again after the load.
		editorPane.setFont(currentFont);

		editorPane.repaint();

	}

	/*
	 * 
	 * Generates a listener for the HyperLinks appearing in the
	 * TextViewerJPanel.
	 * 
	 */
	class myHyperLinkListener implements HyperlinkListener {

		/*
		 * Frame to prompt the system to open the selected concept from the
		 * JEditorPane
		 */
		OpenURLDialog dialog;

		public void hyperlinkUpdate(HyperlinkEvent evento) {

			if (evento.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				
				if (!bioText.isConnected()) {

					JOptionPane.showMessageDialog(AnnotatedTextTab.this,
							"The connection is down. Please wait until it is reestablished", "Connection error",
							JOptionPane.ERROR_MESSAGE);

					return;
				}

				String url = new String(evento.getURL().toString());

				// The last path component of the URL identifies the annotated interval
				StringTokenizer sT = new StringTokenizer(url);
				String current = "";

				// Each nextToken("/") call switches the delimiter to '/', so when the loop ends,
				// current holds the text after the last slash. For example,
				// "file:/tmp/a/x[Source..." leaves "x[Source...". An empty URL leaves "".
				while (sT.hasMoreElements()) {

					current = sT.nextToken("/");

				}

				// Only links whose last path segment contains "[Source" are handled. That segment
				// must equal the toString() of an interval stored in stringToAnnotatedString, or
				// the lookup below returns null.
				if (current.contains("[Source")) {

					AnnotatedInterval aInterval;
					synchronized (stringToAnnotatedString) {
						aInterval = stringToAnnotatedString.get(current);
					}

					// With a single concept, it opens directly. With several, a dialog asks which
					// one to open.
					if (aInterval.getContepts().size() == 1) {

						addBroserTab(aInterval.getContepts().getFirst());
						return;
					}

					dialog = new OpenURLDialog(aInterval, AnnotatedTextTab.this);
					dialog.setVisible(true);

				}

			}

		}
	}

	/**
	 * Adds a new TAB with the information of the concept annotated, or opens
	 * its URL in the browser when it is not local.
	 * 
	 * @param aS
	 *            the annotated concept that was selected
	 */
	public void addBroserTab(AnnotatedString aS) {

		// Concepts without a local URL open in the system browser. Local ones get an in-app tab,
		// built off the event thread.
		if (!aS.hasLocalUrl()) {

			AboutFrame.openURL(aS.getURL());

		} else {

			LocalURLOpener l = new LocalURLOpener(aS);
			l.execute();

		}

	}

	/**
	 * Local thread for doing the Annotations (used for avoiding the GUI be
	 * disabled)
	 * 
	 *
	 */
	class AnnotationThread extends Thread {

		private String source;

		private AnnotatedTextTab annotatedTextTab;

		/**
		 * Constructor
		 * 
		 * @param bioTextViewer
		 * @param source
		 * @param annotatedTextTab
		 */
		public AnnotationThread(BioTextViewer bioTextViewer, String source, AnnotatedTextTab annotatedTextTab) {

			this.source = source;

			this.annotatedTextTab = annotatedTextTab;

		}// end constructor

		/**
		 * Creates the highlighted text
		 */
		public void run() {
			
			annotatedTextTab.getProgressBar().setVisible(true);
			annotatedTextTab.getProgressBar().setIndeterminate(true);
			annotatedTextTab.getTaskText().setVisible(true);
			annotatedTextTab.getTaskText().setText("Annotating document...  ");

			annotatedTextTab.disableAllSourcesButtons();
			// "None" is treated as a request for all annotations. Every other label is passed
			// through unchanged.
			if (!source.equals("None")) {

				createHighlightedHTML(source);

			} else { // Else, it chooses the "All" option which will be shown

				createHighlightedHTML("All");

			}
			annotatedTextTab.getProgressBar().setVisible(false);
			annotatedTextTab.getProgressBar().setIndeterminate(false);
			annotatedTextTab.getTaskText().setVisible(false);
			annotatedTextTab.enableAllSourcesButtons();



		}// end run

	}// end AnnotationThread

	/**
	 * Returns the source key of the annotation selected by the user to be shown
	 * in the editor pane.
	 * 
	 * @return the source key (unique)
	 */
	public String getCurrentSource() {

		return currentSource;

	}// end getCurrentSource

	/*
	 * Returns the progressBar for the usage of external objects.
	 */
	public JProgressBar getProgressBar() {

		return progressBar;
	}

	/*
	 * Returns the taskText for the usage of external objects.
	 */
	public JLabel getTaskText() {

		return taskText;
	}

	/*
	 * Disables all the radioButtons for sources.
	 * 
	 */
	protected void disableAllSourcesButtons() {

		// buttons is never assigned here, so these toggles do nothing unless it has been set.
		if (buttons == null) {

			return;

		}
		for (AbstractButton bt : buttons) {

			bt.setEnabled(false);

		}

	}

	/*
	 * Enables all the radioButtons for sources.
	 * 
	 */
	protected void enableAllSourcesButtons() {

		if (buttons == null) {

			return;

		}
		for (AbstractButton bt : buttons) {

			bt.setEnabled(true);

		}

	}

	/**
	 * Returns the reference for the editorPane. <br>
	 * Used for accessing the information of the text from an external source.
	 * 
	 * @return The JEditorPane used.
	 */
	public JEditorPane getEditorPane() {

		return editorPane;

	}

	/**
	 * Returns the XMLParser that parsed the XML file.
	 * 
	 * @return The XML parser of the XML file.
	 */
	public MedicalFaceXMLParser getXMLParser() {

		return xmlParser;

	}


	/**
	 * Returns the color assigned by the source.
	 * 
	 * @param source
	 *            The selected source storing the annotations.
	 */
	public Color getColor(String source) {

		return sourceToColor.get(source);

	}// end getColor

	/**
	 * Sets the color used for a source.
	 * 
	 * @param source
	 *            The selected source storing the annotations.
	 * @param color
	 *            The color used for the source.
	 */
	public void setColor(String source, Color color) {

		// put alone would replace the value, so the remove first has no extra effect.
		sourceToColor.remove(source);
		sourceToColor.put(source, color);

	}// end setColor

	/**
	 * Returns the internal map generated assigning to each source a color for
	 * the highlighted words.
	 * 
	 * @return the HashMap containing the source and its color assigned for the
	 *         text
	 */
	public HashMap<String, Color> getSourceToColorMap() {

		return sourceToColor;

	}// end getSourceToColor

	/**
	 * Removes the highlighting of the text and reassigns the initial text to be
	 * shown.
	 */
	protected void clearSearch() {

		findWord.setText("");
		highlighter.highlightWithWord("");

	}// end clearSearch

	/**
	 * @return the source currentFont
	 */
	@Override
	public Font getFont() {
		// This returns the text font chosen for this tab, not the panel's own Swing font.
		return currentFont;
	}

	private void addShortcuts() {
		KeyStroke controlW = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, false);
		Action ControlWAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				// Ctrl+W removes this tab from the central tabbed pane.
				bioText.getCenterTabbedPane().remove(AnnotatedTextTab.this);
			}// end actionPerformed

		};

		// These bindings use WHEN_IN_FOCUSED_WINDOW, so the keys work anywhere in the window while
		// this tab is showing. Ctrl+Tab uses the ancestor mode, so it fires only when focus is
		// inside this panel.
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(controlW, "CTRL_W");
		getActionMap().put("CTRL_W", ControlWAction);

		// Ctrl+S saves the annotations XML, whatever the variable and key names say.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, false);
		Action escapeAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				saveXML();

			}// end actionPerformed

		};

		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		getActionMap().put("ESCAPE", escapeAction);

		KeyStroke controlFind = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK, false);
		Action controlFindAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				findWord.requestFocus();
			}// end actionPerformed

		};

		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(controlFind, "CTRL_FIND");
		getActionMap().put("CTRL_FIND", controlFindAction);

		KeyStroke controlTabulator = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK,
				false);
		Action controlTabAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				bioText.showNextTab();
			}// end actionPerformed

		};

		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(controlTabulator, "CTRL_TABULATOR");
		getActionMap().put("CTRL_TABULATOR", controlTabAction);

		KeyStroke controlT = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK, false);
		Action controlTAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				bioText.showNextTab();
			}// end actionPerformed

		};

		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(controlT, "CTRL_T");
		getActionMap().put("CTRL_T", controlTAction);
	}

}// end AnnotatedTextTab
