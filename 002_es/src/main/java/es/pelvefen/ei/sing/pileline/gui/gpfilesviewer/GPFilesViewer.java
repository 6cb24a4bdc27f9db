/*
 * Swing component that displays a genomic position file held by a GPDataInterface. Construction
 * stores the wrapper and builds the layout, which opens a FastSeeker on the file. If the seeker
 * finds no sequences, the raw text fills the view; otherwise a GPLeftPanel on top and a
 * GPRightPanel in the centre are built around this viewer. Those same-package panels can reach the
 * protected widget, position, paging, seeker and iterator fields. Helpers split lines into tokens,
 * turn a Data into a table model and sort strings shortest first.
 */
package es.pelvefen.ei.sing.pileline.gui.gpfilesviewer;

import es.cnio.bioinfo.pileline.core.FastSeeker;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Sample;
import es.pelvefen.ei.sing.pileline.gui.gpdata.GPDataInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class GPFilesViewer extends JComponent {

	public GPFilesViewer(GPDataInterface g) {
		super();
		// gp must be set before initialize, which reads its file for the seeker, the text view and
		// the status bar.
		this.gp = g;
		this.type = "gp";
		initialize();
	}

	protected GPDataInterface gp;
	
	protected String type;
	
	private javax.swing.JSplitPane dataTab;
	
	protected RightPanel rightPanel;
	
	protected LeftPanel leftPanel;
	
	protected JTextField gpText;
	protected JTextField gpFinalText;
	protected JTextField chrText;
	protected JComboBox chromosomasCB;
	protected JButton nextButton;
	protected JButton lastButton;
	protected JButton lastPageButton;
	protected JButton nextPageButton;
	protected JLabel currentLabel;
	
	protected JTable table;
	protected JScrollPane tableScroll;
	protected DefaultTableModel dataModel;
	
	protected String[] chromosomas;
	
	protected int genomicPosition;
	protected int genomicPositionFinal;
	protected int nextGenomicPosition;
	protected int lastGenomicPosition;

	protected Hashtable<Integer,Integer> positionsHT = new Hashtable<Integer,Integer>();
	protected Hashtable<Integer,Integer> pageToGenomicPosition = new Hashtable<Integer,Integer>();
	protected Integer page=1;
	
	protected FastSeeker seeker;
	protected Iterator<String> it;

	private void initialize() {
		Locale locale = Locale.getDefault();
		// This changes the JVM-wide default locale, ending as en_GB, so all later locale-dependent
		// formatting in the process follows it, not just this viewer.
		Locale.setDefault(Locale.ENGLISH);
		locale = new Locale("en","GB");
		Locale.setDefault(locale);
		
		this.setSize(1000, 600);
		this.setLayout(new BorderLayout());
		this.setSize(1000, 600);
		this.setLayout(new BorderLayout());

		// seeker
		try {
			// If the file cannot be opened, the error is only printed and seeker stays null; the
			// left panel then reads the file again and fails.
			this.seeker = new FastSeeker(this.gp.getFile());
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		// A file with no (sequence, position) lines, as the SIFT and PolyPhen exports write, has
		// nothing to seek or page: its lines are shown as they are.
		if (this.seeker != null && this.seeker.getSequences().isEmpty()) {
			try {
				// The whole file is read into memory and decoded with the platform default
				// charset.
				this.add(new JScrollPane(new JTextArea(new String(Files.readAllBytes(this.gp.getFile().toPath())))), BorderLayout.CENTER);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// LeftPanel
			this.leftPanel = new GPLeftPanel(this);
			// RightPanel
			this.rightPanel = new GPRightPanel(this);
			
			// añadirlo a GPFilesViewer
			this.add((Component) this.leftPanel, BorderLayout.NORTH);
			this.add((Component) this.rightPanel, BorderLayout.CENTER);
		}
		
		// barra de estado
		JPanel barraEstadoPanel = new JPanel();
		// The status bar is pinned to 1000 by 20, shows the file name and is added in both
		// branches.
		barraEstadoPanel.setSize(1000,20);
		barraEstadoPanel.setMinimumSize(new java.awt.Dimension(1000,20));
		barraEstadoPanel.setMaximumSize(new java.awt.Dimension(1000,20));
		barraEstadoPanel.setLayout(new BorderLayout());
		String fileName = this.gp.getFile().getName();
		JLabel barraEstadoLabel = new JLabel(fileName);
		barraEstadoLabel.setSize(1000,20);
		barraEstadoLabel.setMinimumSize(new java.awt.Dimension(1000,20));
		barraEstadoLabel.setMaximumSize(new java.awt.Dimension(1000,20));
		barraEstadoPanel.add(barraEstadoLabel);
		
		this.add(barraEstadoPanel, BorderLayout.SOUTH);
	    
	}

    /**
     * Parse a line to a Vector of its whitespace-separated tokens.
     * 
     * @param line a line of text
     * @return Vector with the tokens of the line
     */
    protected Vector<String> parseLine(String line) {
    	Vector<String> toret = new Vector<String>();
    	// StringTokenizer splits on space, tab, newline, carriage return and form feed, so
    	// "chr1\t100  A" gives [chr1, 100, A] and a blank line gives an empty Vector.
    	StringTokenizer tokenizer = new StringTokenizer(line);
    	while (tokenizer.hasMoreTokens()) {
    		toret.add(tokenizer.nextToken());
    	}
    	return toret;
    }

    protected void createTable(Data data) {
		// Rows follow samples and columns follow variables; the table's first model is then
		// replaced by a DefaultTableModel given the same counts.
		this.table = new JTable(data.getSampleCount(), data.getVariableCount()); 
    	this.dataModel = new DefaultTableModel();
    	this.table.setModel(this.dataModel);
    	this.dataModel.setRowCount(data.getSampleCount());
    	this.dataModel.setColumnCount(data.getVariableCount());
    	
    	Vector<String> columnIdentifiers = new Vector<String>(data.getVariableCount());
    	for (int i=0;i<data.getVariableCount();i++) {
    		// Headers take variable names in variable order, so column j of the model matches
    		// value j of each sample.
    		columnIdentifiers.add(data.getVariableAt(i).getName());
    	}
    	this.dataModel.setColumnIdentifiers(columnIdentifiers);
    	for (int i=0;i<data.getSampleCount();i++) {
    		Sample current = data.getSampleAt(i);
    		for (int j=0;j<data.getVariableCount();j++) {
    			try {
    				this.dataModel.setValueAt(current.getValueAt(j).toString(), i, j);
    			} catch (Exception ex) {
    				// Any exception while reading or converting a value, such as calling toString
    				// on a null value, leaves "N/A" in that cell instead of stopping the fill.
    				this.dataModel.setValueAt("N/A", i, j);
    			}
    		}
    	}
    	for (int i=0;i<data.getSampleCount();i++) {
    		Sample current = data.getSampleAt(i);
    		for (int j=0;j<data.getVariableCount();j++) {
				try {
					this.dataModel.setValueAt(current.getValueAt(j).toString(), i, j);
				} catch (Exception ex) {
					this.dataModel.setValueAt(" ", i, j);
				}
    		}
    	}
	}
    
	/**
	 * Sorts a[izq..der] in place, both bounds inclusive and valid indexes, ordered by menor. The
	 * middle element is the pivot, the two scans swap out-of-place pairs until they cross, and
	 * each side is then sorted recursively. For ["10","9","2"] over 0..2 the result is
	 * ["2","9","10"].
	 */
	public void quicksort(String[] a,int izq,int der)
	  {
		  int i=izq;
		  int j=der;
		  String pivote= a[(izq+der)/2];
		  String aux;
		  // Both scans stop at an element equal to the pivot, which keeps i and j inside the
		  // bounds.
		  do { while (menor(a[i],pivote)) i++;
		  while (menor(pivote,a[j])) j--;
		  if (i<=j)
		  {
			  aux = a[i];
			  a [i]=a[j];
			  a [j]=aux;
			  i++;
			  j--;
		  }
		  } while (i<=j);
		  if (izq<j) quicksort(a,izq,j);
		  if (i<der) quicksort (a,i,der);
	  }
	/**
	 * Because length is compared first, menor("9","10") and menor("chr2","chr10") are true, while
	 * menor("a","a") is false.
	 */
	public boolean menor(String s1, String s2) { // shorter strings first, then lexicographic order
			if (s1.length()<s2.length()) return true;
			else if (s1.length()>s2.length()) return false;
			else if (s1.compareTo(s2)<0) return true;
			else return false;
		}
	
	
	
}
