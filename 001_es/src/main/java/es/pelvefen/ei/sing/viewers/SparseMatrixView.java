/*
 * Shows a document-by-attribute matrix held in SparseCSVMatrixData as a Swing panel with two tabs.
 * The Instances tab has one row per document with a relevance label. On the Attributes tab, the
 * selected row drives a statistics table and a Weka bar or scatter plot. The one-argument
 * constructor builds the widgets and then fills both tabs from the matrix's Weka Instances. The
 * filter, remove and reset buttons change the table rows, and updateSummary recounts the summary
 * labels from those rows rather than from the Instances. Export writes the matrix limited to the
 * attribute names and instance numbers still listed in the two tables, and the current plot can be
 * saved as a JPEG or PNG image.
 */
package es.pelvefen.ei.sing.viewers;

import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData;
import es.pelvefen.ei.sing.datatypes.SparseCSVMatrixData.FormatFile;
import es.pelvefen.ei.sing.viewers.utils.ExtensionFileFilter;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

import weka.core.Attribute;
import weka.core.AttributeStats;
import weka.core.Instances;
import weka.gui.AttributeVisualizationPanel;
import weka.gui.visualize.JComponentWriter;
import weka.gui.visualize.JPEGWriter;
import weka.gui.visualize.PNGWriter;
import weka.gui.visualize.Plot2D;

/**
 * The handlers share the three table models. Column 2 of jTable2 (attribute name) and column 0 of
 * jTable3 (instance number) are what link table rows back to matrix when filtering, plotting and
 * exporting.
 */
public class SparseMatrixView extends javax.swing.JPanel {
	
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(SparseMatrixView.class);
	/**
	 * Every fill, statistic and export reads matrix.getIns(). It stays null when only the
	 * no-argument constructor runs.
	 */
	private SparseCSVMatrixData matrix;
	/**
	 * Positions of the items in jComboBox1, whose model lists "Bar plot" first and "Scatter plot"
	 * second.
	 */
	private static final int BAR_PLOT_INDEX = 0;
	private static final int SCATTER_PLOT_INDEX = 1;
	/**
	 * Indexed by the class label parsed as an integer, so label "0" shows "Non relevant" and "1"
	 * shows "Relevant". The same strings fill the relevance combo editor and are what
	 * updateSummary counts.
	 */
	private static final String[] RELEVANCE_VALUES ={"Non relevant", "Relevant"};
	
	private JButton jButton10;
	private JButton jButton6;
	private JButton jButton7;
	private JButton jButton8;
	private JButton jButton9;
	private JCheckBox jCheckBox2;
	/**
	 * Plot type chooser; its selected index is compared with BAR_PLOT_INDEX.
	 */
	private JComboBox jComboBox1;
	/**
	 * Filter kind chooser. Its index picks the case in jButton6MouseClicked.
	 */
	private JComboBox jComboBox3;
	private JComboBox jComboBox4;
	private JLabel jLabel0;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	/**
	 * Both plots are cards inside jPanel5, added under the names "barplot" and "scatterplot".
	 */
	private AttributeVisualizationPanel jPanelBarPlot;
	private Plot2D jPanelScatterPlot;
	private JPanel jPanel5;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JTabbedPane jTabbedPane1;
	/**
	 * Statistics table (Statistic, Value) for the attribute selected in jTable2.
	 */
	private ExtendedJTable jTable1;
	/**
	 * Attributes table. No. holds the attribute's index in the Instances, Selected is a tick box,
	 * and Name is used to look the attribute up again.
	 */
	private ExtendedJTable jTable2;
	/**
	 * Instances table. No. holds the instance's index in the Instances, column 2 holds the
	 * identifier value when there is one, and the last column holds the relevance label.
	 */
	private ExtendedJTable jTable3;
	/**
	 * Filter value, and the first bound when Ranged is ticked.
	 */
	private JTextField jTextField3;
	/**
	 * Second bound of a ranged filter; read-only unless Ranged is ticked.
	 */
	private JTextField jTextField4;


	/**
	 * Builds the widgets first through the no-argument constructor, because the update methods
	 * write into the tables and labels it creates.
	 */
	public SparseMatrixView(SparseCSVMatrixData matrix) {
		this();
		this.matrix=matrix;
		updateComponents();
	}
	
	/**
	 * Creates the widgets only; the tables stay empty and matrix stays null until the other
	 * constructor fills them.
	 */
	public SparseMatrixView() {
		initComponents();
	}

	private void updateComponents() {
		updateInsancesTab();
		updateAttributesTab();
	}

	/**
	 * Rows are appended after any rows already in the attributes table, one per attribute except
	 * the class and the identifier.
	 */
	private void updateAttributesTab() {
		DefaultTableModel dtmTable2 = (DefaultTableModel) jTable2.getModel();
		Instances is = matrix.getIns();
		for (int i=0; i<(is.numAttributes()-1); i++) { //last one is the class attribute.
			// The identifier attribute is left out by a case-insensitive name match, so the No.
			// column skips its index. For example, with the identifier at index 0, the first row
			// is numbered 1.
			if(!is.attribute(i).name().equalsIgnoreCase(matrix.getPmid()))
				dtmTable2.insertRow(dtmTable2.getRowCount(), 
						new Object[]{i,false,is.attribute(i).name()});
		}
		jTable2.defaultSort();
	}

	/**
	 * Shows the card for the plot type chosen in jComboBox1 and points that plot at attIndex in
	 * the Instances. The card names must match those given to jPanel5.add in initComponents.
	 */
	private void updatePlot(int attIndex) {
		
		if(jComboBox1.getSelectedIndex() == BAR_PLOT_INDEX){
			CardLayout cl = (CardLayout) (jPanel5.getLayout());
			cl.show(jPanel5, "barplot");

			jPanelBarPlot.setInstances(matrix.getIns());
			jPanelBarPlot.setAttribute(attIndex);
		}
		else{
			CardLayout cl = (CardLayout) (jPanel5.getLayout());
			cl.show(jPanel5, "scatterplot");
			
			try {
				// An exception here is printed, and the axes are still set below.
				jPanelScatterPlot.setInstances(matrix.getIns());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The same attribute goes on both axes, with colouring taken from attribute 1.
			jPanelScatterPlot.setXindex(attIndex);
			jPanelScatterPlot.setYindex(attIndex);
			jPanelScatterPlot.setCindex(1);
		}
	}

	/**
	 * Fills the summary labels and the instances table from the Instances. resetInstancesTab also
	 * calls this to rebuild the tab.
	 */
	private void updateInsancesTab() {
		int attNumber = matrix.getIns().numAttributes();
		int instanceNumber =matrix.getIns().numInstances();
		int relevantDocuments=0, nonRelevantDocuments=0;
		// Counts by the class label's text: "0" is non-relevant and any other label counts as
		// relevant. For example, labels 0, 1, 1 give 2 relevant and 1 non-relevant.
		for (int i=0; i<matrix.getIns().numInstances(); i++){
			
			String value = matrix.getIns().classAttribute().value((int) matrix.getIns().instance(i).classValue());
			if(value.equalsIgnoreCase("0")) //class value 0 is the non-relevant class
				nonRelevantDocuments++;
			else
				relevantDocuments++;
		}
		
		//update header labels
		jLabel6.setText(String.valueOf(instanceNumber));
		// This count is numAttributes, which includes the class and identifier attributes.
		// updateSummary instead counts the rows of jTable2.
		jLabel7.setText(String.valueOf(attNumber));
		jLabel8.setText(String.valueOf(relevantDocuments));
		jLabel9.setText(String.valueOf(nonRelevantDocuments));
		// Without an identifier attribute, column 2 is filled with empty strings and hidden.
		if(!matrix.isHasPmidIdentifier()){
			updateInstancesJTable();
			jTable3.setHideColumn(2);
		}
		else {
			DefaultComboBoxModel model = (DefaultComboBoxModel) jComboBox3.getModel();
			// Column 2's header takes the identifier attribute's name.
			jTable3.getColumnModel().getColumn(2).setHeaderValue(matrix.getPmid());
			// jComboBox3 starts with five filter kinds, and the identifier name is appended as a
			// sixth only once. A reset that runs this again therefore does not add it twice.
			// Picking that item selects case 5 in jButton6MouseClicked.
			if(model.getSize() !=6)
			  model.addElement(matrix.getPmid());
			updateIndentifiedInstancesJTable();
			addBrowserPoppup();
		}
			
		jTable3.defaultSort();
	}
	
	/**
	 * Adds a popup item that opens the selected instance row's identifier in a web browser, and
	 * hooks the popup to the table and its header.
	 */
	private void addBrowserPoppup() {
		System.out.println("prueba de que he estado");
		JMenuItem menuItem = new JMenuItem("Browse current document in Pubmed");
		menuItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
			int selectedRow = jTable3.getSelectedRow();
				DefaultTableModel dtmTable3 = (DefaultTableModel) jTable3.getModel();
				// The address is the system property bioclass.pubmed.url, or the built-in query
				// prefix when that property is unset, with the column 2 identifier appended.
				BrowserControl.openUrl(System.getProperty("bioclass.pubmed.url", "http://www.ncbi.nlm.nih.gov/pubmed?term=")+(String) 
						dtmTable3.getValueAt(selectedRow, 2));
			}
		});
		jPopupMenu.add(menuItem);
		// One listener instance serves both the table body and its header.
		MouseListener popupListener = new PopupListener();
		jTable3.addMouseListener(popupListener);
		jTable3.getTableHeader().addMouseListener(popupListener);
		
	}
		/**
		 * Opens jPopupMenu on the platform's popup gesture over the instances table.
		 */
		class PopupListener extends MouseAdapter{
			  
			/**
			 * isPopupTrigger is true on press on some platforms and on release on others, so both
			 * events are checked.
			 */
			@Override
			public void mousePressed(MouseEvent e) {
			  showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			  showPopup(e);
			}

			private void showPopup(MouseEvent e) {
			  // The menu only appears while an instance row is selected, since the browse action
			  // reads that row.
			  if (e.isPopupTrigger() && jTable3.getSelectedRow() >=0) {
				  jPopupMenu.show(e.getComponent(),
			              e.getX(), e.getY());
			  }
			}
		  }    

	/**
	 * Fills jTable3 with one row per instance: its index, an unticked box, the identifier label
	 * and the relevance label.
	 */
	private void updateIndentifiedInstancesJTable() {
		DefaultTableModel dtmTable3 = (DefaultTableModel) jTable3.getModel();
		Instances is = matrix.getIns();
		Attribute attAux=is.attribute(matrix.getPmid());
		for (int i=0; i<is.numInstances(); i++){
			String classValue = matrix.getIns().classAttribute().value((int) matrix.getIns().instance(i).classValue());
			int index =(int) matrix.getIns().instance(i).value(attAux.index()); //must be cast to int since it returns a double
			// The stored value is an index into the identifier attribute's label list. For
			// example, value 3.0 gives index 3 and that attribute's fourth label.
			String attValue = matrix.getIns().attribute(attAux.index()).value(index);
			// The relevance column is the table's last column, and its editor is set up before the
			// rows are added.
			TableColumn col = jTable3.getColumnModel().getColumn(jTable3.getColumnCount()-1);
			setUpRelevanceColumn(jTable3, col);
			// Integer.valueOf needs the class label to be "0" or "1"; any other number or text
			// throws.
			dtmTable3.insertRow(dtmTable3.getRowCount(),
					new Object[]{
						i,
						false, 
						attValue, 
						RELEVANCE_VALUES[Integer.valueOf(classValue)]
					});
		}
			
	}
	

	/**
	 * Same fill as updateIndentifiedInstancesJTable, but with an empty identifier cell. Used when
	 * the data has no identifier attribute.
	 */
	private void updateInstancesJTable() {
		DefaultTableModel dtmTable3 = (DefaultTableModel) jTable3.getModel();
		Instances is = matrix.getIns();
		for (int i=0; i<is.numInstances(); i++){
			String classValue = matrix.getIns().classAttribute().value((int) matrix.getIns().instance(i).classValue());
			TableColumn col = jTable3.getColumnModel().getColumn(jTable3.getColumnCount()-1);
			setUpRelevanceColumn(jTable3,col);
			dtmTable3.insertRow(dtmTable3.getRowCount(),
					new Object[]{
						i,
						false, 
						"", 
						RELEVANCE_VALUES[Integer.valueOf(classValue)]
					});
		}
	}
	
	
	
    /**
     * Makes the relevance column editable through a combo box listing RELEVANCE_VALUES. A chosen
     * value is stored as one of those strings, so updateSummary still recognises it.
     */
    private void setUpRelevanceColumn(JTable table, TableColumn col) {
        JComboBox comboBox = new JComboBox();
        for (String s: RELEVANCE_VALUES)
        	  comboBox.addItem(s);
        col.setCellEditor(new DefaultCellEditor(comboBox));
        //Set up tool tips for the relevance cells.
        DefaultTableCellRenderer renderer =
                new DefaultTableCellRenderer();
        renderer.setToolTipText("Click for combo box");
        col.setCellRenderer(renderer);
    }	
	
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		
		// Created first so that addBrowserPoppup can add items later. jTable3 and its header share
		// this menu.
		jPopupMenu = new JPopupMenu();
		
		
		jTabbedPane1 = new JTabbedPane();
		jPanel1 = new JPanel();
		jScrollPane3 = new JScrollPane();
		jTable3 = new ExtendedJTable();
		jPanel7 = new JPanel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();
		jLabel10 = new JLabel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		jScrollPane1 = new JScrollPane();
		jTable1 = new ExtendedJTable();
		jPanel5 = new JPanel();
		jComboBox1 = new JComboBox<>();
		jLabel0 = new JLabel();
		jLabel1 = new JLabel();
		jButton10 = new JButton();
		jScrollPane2 = new JScrollPane();
		jTable2 = new ExtendedJTable();
		
		jPanel8 = new JPanel();
		jPanel9 = new JPanel();
		jButton6 = new JButton();
		jTextField3 = new JTextField();
		jTextField4 = new JTextField();
		jComboBox3 = new JComboBox<>();
		jComboBox4 = new JComboBox<>();
		jCheckBox2 = new JCheckBox();
		jButton7 = new JButton();
		jButton8 = new JButton();
		jButton9 = new JButton();
		jPanelBarPlot = new AttributeVisualizationPanel();
		jPanelScatterPlot = new Plot2D();

		// Instances model. The column classes give integer sorting for No. and tick boxes for
		// Selected, and only Selected and Relevance can be edited.
		jTable3.setModel(new DefaultTableModel(
				new Object [][] {

				},
				new String [] {
						"No.", "Selected", "", "Relevance"
				}
						) {
			private static final long serialVersionUID = 1L;
			@SuppressWarnings("rawtypes")
			Class[] types = new Class [] {
					Integer.class, Boolean.class, String.class, String.class
			};
			boolean[] canEdit = new boolean [] {
					false, true, false, true
			};

			@SuppressWarnings({ "rawtypes", "unchecked" })
			public Class getColumnClass(int columnIndex) {
				return types [columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit [columnIndex];
			}
		});
		// Clicking a header sorts the instances by that column.
		jTable3.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jTable3HeaderMouseClicked(evt);
			}
		});
		// Column objects are kept when the model changes, so the hidden column and the relevance
		// editor and renderer set later stay in place.
		jTable3.setAutoCreateColumnsFromModel(false);
		jTable3.getTableHeader().setCursor(new Cursor(Cursor.HAND_CURSOR));
		jScrollPane3.setViewportView(jTable3);

		jPanel7.setBorder(BorderFactory.createTitledBorder("Summary"));

		jLabel2.setText("Total Documents:");

		jLabel3.setText("Total Attributes:");

		jLabel4.setText("Total Relevant Documents:");

		jLabel5.setText("Total Non-Relevant Documents:");

		// Placeholder texts, replaced by the counts in updateInsancesTab and updateSummary.
		jLabel6.setText("jLabel6");

		jLabel7.setText("jLabel7");

		jLabel8.setText("jLabel8");

		jLabel9.setText("jLabel9");

		// Summary box: four label/value pairs stacked one per row, with the values beside their
		// captions.
		GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
		jPanel7.setLayout(jPanel7Layout);
		jPanel7Layout.setHorizontalGroup(
			jPanel7Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel7Layout.createSequentialGroup()
					.addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel7Layout.createSequentialGroup()
							.addComponent(jLabel2)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jLabel6))
						.addGroup(jPanel7Layout.createSequentialGroup()
							.addComponent(jLabel3)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jLabel7))
						.addGroup(jPanel7Layout.createSequentialGroup()
							.addComponent(jLabel4)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jLabel8))
						.addGroup(jPanel7Layout.createSequentialGroup()
							.addComponent(jLabel5)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jLabel9)))
					.addContainerGap(490, Short.MAX_VALUE))
		);
		jPanel7Layout.setVerticalGroup(
			jPanel7Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel7Layout.createSequentialGroup()
					.addGroup(jPanel7Layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel2)
						.addComponent(jLabel6))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(jPanel7Layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel3)
						.addComponent(jLabel7))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(jPanel7Layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel4)
						.addComponent(jLabel8))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(jPanel7Layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel5)
						.addComponent(jLabel9))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// Instances tab: the table fills the top and the summary box sits below it at its
		// preferred height.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
						.addComponent(jScrollPane3, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 704, Short.MAX_VALUE)
						.addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);


		jTabbedPane1.addTab("Instances", jPanel1);

		jPanel4.setBorder(BorderFactory.createTitledBorder("Selected Attribute"));

		// Statistics model with two read-only columns, filled by jTable2MouseClicked.
		jTable1.setModel(new DefaultTableModel(
				new Object [][] {

				},
				new String [] {
						"Statistic", "Value"
				}
						) {
			private static final long serialVersionUID = 1L;
			boolean[] canEdit = new boolean [] {
					false, false
			};

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit [columnIndex];
			}
		});
		jScrollPane1.setViewportView(jTable1);

		jPanel5.setBackground(new Color(255, 255, 255));
		// Cards switch between the "Select an attribute" prompt, the bar plot and the scatter
		// plot. The first card added, "default", is the one shown at start.
		jPanel5.setLayout(new CardLayout());

		jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel10.setText("Select an attribute");

		GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
		jPanel9.setBackground(new Color(255, 255, 255));
		jPanel9.setLayout(jPanel9Layout);
		jPanel9Layout.setHorizontalGroup(
			jPanel9Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel9Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
					.addContainerGap())
		);
		jPanel9Layout.setVerticalGroup(
			jPanel9Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel9Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
					.addContainerGap())
		);

		jPanel5.add(jPanel9, "default");

		GroupLayout jPanelScatterPlotLayout = new GroupLayout(jPanelScatterPlot);
		jPanelScatterPlot.setLayout(jPanelScatterPlotLayout);
		jPanelScatterPlotLayout.setHorizontalGroup(
			jPanelScatterPlotLayout.createParallelGroup(Alignment.LEADING)
				.addGap(0, 316, Short.MAX_VALUE)
		);
		jPanelScatterPlotLayout.setVerticalGroup(
			jPanelScatterPlotLayout.createParallelGroup(Alignment.LEADING)
				.addGap(0, 239, Short.MAX_VALUE)
		);
		jPanel5.add(jPanelScatterPlot, "scatterplot");


		GroupLayout jPanelBarPlotLayout = new GroupLayout(jPanelBarPlot);
		jPanelBarPlot.setLayout(jPanelBarPlotLayout);
		jPanelBarPlotLayout.setHorizontalGroup(
			jPanelBarPlotLayout.createParallelGroup(Alignment.LEADING)
				.addGap(0, 316, Short.MAX_VALUE)
		);
		jPanelBarPlotLayout.setVerticalGroup(
			jPanelBarPlotLayout.createParallelGroup(Alignment.LEADING)
				.addGap(0, 239, Short.MAX_VALUE)
		);
		jPanel5.add(jPanelBarPlot, "barplot");
		
		

		// Item order must match BAR_PLOT_INDEX and SCATTER_PLOT_INDEX.
		jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Bar plot", "Scatter plot" }));
		jComboBox1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jComboBox1ActionPerformed(evt);
			}
		});

		jComboBox4.setModel(new DefaultComboBoxModel(new String[] { "dato1", "dato2" }));
		jComboBox4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			}
		});

		jLabel0.setText("Compare");

		jLabel1.setText("Plot type");

		jButton10.setText("Export");
		// Image export stays disabled until an attribute is clicked, since no plot card is shown
		// before that.
		jButton10.setEnabled(false);
		jButton10.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButton10MouseClicked(evt);
			}
		});

		// Selected Attribute panel: statistics table on top, plot controls in one row, then the
		// plot area taking the rest of the height.
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel4Layout.createSequentialGroup()
							.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(jButton10, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
						.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(jPanel4Layout.createSequentialGroup()
							.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
							.addGap(2, 2, 2)))
					.addGap(10, 10, 10))
		);
		jPanel4Layout.setVerticalGroup(
			jPanel4Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup()
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
					.addGap(12, 12, 12)
					.addGroup(jPanel4Layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jButton10))
					.addGap(12, 12, 12)
					.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap())
		);

		// Attributes model; only the Selected tick box can be edited.
		jTable2.setModel(new DefaultTableModel(
				new Object [][] {

				},
				new String [] {
						"No.", "Selected", "Name"
				}
						) {
			private static final long serialVersionUID = 1L;
			@SuppressWarnings("rawtypes")
			Class[] types = new Class [] {
					Integer.class, Boolean.class, String.class
			};
			boolean[] canEdit = new boolean [] {
					false, true, false
			};

			@SuppressWarnings({ "rawtypes", "unchecked" })
			public Class getColumnClass(int columnIndex) {
				return types [columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit [columnIndex];
			}
		});
		jTable2.setAutoCreateColumnsFromModel(false);
		jTable2.getTableHeader().setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Clicking a row shows that attribute's statistics and plot.
		jTable2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jTable2MouseClicked(evt);
			}
		});
		// Releasing a key with a row selected refreshes the same view, so moving with the arrow
		// keys follows the selection. Null is passed because that handler does not read the event.
		jTable2.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent evt){
				if(jTable2.getSelectedRows().length>0)
					jTable2MouseClicked(null);
			}
		});
		// Clicking a header sorts the attributes by that column.
		jTable2.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jTable2HeaderMouseClicked(evt);
			}
		});
		jScrollPane2.setViewportView(jTable2);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
					.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
						.addComponent(jPanel4, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addGap(8, 8, 8)
							.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)))
					.addContainerGap())
		);

		jTabbedPane1.addTab("Attributes", jPanel2);

		jPanel8.setBorder(null);

		jButton6.setText("Filter");
		jButton6.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButton6MouseClicked(evt);
			}
		});

		// The second bound is editable only when Ranged is ticked for a statistic filter.
		jTextField4.setEditable(false);
		// jButton6MouseClicked switches on this index order: 0 filters by name, 1 to 4 by a
		// statistic, and a sixth item may be added later for identifiers.
		jComboBox3.setModel(new DefaultComboBoxModel(new String[] { "Att. name", "Maximum", "Minimum", "Mean", "StdDev" }));
		jComboBox3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jComboBox3ActionPerformed(evt);
			}
		});

		jCheckBox2.setText("Ranged");
		jCheckBox2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jCheckBox2MouseClicked(evt);
			}
		});
		// Ranged starts disabled because the first filter kind, name, takes no range.
		jCheckBox2.setEnabled(false);

		jButton7.setText("Reset");
		jButton7.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButton7MouseClicked(evt);
			}
		});

		jButton8.setText("Export");
		
		jButton8.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButton8MouseClicked(evt);
			}
		});

		jButton9.setText("Remove");
		jButton9.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jButton9MouseClicked(evt);
			}
		});

		// Toolbar: filter controls on the left, a stretchable gap, then Reset, Remove and Export
		// on the right.
		GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
		jPanel8.setLayout(jPanel8Layout);
		jPanel8Layout.setHorizontalGroup(
			jPanel8Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel8Layout.createSequentialGroup()
					.addComponent(jCheckBox2)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jButton6, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED, 169, Short.MAX_VALUE)
					.addComponent(jButton7, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jButton9)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jButton8, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
		);
		jPanel8Layout.setVerticalGroup(
			jPanel8Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel8Layout.createSequentialGroup()
					.addGap(1, 1, 1)
					.addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jCheckBox2)
						.addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(jPanel8Layout.createParallelGroup(Alignment.BASELINE)
							.addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jButton6)
							.addComponent(jButton8)
							.addComponent(jButton9)
							.addComponent(jButton7)))
					.addContainerGap(13, Short.MAX_VALUE))
		);

		// The toolbar sits above the tabbed pane, and both span the panel's width.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jTabbedPane1, Alignment.TRAILING)
						.addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
					.addContainerGap())
		);

	}

	/**
	 * Sorts jTable3 by the model column under the click, so sorting follows the right column even
	 * after columns are dragged into a new order.
	 */
	private void jTable3HeaderMouseClicked(MouseEvent evt) {
		ExtendedJTable table = (ExtendedJTable) ((JTableHeader) evt.getSource()).getTable();
		TableColumnModel colModel = table.getColumnModel();
		int vColIndex = colModel.getColumnIndexAtX(evt.getX());
		int mColIndex = table.convertColumnIndexToModel(vColIndex);

		// Return if not clicked on any column header
		if (vColIndex == -1) { return; }
		table.sortAllRowsBy(mColIndex);
	}


	/**
	 * Same header sort as for jTable3, applied to the attributes table.
	 */
	private void jTable2HeaderMouseClicked(MouseEvent evt) {
		ExtendedJTable table = (ExtendedJTable) ((JTableHeader) evt.getSource()).getTable();
		TableColumnModel colModel = table.getColumnModel();
		int vColIndex = colModel.getColumnIndexAtX(evt.getX());
		int mColIndex = table.convertColumnIndexToModel(vColIndex);

		// Return if not clicked on any column header
		if (vColIndex == -1) { return; }
		table.sortAllRowsBy(mColIndex);
	}

	/**
	 * Saves the plot card chosen in jComboBox1 as an image file picked in a save dialog.
	 */
	private void jButton10MouseClicked(MouseEvent evt) {
		JFileChooser fc = new JFileChooser();
		String jpgFiles="JPEG Files";
		String pngFiles="PNG Files";
		FileFilter filter1 = new ExtensionFileFilter(jpgFiles, new String[] { "JPEG" });
		FileFilter filter2 = new ExtensionFileFilter(pngFiles, new String[] { "PNG" });
		fc.setFileFilter(filter1);
		// The second call leaves the PNG filter as the current one when the dialog opens.
		fc.setFileFilter(filter2);
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			JComponentWriter jcw=null;
			String ext;
			// The format follows the filter active when the dialog closes. Any filter other than
			// JPEG, such as All Files, gives PNG.
			if(fc.getFileFilter().getDescription().equalsIgnoreCase(jpgFiles)){
				ext="jpeg";
				jcw=new JPEGWriter();
				((JPEGWriter) jcw).setBackground(Color.BLACK);
			}else{
				ext="png";
				jcw=new PNGWriter();
				((PNGWriter) jcw).setBackground(Color.WHITE);
			}

			// The extension check is case sensitive. For example, plot.PNG is saved as
			// plot.PNG.png, while plot.png is kept as typed.
			if(!file.getAbsolutePath().endsWith(ext))
				file=new File(file.getAbsolutePath()+"."+ext);
			try {
				if(jComboBox1.getSelectedIndex() == BAR_PLOT_INDEX)
					JComponentWriter.toOutput(jcw, jPanelBarPlot, file);
				else
					JComponentWriter.toOutput(jcw, jPanelScatterPlot, file);
				logger.info("Saving: " + file.getName());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "There was a ploblem saving the file:"+file.getName(), "Error!", JOptionPane.ERROR_MESSAGE);
				logger.info("There was a ploblem saving the file:"+file.getName());
				e.printStackTrace();
			}
		} else {
			logger.info("Save command cancelled by the user");
		}
	}

	/**
	 * Applies the filter kind chosen in jComboBox3 to the attributes or instances table, using
	 * jTextField3 and, when ranged, jTextField4. It then refreshes the summary.
	 */
	private void jButton6MouseClicked(MouseEvent evt) {
		int i=jComboBox3.getSelectedIndex();
		String val1=jTextField3.getText();
		String val2=jTextField4.getText();
		Boolean ranged=jCheckBox2.isSelected();
		try {
			// Statistic items 1 to 4 map to getStatValue codes 2 to 5 (max, min, mean, stdDev),
			// and the attribute name sits in jTable2 column 2.
			switch (i) {
			case 0:
				removeFilteredAttributes(jTable2,2,val1);
				// The statistics table is reset after each attribute filter, since the attribute
				// it described may no longer be listed.
				jTable1.resetJTable();
				break;
			case 1:
				removeFilteredAttributeValues(ranged,2,jTable2,2,val1,val2);
				jTable1.resetJTable();
				break;
			case 2:
				removeFilteredAttributeValues(ranged,3,jTable2,2,val1,val2);
				jTable1.resetJTable();
				break;
			case 3:
				removeFilteredAttributeValues(ranged,4,jTable2,2,val1,val2);
				jTable1.resetJTable();
				break;
			case 4:
				removeFilteredAttributeValues(ranged,5,jTable2,2,val1,val2);
				jTable1.resetJTable();
				break;
			case 5:
				// Sixth item, the identifier name: filters the instance rows by column 2.
				jTable3.removeFilteredInstances(2,val1);
				break;
			}
			updateSummary();
		}catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Value must be a number", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Without a range, keeps rows whose rounded statistic is at most value: value 10 keeps a max
	 * of 10.0 and removes 10.01. With a range, keeps statistics between the two bounds inclusive,
	 * in either order: bounds 10 and 2 keep 2 to 10.
	 */
	private void removeFilteredAttributeValues(boolean ranged, int filterIndex,JTable table,
			int col, String value, String alt) {
		DefaultTableModel dtmTable = (DefaultTableModel) table.getModel();

		List<Integer> l = new ArrayList<Integer>();
		for(int i=0; i<dtmTable.getRowCount(); i++){
			// Each row's name is looked up in the Instances, so the name column must still match
			// an attribute there.
			Attribute att = matrix.getIns().attribute((String)dtmTable.getValueAt(i, col));
			Double stat = getStatValue(filterIndex, att);
			if(ranged){
				if(stat<Math.min(Double.valueOf(alt),Double.valueOf(value)) || stat>Math.max(Double.valueOf(alt),Double.valueOf(value)))
					l.add(i);
			}else {
				if(stat>Double.valueOf(value))
					l.add(i);
			}
		}

		// Removes from the highest index down, so the indices still waiting keep pointing at the
		// same rows. For rows 1 and 3, row 3 goes first.
		for (int i=l.size()-1; i>=0; i--){
			dtmTable.removeRow((l.get(i)));
		}

	}

	

	/**
	 * Reads one of Weka's numeric statistics for att by code: 2 max, 3 min, 4 mean, 5 stdDev. Any
	 * other code yields 0.0.
	 */
	private Double getStatValue(int filterIndex, Attribute att) {

		Double toret=0.0;
		switch (filterIndex) {

		case 2:
			toret=matrix.getIns().attributeStats(att.index()).numericStats.max;
			break;
		case 3:
			toret=matrix.getIns().attributeStats(att.index()).numericStats.min;
			break;
		case 4:
			toret=matrix.getIns().attributeStats(att.index()).numericStats.mean;
			break;
		case 5:
			toret=matrix.getIns().attributeStats(att.index()).numericStats.stdDev;
			break;
		}

		
		// Statistics are cut to five characters (keeping sign, integer digits and exponent) before
		// comparing, so the filter compares the same rounded text the statistics table shows. For
		// example, 0.123456 becomes 0.123 and 12345.67 becomes 12345.
		return Double.valueOf(reduceRangeValue(String.valueOf(toret),5));
	}

	/**
	 * Keeps only rows whose text in col contains value, ignoring case. For example, "gen" keeps
	 * "Gene" and drops "cell"; an empty value keeps every row.
	 */
	private void removeFilteredAttributes(JTable table,int col,String value) {
		DefaultTableModel dtmTable = (DefaultTableModel) table.getModel();

		List<Integer> l = new ArrayList<Integer>();
		for(int i=0; i<dtmTable.getRowCount(); i++){
			if(!((String)dtmTable.getValueAt(i, col)).toLowerCase().contains(value.toLowerCase()))
				l.add(i);
		}

		for (int i=l.size()-1; i>=0; i--){
			dtmTable.removeRow(l.get(i));
		}

	}

	/**
	 * Removes the ticked rows of the table on the current tab after confirmation. Tab index 0 is
	 * Instances, and any other index is Attributes.
	 */
	private void jButton9MouseClicked(MouseEvent evt) {
		int pane=jTabbedPane1.getSelectedIndex();
		if(pane==0) { //instances
			try{
				// Throws when nothing is ticked, and the catch below turns that into a warning.
				checkForSelectedRows(jTable3);
				int n = JOptionPane.showConfirmDialog(
						this,
						"Are you sure that you wanna remove these Instances?",
						"",
						JOptionPane.YES_NO_OPTION);
				if(n==JOptionPane.YES_OPTION){
					removeSelectedRows(jTable3);
					updateSummary();
				}
			}catch (Exception e) {
				JOptionPane.showMessageDialog(this, "At least one instance row must be marked", "Warning", JOptionPane.WARNING_MESSAGE);

			}
		}
		else { //atts
			try{
				checkForSelectedRows(jTable2);
				int n = JOptionPane.showConfirmDialog(
						this,
						"Are you sure that you wanna remove these Attributes?",
						"",
						JOptionPane.YES_NO_OPTION);
				if(n==JOptionPane.YES_OPTION){
					removeSelectedRows(jTable2);
					jTable1.resetJTable();
					// The shown plot may belong to a removed attribute. The prompt card therefore
					// returns, and image export is disabled until another attribute is clicked.
					CardLayout cl = (CardLayout) (jPanel5.getLayout());
					cl.show(jPanel5, "default");
					jButton10.setEnabled(false);
					updateSummary();
				}
			}catch (Exception e) {
				JOptionPane.showMessageDialog(this, "At least one attribute row must be marked", "Warning", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Counts rows whose Selected column (index 1) is ticked, and throws a plain Exception when
	 * there are none. The column must hold Boolean values, as the table models declare.
	 */
	private int checkForSelectedRows(JTable table) throws Exception {
		DefaultTableModel dtmTable = (DefaultTableModel) table.getModel();

		List<Integer> l = new ArrayList<Integer>();
		for(int i=0; i<dtmTable.getRowCount(); i++){
			if(((Boolean)dtmTable.getValueAt(i, 1)).equals(true))
				l.add(i);
		}
		if(l.isEmpty())
			throw new Exception();
		else
			return l.size();
	}

	/**
	 * Uses the same tick test as checkForSelectedRows, then deletes those rows from the highest
	 * index down.
	 */
	private void removeSelectedRows(JTable table) {
		DefaultTableModel dtmTable = (DefaultTableModel) table.getModel();

		List<Integer> l = new ArrayList<Integer>();
		for(int i=0; i<dtmTable.getRowCount(); i++){
			if(((Boolean)dtmTable.getValueAt(i, 1)).equals(true))
				l.add(i);
		}

		for (int i=l.size()-1; i>=0; i--){
			dtmTable.removeRow(l.get(i));
		}

	}

	/**
	 * Asks for confirmation, then rebuilds the current tab's tables from the Instances through
	 * resetInstancesTab or resetAttributesTab.
	 */
	private void jButton7MouseClicked(MouseEvent evt) {
		int pane=jTabbedPane1.getSelectedIndex();
		if(pane==0){ //instances
			int n = JOptionPane.showConfirmDialog(
					this,
					"Are you sure that you wanna reset the Instances data?",
					"",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION){
				resetInstancesTab();
				updateSummary();
			}
		}
		else {//atts
			int n = JOptionPane.showConfirmDialog(
					this,
					"Are you sure that you wanna reset the Attributes data?",
					"",
					JOptionPane.YES_NO_OPTION);
			if(n==JOptionPane.YES_OPTION)
				resetAttributesTab();
			CardLayout cl = (CardLayout) (jPanel5.getLayout());
			cl.show(jPanel5, "default");
			jButton10.setEnabled(false);
			updateSummary();
		}
	}

	/**
	 * Recounts the summary from the table rows, so filters, removals and relevance edits show up.
	 * A row is relevant when its last column equals "Relevant"; every other row is non-relevant.
	 * The attribute count is jTable2's row count, which leaves out the class and identifier
	 * attributes.
	 */
	private void updateSummary() {
		DefaultTableModel dtmTableAtt = (DefaultTableModel) jTable2.getModel();
		int attNumber = dtmTableAtt.getRowCount();

		DefaultTableModel dtmTableIns = (DefaultTableModel) jTable3.getModel();
		
		int instanceNumber =dtmTableIns.getRowCount();
		int relevantDocuments=0;
		for (int i=0; i<dtmTableIns.getRowCount(); i++){
			if (RELEVANCE_VALUES[1].equals(dtmTableIns.getValueAt(i, dtmTableIns.getColumnCount()-1)))
				relevantDocuments++;
		}
		int nonRelevantDocuments = instanceNumber - relevantDocuments;
		jLabel6.setText(String.valueOf(instanceNumber));
		jLabel7.setText(String.valueOf(attNumber));
		jLabel8.setText(String.valueOf(relevantDocuments));
		jLabel9.setText(String.valueOf(nonRelevantDocuments));
	}

	/**
	 * updateInsancesTab appends rows, so the table is reset before it runs.
	 */
	private void resetInstancesTab() {
		jTable3.resetJTable();
		updateInsancesTab();
	}

	/**
	 * Also resets the statistics table, since no attribute is selected after the rebuild.
	 */
	private void resetAttributesTab() {
		jTable1.resetJTable();
		jTable2.resetJTable();
		updateAttributesTab();
	}

	/**
	 * Writes the matrix as ARFF or CSV, keeping only the attributes named in jTable2 column 2 and
	 * the instances numbered in jTable3 column 0. The rows left after filtering and removal
	 * therefore decide what goes into the file.
	 */
	private void jButton8MouseClicked(MouseEvent evt) {
		JFileChooser fc = new JFileChooser();
		String arrfFiles="ARFF Files";
		String csvfFiles="CSV Files";
		FileFilter filter1 = new ExtensionFileFilter(arrfFiles, new String[] { "ARFF" });
		FileFilter filter2 = new ExtensionFileFilter(csvfFiles, new String[] { "CSV" });
		fc.setFileFilter(filter1);
		fc.setFileFilter(filter2);
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String ext;
			// The choice follows the active filter; anything but ARFF, such as All Files, writes
			// CSV.
			if(fc.getFileFilter().getDescription().equalsIgnoreCase(arrfFiles)){
				matrix.setFormat(FormatFile.arff);
				ext=".arff";
			}
			else{
				matrix.setFormat(FormatFile.csv);
				ext=".csv";
			}
			// The extension check is case sensitive. For example, out.CSV becomes out.CSV.csv.
			if(!file.getAbsolutePath().endsWith(ext))
				file=new File(file.getAbsolutePath()+ext);
			matrix.doWriteFiltered(jTable2.getColumnStringValues(2), jTable3.getColumnIntValues(0), file);
			logger.info("Saving: " + file.getName());
		} else {
			logger.info("Save command cancelled by the user");
		}
	}

	/**
	 * Ranged only controls whether the upper-bound field is editable; unticking it keeps the
	 * field's text.
	 */
	private void jCheckBox2MouseClicked(MouseEvent evt) {
		if(jCheckBox2.isSelected())
			jTextField4.setEditable(true);
		else
			jTextField4.setEditable(false);
	}
	
	/**
	 * Shows the plot and five rounded statistics for the attribute on the selected row. evt may be
	 * null when the key listener calls this.
	 */
	private void jTable2MouseClicked(MouseEvent evt) {
		Instances is = matrix.getIns();
			
		Attribute att = is.attribute(getSelectedAttributeName());
		updatePlot(att.index());
		jButton10.setEnabled(true);
		AttributeStats attStats = is.attributeStats(att.index());
		Double min= attStats.numericStats.min;
		Double max= attStats.numericStats.max;
		Double mean=attStats.numericStats.mean;
		Double stdDev=attStats.numericStats.stdDev;
		// Variance is computed by Instances.variance rather than taken from numericStats.
		Double variance=is.variance(att);
		jTable1.resetJTable();
		DefaultTableModel dtmTable1 = (DefaultTableModel) jTable1.getModel();
		
		// Each value is shortened by reduceRangeValue; for example, a stdDev of 2.718281 shows as
		// 2.718.
		dtmTable1.insertRow(dtmTable1.getRowCount(), new Object[]{"Minimum",reduceRangeValue(String.valueOf(min),5)});
		dtmTable1.insertRow(dtmTable1.getRowCount(), new Object[]{"Maximum",reduceRangeValue(String.valueOf(max),5)});
		dtmTable1.insertRow(dtmTable1.getRowCount(), new Object[]{"Mean",reduceRangeValue(String.valueOf(mean),5)});
		dtmTable1.insertRow(dtmTable1.getRowCount(), new Object[]{"stdDev",reduceRangeValue(String.valueOf(stdDev),5)});
		dtmTable1.insertRow(dtmTable1.getRowCount(), new Object[]{"Variance",reduceRangeValue(String.valueOf(variance),5)});
	}	

	/**
	 * Keeps the first range characters of the digits when the text is longer than range, never
	 * cutting the sign, the integer digits or the exponent. For example, "3.14159"
	 * becomes "3.141" and "2.5" stays as it is.
	 */
	private String reduceRangeValue(String s, int range) {
		// The exponent part, if any, is split off so only the digits before it are shortened. For
		// example, "1.2345678E-5" gives the mantissa "1.2345678".
		int e = s.indexOf('E');
		String mantissa = e<0 ? s : s.substring(0, e);
		// The kept length grows by one for a minus sign and is never below the position of the
		// decimal point, so integer digits survive. For example, "-3.14159" keeps 6 characters as
		// "-3.141", and "123456.7" keeps 6 as "123456". Without a point, indexOf gives -1 and
		// range alone applies.
		int keep = Math.max(range + (mantissa.startsWith("-") ? 1 : 0), mantissa.indexOf('.'));
		if(mantissa.length()>keep)
			mantissa = mantissa.substring(0, keep);
		// The exponent is put back unchanged, so "1.2345678E-5" becomes "1.234E-5".
		return e<0 ? mantissa : mantissa + s.substring(e);
	}
	
	/**
	 * Returns the name in column 2 of the selected attributes row. With no selection the row index
	 * is -1, and the model lookup throws the declared ArrayIndexOutOfBoundsException.
	 */
	private String getSelectedAttributeName() throws ArrayIndexOutOfBoundsException{
		
		int selectedRow = jTable2.getSelectedRow();
		DefaultTableModel dtmTable2 = (DefaultTableModel) jTable2.getModel();
		return (String)dtmTable2.getValueAt(selectedRow, 2);
	}


	/**
	 * Redraws the current attribute with the newly chosen plot type. With no attribute selected,
	 * the exception from getSelectedAttributeName is swallowed and nothing changes.
	 */
	private void jComboBox1ActionPerformed(ActionEvent evt) {
		Instances is = matrix.getIns();
		try{
			Attribute att = is.attribute(getSelectedAttributeName());
			updatePlot(att.index());
		}catch (ArrayIndexOutOfBoundsException e) {
			
		}
		
	}

	/**
	 * Ranged is only offered for the statistic filters at indexes 1 to 4. The name and identifier
	 * filters disable it and lock the upper bound, while the tick itself is kept for when a
	 * statistic is picked again.
	 */
	private void jComboBox3ActionPerformed(ActionEvent evt) {
		if(jComboBox3.getSelectedIndex()>0 && jComboBox3.getSelectedIndex()<5){
			jCheckBox2.setEnabled(true);
			if (jCheckBox2.isSelected())
				jTextField4.setEditable(true);
		}
		else{
			jCheckBox2.setEnabled(false);
			jTextField4.setEditable(false);
		}
	}

	/**
	 * Popup for the instances table; created in initComponents and given its browse item by
	 * addBrowserPoppup.
	 */
	private JPopupMenu jPopupMenu;


}
