/*
 * Builds a Swing viewer for the file behind a GPDataInterface: it opens a FastSeeker on that file,
 * puts a GPLeftPanel at the top, a GPRightPanel in the centre and a status bar with the file name
 * at the bottom. The inner listeners share the protected navigation state: the chromosome list and
 * combo box, a genomic position moved in steps of 20, and the buttons they enable or disable. The
 * listeners read chromosomasCB, chromosomas and the buttons, so these must be set before any of
 * them fires.
 */
package garrelio;

import es.cnio.bioinfo.pileline.core.FastSeeker;
import es.pelvefen.ei.sing.datatypes.data.Data;
import es.pelvefen.ei.sing.datatypes.data.Sample;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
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
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import jalvotec.GPDataInterface;

public class GarreLio extends JComponent
{

	
	protected GPDataInterface gp;
	protected String type;
	private JSplitPane dataTab;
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
	
	protected int  genomicPosition;
	protected int  genomicPositionFinal;
	protected int nextGenomicPosition;
	protected int lastGenomicPosition;
	protected Hashtable positionsHT;
	
	/**
	 * Left null when opening the file throws IOException, and construction still goes on, so code
	 * using it must allow for null.
	 */
	protected FastSeeker seeker;
	protected Iterator<String> it;
	
	public GarreLio(GPDataInterface g)
	{
		gp = g;
		type = "gp";
				
		// gp must already be set here, because initialize reads gp.getFile() for both the seeker
		// and the status bar.
		initialize();
	}

	private void initialize() 
	
	{
		Locale locale = Locale.getDefault();
		// Leaves en_GB as the default locale of the whole JVM, which changes number and date
		// formatting for later code that uses the default.
		Locale.setDefault(Locale.ENGLISH);
		locale = new Locale("en", "GB");
		Locale.setDefault(locale);
		
		/**
		 * tamaño del panel
		 */
		this.setSize(1000, 600);
		this.setLayout(new BorderLayout());
		
		
		this.setSize(1000, 600);
		this.setLayout(new BorderLayout());
		
		try {
			seeker = new FastSeeker(gp.getFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		leftPanel = new GPLeftPanel(this);
		rightPanel = new GPRightPanel(this);//Panel derecha

		// The casts are needed because the panel fields have interface types; RightPanel, for one,
		// is not a Component.
		this.add((Component)leftPanel,BorderLayout.NORTH);
		this.add((Component)rightPanel,BorderLayout.CENTER);
		
		// barra de estado con el nombre del fichero
		JPanel barraEstadoPanel=new JPanel();
		barraEstadoPanel.setSize(1000,20);
		barraEstadoPanel.setMinimumSize(new Dimension(1000,20));
		barraEstadoPanel.setMaximumSize(new Dimension(1000,20));
		barraEstadoPanel.setLayout(new BorderLayout());
		
		String fileName = gp.getFile().getName();
		
		JLabel barraEstadoLabel=new JLabel(fileName);
		barraEstadoLabel.setSize(1000,20);
		barraEstadoLabel.setMinimumSize(new Dimension(1000,20));
		barraEstadoLabel.setMaximumSize(new Dimension(1000,20));
		barraEstadoPanel.add(barraEstadoLabel);
		
		this.add(barraEstadoPanel, BorderLayout.SOUTH);
		
	}
	/**
	 * Splits on the default whitespace set, so runs of spaces or tabs count as one separator and a
	 * blank line gives an empty vector; chr1, 100 and A parted by two spaces and a tab give three
	 * tokens.
	 */
	protected Vector<String> parseLine(String line)
	{
		Vector<String> toret = new Vector<String>();
		StringTokenizer tokenizer = new StringTokenizer(line);
		while(tokenizer.hasMoreTokens())
			toret.add(tokenizer.nextToken());
		return toret;
	}
	
	/**
	 * Replaces table and dataModel with new ones sized samples by variables, names the columns
	 * after the variables and fills each cell with the text of the sample value.
	 */
	protected void createTable(Data data) 
	{
		table = new JTable(data.getSampleCount(), data.getVariableCount());
		dataModel = new DefaultTableModel();
		table.setModel(dataModel);
		dataModel.setRowCount(data.getSampleCount());
		dataModel.setColumnCount(data.getVariableCount());
		Vector<String> columnIdentifiers;
		columnIdentifiers = new Vector<String>(data.getVariableCount());
		for (int i = 0; i < data.getVariableCount(); i++)
		{
			columnIdentifiers.add(data.getVariableAt(i).
				getName());
		}
		dataModel.setColumnIdentifiers(columnIdentifiers);
		for (int i = 0; i < data.getSampleCount(); i++)
		{
			Sample current = data.getSampleAt(i);
			for (int j = 0; j < data.getVariableCount(); j++)
			{
				try
				{
					dataModel.setValueAt(current.
						getValueAt(j).toString(), i, j);
				}
				catch (Exception ex)
				{
					dataModel.setValueAt("N/A", i, j);
				}
			}
		}
		
		// This pass rewrites every cell with the same values, so a cell whose value throws, such
		// as a null one, ends as a blank rather than the N/A set above.
		for (int i = 0; i < data.getSampleCount(); i++)
		{
			Sample current = data.getSampleAt(i);
			for (int j = 0; j < data.getVariableCount(); j++)
			{
				try
				{
					dataModel.setValueAt(
						
						current.getValueAt(j).toString(),
						
						i, j);
				}
				catch (Exception ex)
				{
					dataModel.setValueAt(" ", i, j);
				}
			}
		}
	}
	
	
	public class nextChromosomeButtonListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			// With 5 items at index 3 the click selects index 4; a click at index 4 only disables
			// the button. At index -1 (no selection) it selects index 0 and leaves the back button
			// as it is.
			int selectedChromosome = chromosomasCB.getSelectedIndex();
			
			if( selectedChromosome+1 == chromosomas.length)
            {
            	nextButton.setEnabled(false);
            }
			
			
			if ( selectedChromosome+1 > 0)
            {
            	lastButton.setEnabled(true);

            }
			if (selectedChromosome+1!= chromosomas.length)
			{ 
				chromosomasCB.setSelectedIndex(selectedChromosome+1);
		
				repaint();
			}
				
			
		}
	}
	
	public class lastChromosomeButtonListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			
			// Any valid index re-enables the next button; from index 1 the click selects 0 and
			// disables the back button, and at index 0 nothing moves.
			int selectedChromosome = chromosomasCB.getSelectedIndex();
			
			if (selectedChromosome > 0)
			{
				chromosomasCB.setSelectedIndex(selectedChromosome-1);
				repaint();
			}
			
			if ( selectedChromosome < chromosomas.length)
            {
            	nextButton.setEnabled(true);
            }
			if (selectedChromosome == 1)
            {
            	lastButton.setEnabled(false);
            }
			
			
		}
	}
	
	
	public class nextPosButtonListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			// No upper bound is checked; the back-page button is enabled once the position passes
			// 2, e.g. on a click from 0 to 20.
			genomicPosition = genomicPosition+20;
			gpText.setText(Integer.toString(genomicPosition));
			if (genomicPosition > 2)
            {
            	lastPageButton.setEnabled(true);
            }
			repaint();
		}
	}
	
	public class lastPosButtonListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			genomicPosition = genomicPosition-20;
			gpText.setText(Integer.toString(genomicPosition));
			// Only an exact 0 disables the button; from 10 a click gives -10 and the button stays
			// enabled.
			if (genomicPosition == 0)
            {
            	lastPageButton.setEnabled(false);
            }
			repaint();
		}
	}
	
	
	 /**
	  * Sorts a[izq..der] in place by the ordering of menor, partitioning around the middle element
	  * and recursing on both sides; elements must be non-null. For example ["100", "9", "20"]
	  * becomes ["9", "20", "100"].
	  */
	 public void quicksort(String a[],int izq,int der){

			int i=izq;
			int j=der;

			
			String pivote=a[(izq+der)/2];
			String aux;

			do{
				while(menor(a[i],pivote))i++;
				while(menor(pivote,a[j]))j--;

			if(i<=j)
			{
				aux=a[i];
				a[i]=a[j];
				a[j]=aux;
				i++;
				j--;
			}

			}while(i<=j);

	 /* hacemos el ordenamiento recursivo */
			if(izq<j)
			quicksort(a,izq,j);
			if(i<der)
			quicksort(a,i,der);
			}
	 
	      /**
	       * Method to know if the string a is smaller than b. We order the string by its length. Then if they have the same length we order them by its codes.
	       * @param a first string
	       * @param b second string
	       * @return boolean true if the first string (a) is smaller than the second string (b)
	       */
	      public boolean menor(String a,String b)
	      {
	      if(a.length()<b.length()){ return(true); }
	      else{
	            if(a.length()>b.length()){ return(false); }
	            else{
	                  // Equal strings give false, so the scans in quicksort stop at elements equal
	                  // to the pivot.
	                  if (a.compareTo(b)<0){ return(true); }
	                  else{ return(false); }
	                  }
	            }
	      }

}
