/*
 * Modal dialog that shows the viewer's pileup (gpFiles) and interval (bedFiles) files as two
 * tables, each row holding a file name and a checkbox. On accept, each ticked row's name is mapped
 * back to its File through stringToPileup or stringToInterval. That File is handed to
 * genomicViewer.removeFile with the matching collection, and then the dialog closes; cancel closes
 * without changes.
 */
package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog to remove some files from the viewer
 * 
 */
class RemoveTracksDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	GenomicViewer genomicViewer;
	JComboBox combo;
	JButton aceptar;
	JButton cancelar;
	JPanel principal = new JPanel(new BorderLayout());
	JPanel pileups;
	JPanel intervals;
	JPanel boton;
	JList pileupFilesJL;
	JList intervalFilesJL;
	public JTable pileupTable;
	public JTable intervalTable;
	/**
	 * Keyed by File.getName(), so two pileup files with the same name in different folders share
	 * one key: both get rows, but both rows map to the file added last.
	 */
	public HashMap<String,File> stringToPileup = new HashMap<String, File>();
	public HashMap<String,File> stringToInterval = new HashMap<String, File>();
	
	DefaultTableModel pileupTM;
	DefaultTableModel intervalTM;

	/**
	 * Constructor
	 * 
	 * @param genomicViewer
	 *            viewer with all data
	 */
	public RemoveTracksDialog(GenomicViewer genomicViewer) {
		// The dialog is modal and owned by a new, unshown Frame, so a caller's setVisible(true)
		// blocks until accept or cancel disposes the dialog.
		super(new Frame(), "Remove track", true);
		this.genomicViewer = genomicViewer;
		// JLists parameters
		JPanel jlistsPane = new JPanel();
		jlistsPane.setLayout(new BoxLayout(jlistsPane, BoxLayout.Y_AXIS));
		pileups = new JPanel();
		pileups.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Pileups"));
        pileupFilesJL= new JList(this.genomicViewer.gpFiles);
		intervals = new JPanel();
		intervals.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Intervals"));
		intervalFilesJL = new JList(genomicViewer.bedFiles);

		// Both table builders read genomicViewer, so they must run after it is assigned; they also
		// create pileupTM and intervalTM, which the accept listener reads.
		createPileupTable(pileups);
		createIntervalTable(intervals);

		boton = new JPanel(new GridLayout(1, 2));
		aceptar = new JButton("Aceptar");
		cancelar = new JButton("Cancelar");
		boton.add(aceptar);
		boton.add(cancelar);
		JScrollPane pileupTableScroll = new JScrollPane(pileups);
		pileupTableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		pileupTableScroll.setPreferredSize(new Dimension(getWidth(), 100));
		JScrollPane intervalTableScroll = new JScrollPane(intervals);
		intervalTableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jlistsPane.add(pileupTableScroll);
		jlistsPane.add(intervalTableScroll);
		principal.add("Center", jlistsPane);

		principal.add("South", boton);
		// TODO mirar layout adecuado
		getContentPane().add(principal);
		// pack() comes before getSize() so that the centering below uses the laid-out size.
		pack();
		setResizable(false);

		// Se obtienen el tamano de la pantalla y el cuadro para centrarlo
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension cuadro = this.getSize();
		// Centres the dialog: on a 1920x1080 screen a 400x300 dialog is placed at (760, 390).
		this.setLocation((pantalla.width - cuadro.width) / 2,
				(pantalla.height - cuadro.height) / 2);

		aceptar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				for(int i = 0;i<RemoveTracksDialog.this.pileupTM.getRowCount();i++){
					// Rows start with null in the checkbox column, so Boolean.TRUE.equals counts
					// only rows the user ticked and treats null as unticked.
					if(Boolean.TRUE.equals(RemoveTracksDialog.this.pileupTM.getValueAt(i,1))){
						// The row's file name is turned back into its File; the loop reads only
						// the table model, so removals from gpFiles do not shift the rows being
						// scanned.
						genomicViewer.removeFile(stringToPileup.get(RemoveTracksDialog.this.pileupTM.getValueAt(i,0)), RemoveTracksDialog.this.genomicViewer.gpFiles);
					}
				}
				for(int i = 0;i<RemoveTracksDialog.this.intervalTM.getRowCount();i++){
					if(Boolean.TRUE.equals(RemoveTracksDialog.this.intervalTM.getValueAt(i,1))){
						genomicViewer.removeFile(stringToInterval.get(RemoveTracksDialog.this.intervalTM.getValueAt(i,0)), RemoveTracksDialog.this.genomicViewer.bedFiles);
					}
				}
				RemoveTracksDialog.this.dispose();
			}
		});

		cancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				RemoveTracksDialog.this.dispose();
			}
		});


		
		ImageIcon iC;
		// Icons are looked up next to this class. Any exception, such as one from a missing
		// resource, is swallowed and the buttons keep their text; if the first icon fails, the
		// second is not tried.
		try {
			iC = new ImageIcon(getClass().getResource("icons/dialog-ok-apply.png"));
		
		aceptar.setIcon(iC);
		iC = new ImageIcon(getClass().getResource("icons/dialog-close.png"));
		cancelar.setIcon(iC);
		} catch (Exception e) {
		}

	}
	
	public void createPileupTable(JPanel panel){
		// Column 1 reports Boolean.class so the JTable draws and edits it as a checkbox; column 0
		// keeps the default class.
		pileupTM = new DefaultTableModel() {
			@Override
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				}
				return super.getColumnClass(columnIndex);
			}
		};
		Object[] columnas = new Object[2];
		Object[] valores = new Object[2];
		columnas[0] = "Fichero";
		columnas[1] = "Borrar";
		pileupTM.setColumnIdentifiers(columnas);
		pileupTable = new JTable();
		// TODO comprobar si meter esto
		pileupTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileupTable.setModel(pileupTM);
		for (File f : genomicViewer.gpFiles) {
			valores[0] = f.getName();
			stringToPileup.put(f.getName(), f);
			// addRow copies valores into a new row, so the array can be reused; slot 1 is never
			// set, which leaves each row's checkbox null.
			pileupTM.addRow(valores);
		}

		panel.add(pileupTable);
	}
	
	public void createIntervalTable(JPanel panel){
		// Mirrors createPileupTable for the viewer's bedFiles, filling stringToInterval and
		// intervalTM.
		intervalTM =new DefaultTableModel() {
			@Override
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == 1) {
					return Boolean.class;
				}
				return super.getColumnClass(columnIndex);
			}
		};
		Object[] columnas = new Object[2];
		Object[] valores = new Object[2];
		columnas[0] = "Fichero";
		columnas[1] = "Borrar";
		intervalTM.setColumnIdentifiers(columnas);
		intervalTable = new JTable();
		// TODO comprobar si meter esto
		intervalTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		intervalTable.setModel(intervalTM);

		for (File f : genomicViewer.bedFiles) {
			valores[0] = f.getName();
			stringToInterval.put(f.getName(), f);
			intervalTM.addRow(valores);
		}

		panel.add(intervalTable);
	}
}
