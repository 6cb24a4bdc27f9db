/*
 * Modal dialog that lets the user choose which pileup column the genomic viewer's right panel
 * displays. createPileupOptions fills a list of labels and a map from each label to its column
 * number (2 to 9). The constructor shows the labels in a JList, preselects the current column and
 * centres the dialog on screen. Aceptar maps the selected label to its number and passes it to the
 * panel before closing; Cancelar only closes.
 */
package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Diálogo de configuración de las pistas de visualización genómica.
 *
 */
class TracksOptionsDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    GenomicViewer genomicViewer;

    JComboBox combo;
    JButton aceptar, cancelar;

    JPanel principal = new JPanel(new BorderLayout());
    JPanel pileups, intervals, boton;
    JList pileupOptions, intervalFilesJL;

    
    /**
     * Labels in display order; list index i stands for pileup column i+2.
     */
    public Vector <String> pileupcolums = new Vector<String>();
    /**
     * Maps each label to its pileup column number; the keys must match the labels exactly for the
     * lookup in Aceptar to succeed.
     */
    public HashMap <String, Integer> pileupColumsHM = new HashMap<String, Integer>();
    
    
    /**
     * Genera el diálogo y preselecciona la columna del pileup que se muestra actualmente.
     */
    public TracksOptionsDialog(GenomicViewer _genomicViewer) {
        // The dialog is modal, so a caller's setVisible(true) blocks until one of the buttons
        // calls dispose.
        super(new Frame(), "Remove track", true);
        this.genomicViewer=_genomicViewer;
        principal.setLayout(new BoxLayout(principal, BoxLayout.Y_AXIS));
        pileups = new JPanel();
        pileups.setLayout(new BoxLayout(pileups, BoxLayout.Y_AXIS));
        pileups.setBorder(BorderFactory.createTitledBorder(BorderFactory.
                createEtchedBorder(), "Pileups"));
        
        pileups.add(new JLabel("Display .pileup colum: "));
        
        // Must run before the JList is built from the vector, or the list would show no entries.
        createPileupOptions();
        pileupOptions = new JList(pileupcolums);
        pileups.add(pileupOptions);
        // For example, column 7 gives index 5, "Depth". Any exception is ignored and the dialog
        // opens with nothing selected.
        try{
        	// Las columnas seleccionables empiezan en la columna 2 del pileup
        	pileupOptions.setSelectedIndex(this.genomicViewer.rightPanel.getpileupColumnToDisplay()-2);
        }
        catch (Exception e){
        }
           
        boton = new JPanel(new GridLayout(1, 2));
        aceptar = new JButton("Aceptar");
        cancelar = new JButton("Cancelar");
        boton.add(aceptar);
        boton.add(cancelar);

        principal.add(pileups);
        principal.add(boton);
        getContentPane().add(principal);

        pack();
        setResizable(false);
        Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension cuadro = getSize();
        // Centres the packed dialog: a 1920-pixel-wide screen and a 300-pixel dialog give x = 810.
        setLocation((pantalla.width - cuadro.width) / 2,
                (pantalla.height - cuadro.height) / 2);

        aceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// With no selection the panel's column is left unchanged.
            	if (!pileupOptions.isSelectionEmpty()){
            		genomicViewer.rightPanel.setpileupColumnToDisplay(pileupColumsHM.get(pileupOptions.getSelectedValue()));
            	}            					
                dispose();
            }
        });

        cancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }
    
    
    
    /**
     * The order of the adds fixes the list indices, which the constructor's offset of 2 relies on.
     */
    public void createPileupOptions(){
    	
    	pileupcolums.add("Ref");
    	pileupcolums.add("Cons.");
    	pileupcolums.add("Phred Cons.");
    	pileupcolums.add("SNP Quality");
    	pileupcolums.add("RMS reads");
    	pileupcolums.add("Depth");
    	pileupcolums.add("Read Bases");
    	pileupcolums.add("Read Qualities");
    	
    	pileupColumsHM.put("Ref", 2);
    	pileupColumsHM.put("Cons.", 3);
    	pileupColumsHM.put("Phred Cons.", 4);
    	pileupColumsHM.put("SNP Quality", 5);
    	pileupColumsHM.put("RMS reads", 6);
    	pileupColumsHM.put("Depth", 7);
    	pileupColumsHM.put("Read Bases", 8);
    	pileupColumsHM.put("Read Qualities", 9);
    	
    }
}
