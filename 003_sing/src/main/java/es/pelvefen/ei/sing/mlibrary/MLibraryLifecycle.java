/*
 * Starts the plugin by forcing the English locale, then, unless the headless property is set,
 * finishes setup on the Swing event thread once the workbench main frame exists. That task parses
 * the compound database XML against its schema, collects SAX warnings and errors into maps sorted
 * by line and column, and shows them in a modal ErrorFrame built from HTML definition lists. If
 * the database repository then holds anything, it adds toolbar buttons, a clipboard tree model
 * built from the static class, label and property tables, and a listener that ties operation ids
 * to clipboard classes. Otherwise it tells the user and exits with status 1.
 */
package es.pelvefen.ei.sing.mlibrary;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.mlibrary.database.DatabaseRepository;
import es.pelvefen.ei.sing.mlibrary.database.MLibrary;
import es.pelvefen.ei.sing.mlibrary.database.XMLMLibraryParser;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSDataSet;
import es.pelvefen.ei.sing.mlibrary.datatypes.MSMSData;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSFullAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSFullMarkerAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSLibraryAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMarkerAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSMultiLibraryAnalysisResult;
import es.pelvefen.ei.sing.mlibrary.datatypes.results.MSMSStandardMatchAnalysisResult;
import es.pelvefen.ei.sing.peptideanalysis.gui.AboutFrame;
import es.pelvefen.ei.sing.peptideanalysis.tad.Storeable;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClearClipboardAction;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardBasedOperationActivator;
import es.pelvefen.ei.sing.peptideanalysis.utils.ClipboardViewsMouseListener;
import es.pelvefen.ei.sing.peptideanalysis.utils.CustomClipboardTreeModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.platonos.pluginengine.PluginLifecycle;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MLibraryLifecycle extends PluginLifecycle {
	/**
	 * Clipboard classes in the order handed to the tree model; the static block reads this array
	 * by position, so inserting or moving a class here shifts which label each class gets.
	 */
	static final Class<?>[] CLIPBOARD_ORDER = new Class<?>[] {
		MSData.class, MSDataSet.class, MSMSData.class, MSAnalysisResult.class,
		MSFullAnalysisResult.class, MSMSLibraryAnalysisResult.class,
		MSMSMarkerAnalysisResult.class, MSMSStandardMatchAnalysisResult.class,
		MSMSMultiLibraryAnalysisResult.class,
		MSMSFullMarkerAnalysisResult.class,
		MLibrary.class
	};

	/**
	 * Sized to the class count plus one with load factor 1, so the eleven entries fit without the
	 * map resizing.
	 */
	static final Map<Class<?>, String> CLIPBOARD_MAPPING = new HashMap<Class<?>, String>(
		CLIPBOARD_ORDER.length + 1, 1f
	);
	
	/**
	 * Maps result classes to lists of property name patterns, which are passed along with the
	 * other class tables to CustomClipboardTreeModel.
	 */
	static final Map<Class<?>, String[]> PROPERTIES_ORDER = new HashMap<Class<?>, String[]>(7, 1f);
	
	static {
		// The running index pairs each label with the class at the same position in
		// CLIPBOARD_ORDER; there are exactly as many puts as array entries, so one more put would
		// throw ArrayIndexOutOfBoundsException.
		int i = 0;
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS Data Set");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS/MS Data");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS Analysis Results");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS Full Analysis Results");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS/MS Library Analysis Results");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS/MS Marker Analysis Results");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS/MS Standard Match Analysis Results");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS/MS Multi Library Analysis Results");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MS/MS Full Marker Analysis Results");
		CLIPBOARD_MAPPING.put(CLIPBOARD_ORDER[i++], "MLibrary");
		
		// Each array lists the property patterns for one result class in order; only the result
		// classes put here get an entry.
		PROPERTIES_ORDER.put(MSAnalysisResult.class, new String[] {
			"Data.*",	"Database.*",
			"Compound State.*", "Modification.*", "Mass Tolerance.*",
			"Measured Matches.*", "Reference Matches.*"
		});
		PROPERTIES_ORDER.put(MSFullAnalysisResult.class, new String[] {
			"Data.*", "Compound State.*", "Modification.*", "Mass Tolerance.*"
		});
		PROPERTIES_ORDER.put(MSMSLibraryAnalysisResult.class, new String[] {
			"Data.*", "Compound Mass.*", "Database.*",
			"Compound Name.*", "MS/MS.*",
			"Mass Torelance.*", "Unification Mass Torelance.*",
			"Measured Matches.*", "Reference Matches.*"
		});
		PROPERTIES_ORDER.put(MSMSMarkerAnalysisResult.class, new String[] {
			"Data.*", "Compound Mass.*",
			"Mass Tolerance.*", "Marker.*",
			"Measured Matches.*", "Reference Matches.*"
		});
		PROPERTIES_ORDER.put(MSMSStandardMatchAnalysisResult.class, new String[] {
			"Data.*", "Compound Mass.*", "Standard Match File.*",
			"Mass Tolerance.*", "Measured Matches.*", "Reference Matches.*"
		});
		PROPERTIES_ORDER.put(MSMSStandardMatchAnalysisResult.class, new String[] {
			"Data.*", "Compound Mass.*", "Mass Tolerance.*"
		});
	}

	/**
	 * Sets the JVM and Swing default locales before any check, so even a run without a GUI formats
	 * numbers and messages in English.
	 */
	protected void start() {
		Locale.setDefault(Locale.ENGLISH);
		JComponent.setDefaultLocale(Locale.ENGLISH);
		
		// With this property set to any value, start returns here, so the database is not parsed
		// and the clipboard is not configured; those steps live only in the GUI task below.
		if (System.getProperty("aibench.nogui") != null) return;

		// Queued on the event dispatch thread so that all the Swing work below, including the
		// modal dialogs, runs there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame mainFrame = Workbench.getInstance().getMainFrame();
				
				// The workbench may not have built its main frame yet; the loop yields and asks
				// again until it gets one, since every dialog below is owned by that frame.
				while (mainFrame == null) {
					Thread.yield();
					
					mainFrame = Workbench.getInstance().getMainFrame();
				}
				
				mainFrame.setIconImage(
					new ImageIcon(
						MLibraryLifecycle.class.getResource("gui/images/MLibraryIcon.png")
					).getImage()
				);
				
	            try {
					// Both paths can be overridden with system properties and otherwise are
					// relative to the working directory.
					String database = System.getProperty("mlibrary.file", "db/mlibrary.xml");
					String schema = System.getProperty("schema.file", "db/mlibrary.xsd");

	            	File databaseFile = new File(database);
	            	File schemaFile = new File(schema);

	            	// TreeMaps ordered by MessageIndex list messages by line, then by column; two
	            	// messages at the same position share a key, so only the later one is kept.
	            	final SortedMap<MessageIndex, String> errorMessages = new TreeMap<MessageIndex, String>();
	            	final SortedMap<MessageIndex, String> warningMessages = new TreeMap<MessageIndex, String>();
	            	
	            	// Each handler method records the message as an HTML term and definition pair
	            	// and returns without throwing, which leaves reporting to the code after
	            	// parsing.
	            	XMLMLibraryParser.parse(
            			databaseFile, schemaFile,
            			new ErrorHandler() {
							public void warning(SAXParseException exception) throws SAXException {
								int line = exception.getLineNumber();
								int column = exception.getColumnNumber();
								String message = exception.getMessage();
								
								warningMessages.put(
									new MessageIndex(line, column), 
									String.format("<dt>Line %d, Column %d:</dt>\n<dd>%s</dd>\n",
											line, column, message
									)
								);
							}
							
							// Fatal errors and ordinary errors go into the same map, so both show
							// under the Errors heading and both lead to the Exit button.
							public void fatalError(SAXParseException exception) throws SAXException {
								int line = exception.getLineNumber();
								int column = exception.getColumnNumber();
								String message = exception.getMessage();
								
								errorMessages.put(
									new MessageIndex(line, column),
									String.format("<dt>Line %d, Column %d:</dt>\n<dd>%s</dd>\n",
										line, column, message
									)
								);
							}
							
							public void error(SAXParseException exception) throws SAXException {
								int line = exception.getLineNumber();
								int column = exception.getColumnNumber();
								String message = exception.getMessage();
								
								errorMessages.put(
									new MessageIndex(line, column),
									String.format("<dt>Line %d, Column %d:</dt>\n<dd>%s</dd>\n",
										line, column, message
									)
								);
							}
						}
            		);
	            	
	            	// Each text stays null when its map is empty; ErrorFrame uses that to pick its
	            	// layout and rejects the case where both are null, which the check below
	            	// avoids.
	            	String errorsText, warningsText;
	            	
	            	if (!errorMessages.isEmpty()) {
	            		StringBuilder errors = new StringBuilder("<html><dl>");
	            		
	            		for (String error : errorMessages.values()) {
	            			errors.append(error);
	            		}
	            		
	            		errors.append("</dl></html>");
	            		errorsText = errors.toString();
	            	}
	            	else {
	            		errorsText = null;
	            	}
	            	
	            	if (!warningMessages.isEmpty()) {
	            		StringBuilder warnings = new StringBuilder("<html><dl>");
	            		
	            		for (String warning : warningMessages.values()) {
	            			warnings.append(warning);
	            		}
	            		
	            		warnings.append("</dl></html>");
	            		warningsText = warnings.toString();
	            	}
	            	else {
	            		warningsText = null;
	            	}
	            	
	            	if (errorsText != null || warningsText != null) {
	            		// The dialog is modal, so setVisible blocks here until the user presses
	            		// Continue, which only hides it, or Exit, which ends the JVM.
	            		ErrorFrame errorDialog = new ErrorFrame(mainFrame, errorsText, warningsText);
	            		errorDialog.setVisible(true);
	            	}
				} catch (Exception e) {
					e.printStackTrace();
					// A library that failed part way is dropped, as one that was not read at all.
					DatabaseRepository.getInstance().clear();
				}
				
				// A parse that threw leaves the repository cleared and so lands in the else
				// branch, the same as a missing database.
				if (!DatabaseRepository.getInstance().isEmpty()) {
					Workbench.getInstance().getToolBar().addSeparator();
					Workbench.getInstance().getToolBar().add(new JButton(new ClearClipboardAction()));
					
					AboutFrame.getInstance().addToJToolbar(Workbench.getInstance().getToolBar());
					
					// Replaces the model of the workbench clipboard tree with one built from the
					// three static tables; every clipboard class is passed to addAutoShow, and
					// only the two raw data classes to addDontExpandOnNew.
					JTree tree = Workbench.getInstance().getTreeManager().getAIBenchClipboardTree();
			        
					CustomClipboardTreeModel treeModel = new CustomClipboardTreeModel(
	        			CLIPBOARD_ORDER, PROPERTIES_ORDER, CLIPBOARD_MAPPING, true, false
	        		);
			        
			        for (Class<?> clazz : CLIPBOARD_ORDER) {
			        	treeModel.addAutoShow(clazz);
			        }
					treeModel.addDontExpandOnNew(MSData.class);
					treeModel.addDontExpandOnNew(MSMSData.class);
					
					tree.setModel(treeModel);
					
					ClipboardViewsMouseListener.setAsDefaultClipboardTreeListener();
					
					// Each requirement ties an operation id to a clipboard class; the activator is
					// then registered as a clipboard listener so it hears every clipboard change.
					ClipboardBasedOperationActivator activator = new ClipboardBasedOperationActivator();
	        		activator.addRequirement("es.pelvefen.ei.sing.mlibrary.operations.msanalysis", MSData.class);
	        		activator.addRequirement("es.pelvefen.ei.sing.mlibrary.operations.msfullanalysis", MSData.class);
	        		
	        		activator.addRequirement("es.pelvefen.ei.sing.mlibrary.operations.msmslibraryanalysis", MSMSData.class);
	        		activator.addRequirement("es.pelvefen.ei.sing.mlibrary.operations.msmsmarkeranalysis", MSMSData.class);
	        		activator.addRequirement("es.pelvefen.ei.sing.mlibrary.operations.msmsstandardmatchanalysis", MSMSData.class);
	        		activator.addRequirement("es.pelvefen.ei.sing.mlibrary.operations.msmsmultilibraryanalysis", MSMSData.class);
	        		activator.addRequirement("es.pelvefen.ei.sing.mlibrary.operations.msmsfullmarkeranalysis", MSMSData.class);
	        		activator.addRequirement("es.pelvefen.ei.sing.peptideanalysis.operations.exporttocsv", Storeable.class);
	        		
	        		Core.getInstance().getClipboard().addClipboardListener(activator);
				}
				else {
					// Reached when no database was loaded; the frame is hidden and the JVM exits
					// with status 1, so the workbench never stays open without a library.
					JOptionPane.showMessageDialog(
						mainFrame,
						"No databases found. Be sure that your compound databases are in the 'db' directory.", 
						"No databases found", 
						JOptionPane.ERROR_MESSAGE
			        );

					mainFrame.setVisible(false);
					System.exit(1);
				}
			}
		});
	}
	
	/**
	 * Sort key for parser messages, where compareTo orders by line first and by column within a
	 * line; (3,7) against (3,2) gives 5, so it sorts after, and (2,9) against (5,1) gives -3.
	 * There is no equals or hashCode override, so only sorted collections treat two equal
	 * positions as one key.
	 */
	private static class MessageIndex implements Comparable<MessageIndex> {
		private final int line;
		private final int column;
		
		public MessageIndex(int line, int column) {
			this.line = line;
			this.column = column;
		}
		
		public int compareTo(MessageIndex o) {
			if (this.line == o.line) return this.column - o.column;
			
			return this.line - o.line;
		}
	}
	
	/**
	 * Inner, non-static dialog, modal over the given frame, that shows the parse report; at least
	 * one of errors or warnings must be non-null HTML text.
	 */
	@SuppressWarnings("serial")
	class ErrorFrame extends JDialog {
		public ErrorFrame(JFrame frame, String errors, String warnings) {
			super(frame, "Database Error", true);
			
			JPanel mainPanel = new JPanel(new BorderLayout());
			
			JTextArea message;
			// When both texts are present, each goes in its own scrollable HTML pane under a tab;
			// when only one is present, its pane fills the center directly.
			if (errors != null && warnings != null) {
				message = new JTextArea("Errors and warnings found while parsing database file (mlibrary.xml). " +
				"Check the list below and fix the errors before start MLibrary.");
				
				JTextPane tpErrors = new JTextPane();
				tpErrors.setContentType("text/html");
				tpErrors.setText(errors);
				
				JTextPane tpWarnings = new JTextPane();
				tpWarnings.setContentType("text/html");
				tpWarnings.setText(warnings);
				
				JTabbedPane tabPane = new JTabbedPane();
				tabPane.addTab("Errors", new JScrollPane(tpErrors));
				tabPane.addTab("Warnings", new JScrollPane(tpWarnings));
				
				mainPanel.add(tabPane, BorderLayout.CENTER);
			}
			else if (errors != null) {
				message = new JTextArea("Errors found while parsing database file (mlibrary.xml). " +
				"Check the list below and fix the errors before start MLibrary.");
				
				JTextPane tpErrors = new JTextPane();
				tpErrors.setContentType("text/html");
				tpErrors.setText(errors);
				
				mainPanel.add(new JScrollPane(tpErrors), BorderLayout.CENTER);
			}
			else if (warnings != null) {
				message = new JTextArea("Warnings found while parsing database file (mlibrary.xml). " +
				"MLibrary will work normally, but we recommend you to fix the problems.");
				
				JTextPane tpWarnings = new JTextPane();
				tpWarnings.setContentType("text/html");
				tpWarnings.setText(warnings);
				
				mainPanel.add(new JScrollPane(tpWarnings), BorderLayout.CENTER);
			}
			else {
				// If both were null, message would stay unset, so the constructor throws instead.
				throw new IllegalArgumentException("both errors and warnings paramteres can't be null");
			}
			message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			message.setEditable(false);
			message.setBackground(Color.WHITE);
			
			JButton button;
			// Only warnings let the user go on; any error gives an Exit button that hides the
			// dialog and its owner frame and ends the JVM with status 1.
			if (errors == null) {
				button = new JButton(new AbstractAction("Continue") {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						ErrorFrame.this.setVisible(false);
					}
				});
			}
			else {
				button = new JButton(new AbstractAction("Exit") {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						ErrorFrame.this.setVisible(false);
						ErrorFrame.this.getOwner().setVisible(false);
						System.exit(1);
					}
				});
			}
			
			JPanel buttonPanel = new JPanel(); 
			buttonPanel.add(button);
			
			mainPanel.add(message, BorderLayout.NORTH);
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);
			
			this.setContentPane(mainPanel);
			this.pack();
			// A null argument centers the packed dialog on the screen rather than over the owner
			// frame.
			this.setLocationRelativeTo(null);
		}
		
		private static final long serialVersionUID = 1L;
	}
}
