/*
 * Shows a modal dialog for choosing a font name and size from the lists in Resources, with the
 * font passed in preselected. The Apply button runs actionOK, which replaces the stored font only
 * when the choice differs, then sets the status to OK and disposes the dialog. Escape and Cancel
 * dispose it with the status left at CANCEL. Because the dialog is modal, a caller that shows it
 * can read getStatus, hasFontChanged and getFont once it returns.
 */
package es.pelvefen.ei.sing.bioannote.gui.dialogs;

import es.pelvefen.ei.sing.bioannote.gui.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class BioTextViewerSettingsDialog extends JDialog{

	
	private static final long serialVersionUID = 1L;
	private static final ImageIcon ICON_SETTINGS = new ImageIcon(SourceSelectionDialog.class.getResource("/icons/BioTextViewer/settingstrack.png"));
	private static final ImageIcon DIALOG_OK = new ImageIcon(SettingsDialog.class.getResource("/icons/dialog-ok-apply.png"));
	private static final ImageIcon DIALOG_CANCEL = new ImageIcon(SettingsDialog.class.getResource("/icons/dialog-close.png"));
	public static final int OK = 1;
	public static final int CANCEL = 2;
	/**
	 * Starts as CANCEL, so closing the window or pressing Escape reports a cancel; only the Apply
	 * handler sets OK.
	 */
	private int status = CANCEL;
	private JComboBox fontsCB;
	private JComboBox fontSizesCB;
	private boolean fontChanged=false;
	/**
	 * Holds the font passed in until actionOK replaces it, so getFont returns the original font
	 * when nothing was changed.
	 */
	private Font font;
	
	
	//GUI
	private JPanel contents,buttons;
	
	
	public BioTextViewerSettingsDialog(Font font){
		this.font=font;
		initialize();
	
		setModal(true);
		setResizable(false);
		setIconImage(ICON_SETTINGS.getImage());
		setTitle("Settings");
		pack();
		setLocationRelativeTo(null);
		addEscapeKey();
	}
	
	private void initialize(){
		
		contents = new JPanel();
		contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));
		BorderLayout mainLayout=new BorderLayout();
		setLayout(mainLayout);
		add(new JPanel(), BorderLayout.NORTH);		
		add(new JPanel(), BorderLayout.EAST);
		add(new JPanel(), BorderLayout.WEST);
		add(contents, BorderLayout.CENTER);
		
		JPanel font=new JPanel(new GridLayout(2,2));
		font.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Font settings"));
		fontsCB= new JComboBox(Resources.FONTS);
		fontSizesCB= new JComboBox(Resources.FONT_SIZES);
		
		font.add(new JLabel("Font: "));
		font.add(fontsCB);
		font.add(new JLabel("Size: "));
		font.add(fontSizesCB);
		
		// Preselection matches combo items by equals, so the name must appear in Resources.FONTS
		// and the size is looked up as a String, e.g. a 12 point font selects "12"; on a
		// non-editable combo an item missing from the list leaves the current selection in place.
		fontsCB.setSelectedItem(this.font.getFontName());
		fontSizesCB.setSelectedItem(String.valueOf(this.font.getSize()));
		
		buttons= new JPanel();
		buttons.setLayout(new FlowLayout());
		JButton ok=new JButton("Apply");
		ok.setIcon(DIALOG_OK);
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
					actionOK();
					// actionOK runs before the status becomes OK and the dialog closes, so the
					// caller sees the new font together with OK.
					status=OK;
					dispose();
				}			
			});
		buttons.add(ok);	
					
			//cancel button
			JButton cancel=new JButton("Cancel");
			cancel.setIcon(DIALOG_CANCEL);
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					status=CANCEL;
					dispose();
				}
			});	
			buttons.add(cancel);
			contents.add(font);
			contents.add(buttons);	
	}
	
	
	protected void actionOK() {
		String fontType= (String) fontsCB.getSelectedItem();
		String fontSize=(String)fontSizesCB.getSelectedItem();
		// A different name or a different size is enough to rebuild the font; for example Serif at
		// 12 with "14" chosen gives a new Serif font at 14. The size item is parsed with
		// Integer.parseInt, and the new font is always PLAIN, so a bold or italic style of the
		// original is not carried over.
		if(!fontType.equals(this.font.getFontName())||!fontSize.equals(String.valueOf(this.font.getSize()))){
			this.font= new Font(fontType,Font.PLAIN, Integer.parseInt(fontSize));
			this.fontChanged=true;
		}
	}
	
	public boolean hasFontChanged(){
		return this.fontChanged;
	}

	
	public Font getFont() {
		
		return this.font;
	}

	
	public int getStatus() {
		return this.status;
	}
	
	// Close dialog when pressing "Escape"
	private void addEscapeKey(){
		  KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		  
		    Action escapeAction=new AbstractAction() {
                private static final long serialVersionUID = 1L;
                public void actionPerformed (ActionEvent e) {
                    dispose();
                }
            };
		    
		    // The binding sits on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape closes the
		    // dialog whichever child has focus; it only disposes, so the status keeps its current
		    // value.
		    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,"ESCAPE");
		    getRootPane().getActionMap().put("ESCAPE",escapeAction);
	}
}
