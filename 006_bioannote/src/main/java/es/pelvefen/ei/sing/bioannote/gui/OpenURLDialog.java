package es.pelvefen.ei.sing.bioannote.gui;

import es.pelvefen.ei.sing.bioannote.AboutFrame;
import es.pelvefen.ei.sing.bioannote.gui.dialogs.SourceSelectionDialog;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedInterval;
import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedString;
import es.pelvefen.ei.sing.bioannote.medicalface.NCBOOntologiesReader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents the dialog to let the user choose one of the given concepts.
 */
public class OpenURLDialog extends JDialog{
	
	private static final long serialVersionUID = 1L;

	/** The dialog ok icon. */
	private static final ImageIcon DIALOG_OK = new ImageIcon(OpenURLDialog.class.getResource("/icons/dialog-ok-apply.png"));  
	
	/** The dialog cancel icon. */
	private static final ImageIcon DIALOG_CANCEL = new ImageIcon(OpenURLDialog.class.getResource("/icons/dialog-close.png"));  
	
	/** The dialog page html icon. */
	private static final ImageIcon DIALOG_PAGE_HTML = new ImageIcon(SourceSelectionDialog.class.getResource("/icons/BioTextViewer/page_html.PNG"));
	
	private static final ImageIcon ICON_IMAGE = new ImageIcon(SourceSelectionDialog.class.getResource("/icons/BioTextViewer/application_form_magnify.png"));
	
	
	/** Value to set if ok button is clicked. */
	public static final int OK = 1;
	
	/** Value to set if cancel button is clicked. */
	public static final int CANCEL = 2;
	
    /** The dialog status. */
    private int status = CANCEL;
	
	/** The annotated interval. */
	private AnnotatedInterval annotatedInterval;
	
	/** The annotated text tab. */
	private AnnotatedTextTab annotatetTextTab;
	
	/**
	 * Instantiates a new open url dialog.
	 *
	 * @param interval The annotated interval that contains the different concepts.
	 * @param aTT The annotated text tab where the annotated text is.
	 */
	public OpenURLDialog(AnnotatedInterval interval, AnnotatedTextTab aTT){
		super();
		this.annotatedInterval = interval;
		this.annotatetTextTab =  aTT;
		this.initialize();
		
		// Modal is set before the dialog is shown, so setVisible(true) blocks until the dialog is
		// disposed.
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Select concept");
		this.pack();
		this.setLocationRelativeTo(null);
		this.setIconImage(ICON_IMAGE.getImage());
	}
	
	/**
	 * Initialize.
	 */
	private void initialize(){
		JPanel contents = new JPanel();
		// Zero rows with three columns lets the grid grow by one row for each concept: concept,
		// source, view button.
		contents.setLayout(new GridLayout(0, 3));
		
		
		BorderLayout mainLayout = new BorderLayout();
		this.setLayout(mainLayout);
		this.add(new JPanel(), BorderLayout.NORTH);
		this.add(new JPanel(), BorderLayout.EAST);
		this.add(new JPanel(), BorderLayout.WEST);
		
		this.add(contents, BorderLayout.CENTER);
		contents.add(new JLabel("Concept   "));
		JLabel conceptLabel = new JLabel("Source");
		contents.add(conceptLabel);
		contents.add(new JLabel(" "));
		
		
		for (final AnnotatedString aS: this.annotatedInterval.getContepts()){	
			contents.add(new JLabel(aS.getAnnotatedString() +"   "));
			contents.add(new JLabel(NCBOOntologiesReader.getSourceString(aS.getSource())+"   "));
			JButton view = new JButton("View", DIALOG_PAGE_HTML);
			view.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Opening a concept closes the dialog, leaving status as CANCEL.
					OpenURLDialog.this.annotatetTextTab.addBroserTab(aS);						
					dispose();
				}
			});
			contents.add(view);
			fixSize(view, 60, 20);
		}		
		
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout());
		// The "Process text" button is never added to the panel, so status can never become OK
		// through the shown code.
		JButton ok = new JButton("Process text");
		ok.setIcon(DIALOG_OK);
		ok.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				status = OK;
				dispose();
			}
			
		});
		
		JButton cancel = new JButton("Close");
		cancel.setIcon(DIALOG_CANCEL);
		cancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		buttons.add(cancel);
		
		this.add(buttons, BorderLayout.SOUTH);
		
	}
	
	/**
	 * Open url in default web browser.
	 *
	 * @param url the url to open.
	 */
	public void openURL(String url){
		AboutFrame.openURL(url);
	}
	
	/**
	 * Gets the status of the dialog.
	 *
	 * @return the status
	 */
	public int getStatus() {
		return this.status;
	}
	
	/**
     * Fixes the size of the given component.
     *
     * @param component the component
     * @param width the specified width
     * @param height the specified height
     */
    private static final void fixSize(final Component component, final int width, final int height) {
        // Zero or negative dimensions keep the component's current size on that axis; if both are
        // non-positive nothing changes. For example, fixSize(c, 60, 0) fixes the width at 60 and
        // keeps the current height.
        if (component != null && (height > 0 || width > 0)) {
            final Dimension size = new Dimension(
                    width <= 0 ? component.getWidth() : width,
                    height <= 0 ? component.getHeight() : height
            );            
            component.setPreferredSize(size);
            component.setMinimumSize(size);
            component.setMaximumSize(size);
            // Preferred, minimum and maximum are all set so that no layout manager stretches or
            // shrinks the component.
            component.setSize(size);
        }
    }
}
