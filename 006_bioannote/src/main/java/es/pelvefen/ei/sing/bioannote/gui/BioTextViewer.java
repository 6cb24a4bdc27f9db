/*
 * Displays a source text in an editable "Text" tab, next to a left panel holding task actions, a
 * progress indicator and a find box, and opens one more tab for every annotation of that text. A
 * text is supplied either directly or built by parsing an annotated XML file into a temporary text
 * file. initialize() needs sourceText to be set first, and it must build the left panel before the
 * center panel, because the center panel embeds it. The center panel in turn must exist before
 * addShortcuts(), which binds keys on tab 0. Annotation tabs are created at start and again
 * whenever the observed SourceText notifies this viewer. The views map, keyed by annotation, keeps
 * any annotation from getting a second tab. A ConnectionChecker drives the connected or
 * disconnected icon in the status bar through serverConnected() and serverDisconnected().
 */
package es.pelvefen.ei.sing.bioannote.gui;

import es.pelvefen.ei.aibench.workbench.inputgui.Common;
import es.pelvefen.ei.sing.bioannote.ClipboardItemView;
import es.pelvefen.ei.sing.bioannote.data.AnnotatedText;
import es.pelvefen.ei.sing.bioannote.data.SourceText;
import es.pelvefen.ei.sing.bioannote.data.SourceTextAnnotation;
import es.pelvefen.ei.sing.bioannote.data.dao.TextDAOFactory;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.BioTextViewerSettingsDialog;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceXMLParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.ParserConfigurationException;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.xml.sax.SAXException;

public class BioTextViewer extends JComponent implements ClipboardItemView, Observer {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Writes the text pane contents to a file off the event thread. Callers must set the text and
	 * the destination before execute(). The shared progress bar and task label are shown for the
	 * duration of the write, and the finally block hides them again even when the write throws.
	 */
	class SaveTXTWorker extends SwingWorker<Void, Void> {
		
		private String text;
		File dest;
		
		public void setText(String t){
			this.text=t;
		}
		
		public void setdestFile(File f) {
			this.dest=f;
		}

		@Override
		protected Void doInBackground() throws Exception {
			taskText.setText("Saving file... ");
			progressBar.setVisible(true);
			progressBar.setIndeterminate(true);
			taskText.setVisible(true);
			
			try {
				BioTextUtil.writeToFile(text, dest);
			} finally {
				progressBar.setVisible(false);
				progressBar.setIndeterminate(false);
				taskText.setVisible(false);
			}
			return null;
		}

		/**
		 * get() rethrows any exception raised in doInBackground, which is how a failed write
		 * becomes the error dialog shown here.
		 */
		@Override
		protected void done() {
			try {
				get();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(BioTextViewer.this, "File error", "File not saved", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Default font for the text pane. currentFont starts with this value and changes only when the
	 * settings dialog is accepted with a new font.
	 */
	protected static final Font FONT = new Font("Lucida Sans Unicode", Font.PLAIN, 13);
	private Font currentFont= FONT;
	
	/**
	 * Maps each annotation to its tab. An entry is never removed, even when its tab is closed, so
	 * a closed annotation tab is not recreated on later updates.
	 */
	private HashMap<SourceTextAnnotation, AnnotatedTextTab> views 
								= new HashMap<SourceTextAnnotation, AnnotatedTextTab>();
	private AnnotatedText annotatedText;
	private MedicalFaceXMLParser xmlParser;
	


	private JPanel center, south, left;
	private JTabbedPane centerTabbedPane;
	private JEditorPane textPane;

	private JComboBox srcCombo;
	/**
	 * Numeric suffix of the temporary text file name built in initializeBioText.
	 */
	private int xmlannotations =1;
	private JProgressBar progressBar;
	private JLabel taskText;
	private StatusPanel statusPanel;
	private ConnectionChecker conChecker;
	private JXTaskPaneContainer leftPanelJXTaskPaneContainer;
	private LinkedList<AbstractAction> tasksPanelActions;
	private JTextField findWord;
	private JButton findWordButton;
	private TextHighlighter highlighter = new TextHighlighter(this);
	private JButton clearSearchButton;
	private SourceText sourceText;
	
	/**
	 * Registers this viewer as the text's view before building the UI, then asks for keyboard
	 * focus.
	 */
	public BioTextViewer(final SourceText sourceText) {
		this.sourceText = sourceText;
		sourceText.setView(this);
		initialize();
		this.requestFocus();
	}
	
	/**
	 * Builds sourceText from the XML file before initialize() runs, since initialize() depends on
	 * it. An IOException from creating the temporary file is swallowed here.
	 */
	public BioTextViewer(AnnotatedText aT){
		this.annotatedText=aT;
		
		try {
			initializeBioText(aT);
		} catch (IOException e) {}
		initialize();

	}
	
	/**
	 * The ConnectionChecker is created before createSouthPanel(), which reads its state for the
	 * initial status icon. It is only started at the end, once the status panel it reports to
	 * exists.
	 */
	private void initialize(){
		this.setLayout(new BorderLayout());
		this.conChecker = new ConnectionChecker(this);
		checkTemporaryFileSettings();
		
		sourceText.addObserver(this);
		createLeftPanel(); 
		
		createCenterPanel();
		this.add(center, BorderLayout.CENTER);
		
		createSouthPanel();
		this.add(south, BorderLayout.SOUTH);
		createAnnotationTabs();
		addShortcuts();
		conChecker.start();
	}

	/**
	 * Opens a tab for every annotation the text already has. Each tab gets a temporary HTML file
	 * named "textName-annotationName" and a one-based label: an annotation numbered 0 gets the
	 * label "1". If the temporary file cannot be created, the annotation stays out of views, so a
	 * later update() tries it again.
	 */
	private void createAnnotationTabs() {
		for (SourceTextAnnotation ceData : sourceText.getAnnotations()) {
			// si ya existe es que está en curso
			if (views.get(ceData) != null) {
				continue;
			}
			
			final File currentTmpfile;
			
			try {
				currentTmpfile = File.createTempFile(sourceText.getName()+"-"+ceData.getName(), ".html");
				// The HTML file is removed when the JVM exits normally.
				currentTmpfile.deleteOnExit();
				final AnnotatedTextTab currentTab = this.addAnnotatedTextTab(currentTmpfile, ceData, String.valueOf(sourceText.getAnnotationNumber(ceData)+1));
				views.put(ceData, currentTab);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkTemporaryFileSettings() {
		
			String tempdir = System.getProperty( "java.io.tmpdir" );	
			
			if(!tempdir.endsWith("/") && !tempdir.endsWith("\\")) {
				tempdir+=System.getProperty("file.separator");
			}
			
	}
	

	
	/**
	 * Asks for a destination and starts a SaveTXTWorker. The text is read from the pane here, on
	 * the event thread, so edits made after the dialog closes are not part of the save.
	 */
	public void saveTXT() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(new FileFilter() {			
			@Override
			public String getDescription() {
					return "Text files";
				}
			
			@Override
			public boolean accept(File f) {
				// Names are lowercased before the check, so any name ending in "txt" in any case
				// is accepted, as are directories so that the user can navigate.
				if (f.isDirectory() || f.getName().toLowerCase().endsWith("txt") || f.getName().toLowerCase().endsWith("TXT"))
					return true;				
				return false;
			}
		});
		
		// A file whose name starts with the temporary prefix is not offered as the default. The
		// dialog instead opens in the shared chooser's current directory.
		if(!sourceText.getFileToSave().getName().startsWith("BioAnnote-Temp-Text"))
			fileChooser.setSelectedFile(sourceText.getFileToSave());
		else{
			fileChooser.setCurrentDirectory(Common.SINGLE_FILE_CHOOSER.getCurrentDirectory());
		}
		
		fileChooser.setDialogTitle("Save text");
		int seleccion = fileChooser.showSaveDialog(null);
		if (seleccion == JFileChooser.APPROVE_OPTION) {
			File fichero = fileChooser.getSelectedFile();
			// Adds ".txt" when the name contains neither ".txt" nor ".TXT" anywhere: "notes"
			// becomes "notes.txt", while "a.txt.bak" is kept as is.
			if ((!fichero.getName().contains(".txt")&&(!fichero.getName().contains(".TXT")))){
				File f = new File(fichero.getAbsolutePath()+".txt");
				fichero = f;
			}
			// The destination is recorded on the text before the background write starts.
			this.sourceText.setTextFile(fichero);
			SaveTXTWorker task  = new SaveTXTWorker();
			task.setdestFile(fichero);
			task.setText(this.textPane.getText());
			task.execute();
		}
		
	}

	/**
	 * Builds the "Text" tab as tab 0, with the editable pane in the center and the left panel on
	 * its west side. The local sourceText panel hides the field of the same name.
	 */
	private void createCenterPanel() {
		this.center = new JPanel();
		this.centerTabbedPane = new JTabbedPane();
		JPanel sourceText = new JPanel(new BorderLayout());
		
		center.setLayout(new BorderLayout());
		this.centerTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT );
		
		JTextComponent textPane = createTextPane();
		textPane.setFont(FONT);
		textPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		JScrollPane paneScrollPane = new JScrollPane(textPane);
		paneScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		paneScrollPane.setPreferredSize(new Dimension(250, 155));
		paneScrollPane.setMinimumSize(new Dimension(10, 10));
		
		sourceText.add(paneScrollPane,BorderLayout.CENTER);
		sourceText.add(this.left,BorderLayout.WEST);
		
		getCenterTabbedPane().addTab("Text", Resources.ICON_TAB_TEXT, sourceText);

		center.add(getCenterTabbedPane(), BorderLayout.CENTER);
	}

	
	/**
	 * Replaces the plain header of tab i with a ButtonTabComponent for the given type; annotation
	 * tabs pass type 0.
	 */
	public void initTabComponent(int i, int type) {
		getCenterTabbedPane().setTabComponentAt(i,
				new ButtonTabComponent(getCenterTabbedPane(),type));
	}

	
	/**
	 * Assigns the textPane field, because the rest of the class uses that field instead of the
	 * returned value. The file's text is inserted at offset 0 of the still empty document.
	 */
	private JTextComponent createTextPane() {
		textPane = new JTextPane();
		textPane.add(new TextPanePopupMenu(this, textPane));

		Document doc = textPane.getDocument();
        try {
			doc.insertString(doc.getLength(), sourceText.getFileText(), null);
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}

		return textPane;
	}

	/**
	 * Builds the status bar: the connection icon, a separator, then a label reading "name -
	 * className".
	 */
	private void createSouthPanel(){
		this.south = new JPanel();
		this.south.setLayout(new BorderLayout());
		
		JPanel southLeftPanel = new JPanel();
		southLeftPanel.setLayout(new BoxLayout(southLeftPanel,BoxLayout.LINE_AXIS));
		
		JPanel southRightPanel = new JPanel();
		southRightPanel.setLayout(new BoxLayout(southRightPanel,BoxLayout.LINE_AXIS));
		
		this.south.add(southLeftPanel,BorderLayout.WEST);
		this.south.add(southRightPanel,BorderLayout.EAST);
		
		
		JLabel barraEstadoLabel = new JLabel("STATUS");
		// The initial icon reflects the checker's state at construction time. Later changes arrive
		// through serverConnected() and serverDisconnected().
		statusPanel = new StatusPanel(conChecker.isConnected());
		southLeftPanel.add(statusPanel);					
		
		southLeftPanel.add(Box.createHorizontalStrut(5));
		southLeftPanel.add(new JSeparator(SwingConstants.VERTICAL));
		southLeftPanel.add(Box.createHorizontalStrut(5));
		String fileName = sourceText.getName()+" - "+ sourceText.getClassName();
		barraEstadoLabel = new JLabel(fileName);
		southLeftPanel.add(barraEstadoLabel);
		
	}

	/**
	 * Maps the selected source name to a code: "Gate" to "1", "NCBO" to "2", and anything else to
	 * "-1".
	 */
	private String getSelectedSRC(){
		String selected = (String)srcCombo.getSelectedItem();
		String toret=new String("-1");
		if(selected.equals("Gate"))
			toret=(new String("1"));
		else if(selected.equals("NCBO"))
			toret=(new String("2"));
		return toret;
		
	}

	/**
	 * Appends a new tab whose title is the label with a leading space, selects it so that the
	 * newest annotation is shown, and gives it a closable header. Because addTab appends, the new
	 * tab sits at index getTabCount()-1.
	 */
	private AnnotatedTextTab addAnnotatedTextTab(File htmlFile, SourceTextAnnotation annotation, String tabLabel) {
		AnnotatedTextTab newTab = new AnnotatedTextTab(this, htmlFile, annotation);
		String tabTittle = (new StringBuilder(" ")).append(tabLabel).toString();
		getCenterTabbedPane().addTab(tabTittle, 
				Resources.ICON_TAB_ANNOTATED, newTab);
		getCenterTabbedPane().setSelectedComponent(newTab);
		initTabComponent(getCenterTabbedPane().getTabCount() - 1, 0);
		return newTab;
	}

	public JTextComponent getTextPane() {
		return this.textPane;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JLabel getTaskText() {
		return taskText;
	}

	/**
	 * Turns a source code back into a name: null gives "ALL", "-1" gives "All", "1" gives "Gate",
	 * and any other value, including "2", gives "NCBO".
	 */
	public String getSourceName(String src){
		if(src ==null)
			return "ALL";
		else if(src.equals("-1"))
			return "All";
		else if(src.equals("1"))
			return "Gate";
		else
			return "NCBO";
		
	}


/**
 * Parses the annotated XML file and writes the parsed text, plus a trailing newline, to a temp
 * .txt file that is deleted on exit. That file becomes the source text of this viewer, with the
 * XML file as its annotation. Parse errors are reported in a dialog rather than thrown.
 */
private void initializeBioText(AnnotatedText aT) throws IOException{
		

		try {
			xmlParser = new MedicalFaceXMLParser(aT.getFile());
		} catch (ParserConfigurationException e) {
			JOptionPane.showMessageDialog(this, "XML error", "Unreadable file", JOptionPane.ERROR_MESSAGE);
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(this, "XML error", "Unreadable file", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "File error", "Unreadable file", JOptionPane.ERROR_MESSAGE);
		}
		// When parsing failed the method stops here, leaving sourceText unset.
		if (xmlParser == null) {
			return;
		}
		
		String fileName = ("\\Text" + String.valueOf(xmlannotations));
		File file = File.createTempFile(fileName, ".txt");
		file.deleteOnExit();
		
		try {
		
			// The parsed text, with its trailing newline, becomes the contents of the temporary
			// file that the SourceText is then built from through TextDAOFactory.
			BufferedWriter bf = new BufferedWriter(new FileWriter(file));
			bf.append(xmlParser.getText()+"\n");
	        bf.close();
	        
		} catch (IOException e) {
			e.printStackTrace();
		}
		sourceText = new SourceText(aT.getName(), TextDAOFactory.createTextDAO(file));
		sourceText.addAnnotation(new SourceTextAnnotation(aT.getFile(), sourceText, xmlParser));
		sourceText.setView(this);
	}

	/**
	 * Only removes the component from the pane; the annotation keeps its entry in views.
	 */
	public void closeTab(JComponent browserTab) {
		getCenterTabbedPane().remove(browserTab);
		
	}

	public JTabbedPane getCenterTabbedPane() {
		return centerTabbedPane;
	}

	public void serverDisconnected() {
		statusPanel.setDisconnectedIcon();
	}

	public void serverConnected() {
		statusPanel.setConnectedIcon();
	}

	public boolean isConnected(){
		return conChecker.isConnected();
	}

	public AnnotatedText getAnnotatedText() {
		return annotatedText;
	}
	
	/**
	 * Stacks three parts vertically: the task pane container, the progress area, then the search
	 * box.
	 */
	private void createLeftPanel() {
		leftPanelJXTaskPaneContainer = new JXTaskPaneContainer();
		leftPanelJXTaskPaneContainer.setOpaque(true);
		leftPanelJXTaskPaneContainer.setBackground(new Color(238, 238, 238));

		// Creación de las tareas
		createTasksJXTaskPane();

		// search
		JPanel searchPanel = this.createSearchPanel();
		
		// progress
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());
		// Range 0 to 60, hidden at start; SaveTXTWorker shows it in indeterminate mode while a
		// file is being written.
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

		// leftPanel
		left = new JPanel();
		left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
		left.add(leftPanelJXTaskPaneContainer);
		left.add(progressPanel);
		left.add(searchPanel);
		

		
	}

	/**
	 * Builds the "Tasks" pane with the Save text and Settings actions. Both actions are also kept
	 * in tasksPanelActions, and the pane is added to a newly assigned container.
	 */
	private void createTasksJXTaskPane() {
		leftPanelJXTaskPaneContainer = new JXTaskPaneContainer();
		leftPanelJXTaskPaneContainer.setOpaque(true);
		leftPanelJXTaskPaneContainer.setBackground(new Color(238, 238, 238));
		
		final JXTaskPane taskpane = new JXTaskPane();
		tasksPanelActions = new LinkedList<AbstractAction>();

		taskpane.setTitle("Tasks");

		AbstractAction saveAnnotatedText = new AbstractAction() {
			{
				putValue(NAME, "Save text");
				putValue(SHORT_DESCRIPTION,
						"Allows to save the text (in .txt)");
				putValue(SMALL_ICON, Resources.ICON_TASK_SAVE);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				saveTXT();
			}

		};
		taskpane.add(saveAnnotatedText);
		tasksPanelActions.add(saveAnnotatedText);

		AbstractAction showSettings = new AbstractAction() {
			{
				putValue(NAME, "Settings");
				putValue(SHORT_DESCRIPTION, "Settings");
				putValue(SMALL_ICON, Resources.ICON_SETTINGS);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				showSettingsDialog();
				
			}

		};
		taskpane.add(showSettings);
		tasksPanelActions.add(showSettings);
	
		// Se incluye el taskpane en el contenedor
		leftPanelJXTaskPaneContainer.add(taskpane);		
		
	}

	/**
	 * Reads the status once setVisible(true) returns. An accepted font change is applied only to
	 * the text pane and stored in currentFont, which getCurrentFont() exposes to other components.
	 */
	protected void showSettingsDialog() {
		
		BioTextViewerSettingsDialog dialog = new BioTextViewerSettingsDialog(this.currentFont);
		dialog.setVisible(true);
		// status OK: the dialog was accepted
		if(dialog.getStatus()==BioTextViewerSettingsDialog.OK ){
			if(dialog.hasFontChanged()){
				System.out.println(dialog.getFont());
				this.currentFont = dialog.getFont();
				this.textPane.setFont(currentFont);
				this.textPane.repaint();
			}
			
		}
		
	}

	/**
	 * Builds the Find box: clear button, text field, then find button. Pressing Enter in the field
	 * and clicking the find button both run findWordAction().
	 */
	private JPanel createSearchPanel() {
		
		JPanel searchPanel = new JPanel();
		searchPanel.setBorder(BorderFactory.createTitledBorder("Find"));
		
		findWord = new JTextField(15);
		
		
		KeyListener keyListener = new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Runs on keyPressed, so Enter triggers the search as soon as the key goes down.
				if(e.getKeyCode()==KeyEvent.VK_ENTER){
					findWordAction();
				}
				
			}
		};

		findWord.addKeyListener(keyListener);
		
		findWordButton = new JButton("");
		findWordButton.setIcon(Resources.ICON_FIND);
		findWordButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
			
				findWordAction();
			}
		});
		
		clearSearchButton = new JButton("");
		clearSearchButton.setIcon(Resources.ICON_CLEAR);
		clearSearchButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
			
				clearSearch();
			}
		});
		
		clearSearchButton.setMaximumSize(new Dimension(50,50));
		findWordButton.setMaximumSize(new Dimension(50,50));
		
		searchPanel.setLayout(new BorderLayout());
		
		searchPanel.add(clearSearchButton, BorderLayout.WEST);
		searchPanel.add(findWord, BorderLayout.CENTER);
		searchPanel.add(findWordButton, BorderLayout.EAST);
		
		searchPanel.setMaximumSize(new Dimension(200,50));
		searchPanel.setPreferredSize(new Dimension(200,50));
		
		return searchPanel;
	}
	
	
	
	

	protected void findWordAction() {
		
		this.highlighter.highlightWithWord(this.findWord.getText());
		
	}
	
	/**
	 * Clears the field and highlights with an empty string, the same call a search makes, but with
	 * no word.
	 */
	protected void clearSearch(){
		this.findWord.setText("");
		this.highlighter.highlightWithWord("");
	}
	
	// este método es llamdo cuando hay nuevas anotaciones
	@Override
	public void update(Observable observable, Object data) {
		
		// Reacts only to notifications from the current sourceText, comparing by identity. It then
		// does the same work as createAnnotationTabs, so only annotations without an entry in
		// views get a new tab.
		if (observable == sourceText) {
			
			for (SourceTextAnnotation ceData : sourceText.getAnnotations()) {
				// si ya existe es que está en curso
				if (views.get(ceData) != null) {
					continue;
				}

				File currentTmpfile = null;
				
				try {
					currentTmpfile = File.createTempFile(sourceText.getName()+"-"+ceData.getName(), ".html");
					currentTmpfile.deleteOnExit();
					AnnotatedTextTab currentTab = this.addAnnotatedTextTab(currentTmpfile, ceData, String.valueOf(sourceText.getAnnotationNumber(ceData)+1));
					views.put(ceData, currentTab);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			
		}		
	}

	/**
	 * This viewer declines every clipboard item: both methods log the call and return false.
	 */
	@Override
	public boolean canShowClipboardItem(Object clipboardItem) {
		System.out.println("canShowClipboardItem");
		return false;
	}

	@Override
	public boolean showClipboardItem(Object clipboardItem) {
		System.out.println("ShowClipboardItem");
		return false;
	}
	
	@Override
	public String toString(){
		return "BioTextViewer";
	}

	public Font getCurrentFont() {
		return currentFont;
	}

	/**
	 * Replaces non-overlapping "\r\r" pairs with "\r", scanning left to right: "a\r\r\rb" becomes
	 * "a\r\rb", because the third "\r" has no partner in the first pass.
	 */
	public String getText() {
		return this.textPane.getText().replaceAll("\r\r", "\r");
	}

	/**
	 * Selects the next tab and wraps to the first. With 3 tabs and index 2 selected, the next
	 * index is 3, which is reset to 0. With no tab selected, the index -1 becomes 0.
	 */
	public void showNextTab() {
		int nextIndex = this.centerTabbedPane.getSelectedIndex()+1;
		if (nextIndex>=this.centerTabbedPane.getTabCount()){
			nextIndex = 0;
		}		
		this.centerTabbedPane.setSelectedIndex(nextIndex);
	}

	/**
	 * Every binding is placed on the Text tab panel at index 0. Ctrl+S, Ctrl+F and Ctrl+T use
	 * WHEN_IN_FOCUSED_WINDOW, so they fire anywhere in the window. Ctrl+Tab uses
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires only while focus is inside that panel.
	 * "ESCAPE" is just the action map key for the Ctrl+S save action.
	 */
	private void addShortcuts() {
		// Ctrl+S shortcut
		// Generate a KeyStroke for the shortcut to use
		KeyStroke escape = KeyStroke.getKeyStroke(
		KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, false);
		// Generate the action
		Action escapeAction = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Run the logic
				saveTXT();
		}};
		// Add the KeyStroke to the InputMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		// Add the Action to the ActionMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getActionMap().put("ESCAPE", escapeAction);
		
		
		// Generate a KeyStroke for the shortcut to use
		KeyStroke controlFind = KeyStroke.getKeyStroke(
		KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK, false);
		// Generate the action
		Action controlFindAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Run the logic
				findWord.requestFocus();
		}};
		// Add the KeyStroke to the InputMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(controlFind, "CTRL_FIND");
		// Add the Action to the ActionMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getActionMap().put("CTRL_FIND", controlFindAction);
		
		// Generate a KeyStroke for the shortcut to use
		KeyStroke controlTabulator = KeyStroke.getKeyStroke(
		KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK, false);
		// Generate the action
		Action controlTabAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Run the logic
				showNextTab();
		}};
		// Add the KeyStroke to the InputMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(controlTabulator, "CTRL_TABULATOR");
		// Add the Action to the ActionMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getActionMap().put("CTRL_TABULATOR", controlTabAction);
		
		
		// Generate a KeyStroke for the shortcut to use
		KeyStroke controlT = KeyStroke.getKeyStroke(
		KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK, false);
		// Generate the action
		Action controlTAction = new AbstractAction() {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Run the logic
				showNextTab();
		}};
		// Add the KeyStroke to the InputMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(controlT, "CTRL_T");
		// Add the Action to the ActionMap
		((JComponent)this.centerTabbedPane.getComponentAt(0)).getActionMap().put("CTRL_T", controlTAction);
		
		
		
	}
	
	
}
