/*
 * Lists every annotated string found by a tab's parser in a non-modal table with source, term, URL
 * and position columns, colored by source. createTable fills the table model and a lookup map from
 * source-plus-term keys to the AnnotatedString objects. The URL column's button action and the OK
 * handler both rebuild that key from a row's first two cells to find the entry. The OK handler
 * groups the selected terms into intervals by position and sorts them by start. Escape only
 * disposes, and only the OK handler sets the status to OK.
 */
package es.pelvefen.ei.sing.bioannote.gui.dialogs;

import es.pelvefen.ei.sing.bioannote.AboutFrame;
import es.pelvefen.ei.sing.bioannote.gui.AnnotatedTextTab;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedInterval;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedString;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceXMLParser;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.PatternPredicate;

public class ShowAnnotationsDialog extends JDialog{
	private static final long serialVersionUID = 1L;
	private static final ImageIcon DIALOG_OK = new ImageIcon(ShowAnnotationsDialog.class.getResource("/icons/dialog-ok-apply.png"));
	private static final ImageIcon DIALOG_CANCEL = new ImageIcon(ShowAnnotationsDialog.class.getResource("/icons/dialog-close.png"));
	private static final ImageIcon ICON_IMAGE = new ImageIcon(SourceSelectionDialog.class.getResource("/icons/BioTextViewer/table.png"));
	public static final int OK = 1;
	public static final int CANCEL = 2;
	private int status = CANCEL;
	protected JXTable table;
	protected JScrollPane tableScroll;
	protected DefaultTableModel dataModel;
	private MedicalFaceXMLParser xmlParser;
	/**
	 * The tab's own source-to-color map, read when the row highlighters are built.
	 */
	private HashMap<String, Color> sourcetocolor;
	// Keyed by source followed by the annotated term
	private HashMap <String, AnnotatedString> stringToAnnotatedStrings;
	private AnnotatedTextTab annotatedTextTab;
	public ShowAnnotationsDialog(AnnotatedTextTab tab) {
		xmlParser=tab.getXMLParser();
		sourcetocolor=tab.getSourceToColorMap();
		this.annotatedTextTab=tab;
		initialize();
		// Non-modal, so the dialog can stay open alongside the tab.
		setModal(false);
		setTitle("Retrieved annotations");
		
		 // The minimum size is set before pack, so packing never shrinks the dialog below 450 by
		 // 300.
		 setMinimumSize(new Dimension(450, 300));
		pack();
		setLocationRelativeTo(null);
		setIconImage(ICON_IMAGE.getImage());
		addEscapeKey();
	}
	
	private void initialize() {
		JPanel contents = new JPanel();
		contents.setLayout(new GridLayout(0, 3));
		BorderLayout mainLayout=new BorderLayout();
		setLayout(mainLayout);
		
	
		add(new JPanel(), BorderLayout.NORTH);		
		add(new JPanel(), BorderLayout.EAST);
		add(new JPanel(), BorderLayout.WEST);
		add(contents, BorderLayout.CENTER);
		contents.setLayout( new BorderLayout());
		createTable();
		tableScroll = new JScrollPane(table);
		tableScroll.getViewport().setBackground(Color.WHITE);
		contents.add(tableScroll);
		JPanel buttons= new JPanel();
		buttons.setLayout(new FlowLayout());
		
		JButton ok=new JButton("");
			ok.setIcon(DIALOG_OK);
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
					// Collects the AnnotatedString behind each selected row, in the ascending row
					// order that getSelectedRows gives.
					List<AnnotatedString> selectedTerms = new ArrayList<AnnotatedString>();
					
					// Lookups use the displayed column 0, which is also stored as a key when a
					// numeric source is shown by its ontology name.
					for(int row : ShowAnnotationsDialog.this.table.getSelectedRows()){
						
						System.out.println(stringToAnnotatedStrings.get(
								new StringBuilder(String.valueOf((String) ShowAnnotationsDialog.this.table.getValueAt(row, 0)))
								.append(ShowAnnotationsDialog.this.table.getValueAt(row,1))
								.toString()));
								
						selectedTerms.add(stringToAnnotatedStrings.get(
								new StringBuilder(String.valueOf((String) ShowAnnotationsDialog.this.table.getValueAt(row, 0)))
								.append(ShowAnnotationsDialog.this.table.getValueAt(row,1))
								.toString()));
								
					}
					
					// The first term opens an interval. A later term joins the current interval
					// when it starts within its getStart and getStop and ends no later than its
					// stop, and it opens a new interval when it starts after that stop. With an
					// interval reporting start 0 and stop 10, a term [2,5] joins it, [8,15] joins
					// nothing and [20,25] opens a new interval.
					List<AnnotatedInterval> allAnnotatedIntervals= new ArrayList<AnnotatedInterval>();
					AnnotatedInterval current= null;
					int currentStart=0, currentStop=0;
					for(AnnotatedString currentConcept : selectedTerms){
						currentStart=currentConcept.getFrom();
						currentStop=currentConcept.getTo();
						if(current==null){
							current= new AnnotatedInterval(String.valueOf("All"), currentStart, currentStop);
							allAnnotatedIntervals.add(current);
							current.addConcept(currentConcept);
						}else{
							if((currentStart>=current.getStart())&& (currentStart<=current.getStop())){
								if(currentStop<=current.getStop()){
									current.addConcept(currentConcept);
								}
							}else{
								if(currentStart>=current.getStop()){
									current= new AnnotatedInterval(String.valueOf("All"), currentStart, currentStop);
									allAnnotatedIntervals.add(current);
									current.addConcept(currentConcept);
								}
							}						
						}
						
					}
				
					// Orders intervals by ascending start; equal starts compare as 0, and
					// Collections.sort is stable, so ties keep their grouping order.
					Collections.sort(allAnnotatedIntervals,new Comparator<AnnotatedInterval>(){

						public int compare(AnnotatedInterval o1,
								AnnotatedInterval o2) {
							if(o1.getStart()>o2.getStart()){
								
								return 1;
								}else if (o1.getStart()<o2.getStart()){
									return -1;
								}else{
									return 0;
								}
							
						}
						
					});
					
					for(AnnotatedInterval aI:allAnnotatedIntervals){
						System.out.println(aI);
					}
					// Status becomes OK only here; disposing through Escape leaves it at CANCEL.
					status=OK;
					dispose();					
				}			
			});
		
		
					
			//cancel button
			JButton cancel=new JButton("Close");
			cancel.setIcon(DIALOG_CANCEL);
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					dispose();
				}
			});	
			buttons.add(ok);
			
			add(buttons, BorderLayout.SOUTH);
			
		
	}

	public void openURL(String url) {
		AboutFrame.openURL(url);
		
	}
	public int getStatus() {
		return status;
	}
	
	public void createTable(){
		
		String[] columNames={"Source","Term", "URL","Positions"};
		
		// The table is sized at one row per annotated string and then given a fresh
		// DefaultTableModel with the same row count and four columns; the cells are written into
		// that model.
		table = new JXTable(columNames.length,xmlParser.getAnnotatedStrings().size());
		table.setEditable(true);
		table.setColumnControlVisible(true);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		dataModel = new DefaultTableModel();
		table.setModel(dataModel);
		dataModel.setRowCount(xmlParser.getAnnotatedStrings().size());
		dataModel.setColumnCount(columNames.length);
		
		Vector<String> columnIdentifiers=new Vector<String>(columNames.length);
		stringToAnnotatedStrings=new HashMap<String, AnnotatedString>();
		
		for(int i=0;i<=3;i++){
			String idString=new String(columNames[i]);
			columnIdentifiers.add(idString);
		}
		dataModel.setColumnIdentifiers(columnIdentifiers);
		
	Action openBrowserTab = new AbstractAction()
	        {
				private static final long serialVersionUID = 4079216289990038984L;
	      	
	            // The action looks up the selected row using its source and term cells, so it
	            // shares the same key rules as the OK handler.
	            public void actionPerformed(ActionEvent e)
	            {
	                JTable table = (JTable)e.getSource();
	                System.out.println(stringToAnnotatedStrings.get(
		        				new StringBuilder(String.valueOf((String) table.getValueAt(table.getSelectedRow(), 0)))
		        				.append(table.getValueAt(table.getSelectedRow(),1))
		        				.toString()));
	                // The entry found through the source-plus-term key is handed to the tab's
	                // addBroserTab; a key that matches nothing yields null from the HashMap.
	                annotatedTextTab.addBroserTab(stringToAnnotatedStrings.get(
	        				new StringBuilder(String.valueOf((String) table.getValueAt(table.getSelectedRow(), 0)))
	        				.append(table.getValueAt(table.getSelectedRow(),1))
	        				.toString()));
	            }
	        };

	        // ButtonColumn is given this action and column index 2, the URL column.
	        ButtonColumn buttonColumn = new ButtonColumn(table, openBrowserTab, 2);
	        buttonColumn.setMnemonic(KeyEvent.VK_D);
		
		// The key is the source joined directly to the term with no separator, e.g. source "X" and
		// term "gene" give "Xgene"; strings sharing both source and term share a key, so the later
		// one wins.
		for(int i=0; i< xmlParser.getAnnotatedStrings().size();i++){
			String annotatedString= xmlParser.getAnnotatedStrings().get(i).getAnnotatedString();
			stringToAnnotatedStrings.put(
					new StringBuilder(String.valueOf(xmlParser.getAnnotatedStrings().get(i).getSource()))
					.append(xmlParser.getAnnotatedStrings().get(i).getAnnotatedString())
					.toString(), 
					xmlParser.getAnnotatedStrings().get(i));
			String localURL=xmlParser.getAnnotatedStrings().get(i).getLocalURL();
			String source =xmlParser.getAnnotatedStrings().get(i).getSource();
			try{
				// Numeric sources are ontology ids; show the ontology name instead
				@SuppressWarnings("unused")
				Integer intValue= Integer.valueOf(source);
				source=NCBOOntologiesReader.getOntololgieName(source);
			}catch(Exception e){
				
			}
			// The map is keyed by both the raw source and the possibly renamed one shown in the cell.
			stringToAnnotatedStrings.put(
					new StringBuilder(String.valueOf(source)).append(annotatedString).toString(),
					xmlParser.getAnnotatedStrings().get(i));
			dataModel.setValueAt(source,i,0);
			dataModel.setValueAt(annotatedString,i,1);
			// Positions are shown as "[from,to]", e.g. from 4 and to 11 give "[4,11]".
			StringBuilder position=new StringBuilder("[");
			position.append(xmlParser.getAnnotatedStrings().get(i).getFrom()).append(",");
			position.append(xmlParser.getAnnotatedStrings().get(i).getTo()).append("]");
			
			
			dataModel.setValueAt(position.toString(),i,3);
			// The URL column shows localURL only when java.net.URL accepts it; a
			// MalformedURLException puts N/A in the cell instead.
			try{
				@SuppressWarnings("unused")
				URL url= new URL(localURL);
				dataModel.setValueAt(localURL,i,2);
			}catch(MalformedURLException e){
				dataModel.setValueAt("N/A",i,2);
			}
		}
		
		// packAll sizes each column to its content, since automatic resizing was turned off.
		table.packAll();
		
		table.setLocale(new Locale("en","en"));
		
		
		
		// One highlighter per source: cells in column 0 whose text matches .*source.* get that
		// source's color as background, with black text.
		for(String source:xmlParser.getSources()){
			ColorHighlighter pattern= new ColorHighlighter(new PatternPredicate(new StringBuilder(".*").append(source).append(".*").toString(), 0));
			pattern.setBackground(this.getColor(source));
			pattern.setForeground(Color.BLACK);
			table.addHighlighter(pattern);
		}
		
	}
	
	


	private Color getColor(String source) {
		return sourcetocolor.get(source);
	}
	// Close dialog when pressing "Escape"
	private void addEscapeKey(){
		  KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		    Action escapeAction = new AbstractAction(){
		        private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e){
		          	dispose();
		        }
		    };
		    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,"ESCAPE");
		    getRootPane().getActionMap().put("ESCAPE",escapeAction);
	}

}
