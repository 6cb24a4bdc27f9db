/*
 * Presents a modal settings dialog for an annotated text tab that edits both the text font and a
 * color for each annotation source. The constructor takes the tab's font and copies its source
 * colors into the dialog, then builds a font panel and a color grid from those values, leaving the
 * tab itself untouched. Picking a new color updates the local map and rebuilds the color grid from
 * it; Apply updates the font through actionOK and sets the status to OK. After the modal dialog
 * returns, a caller reads getStatus, hasFontChanged, hasChangedColors, getFont and
 * getSourceToColorMap to apply the edits.
 */
package es.pelvefen.ei.sing.bioannote.gui.dialogs;

import es.pelvefen.ei.sing.bioannote.gui.AnnotatedTextTab;
import es.pelvefen.ei.sing.bioannote.gui.ImagePanel;
import es.pelvefen.ei.sing.bioannote.gui.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	public static final int OK = 1;
	public static final int CANCEL = 2;
	private int status = CANCEL;
	private AnnotatedTextTab annotatedTextTab;
	/**
	 * Maps each color button to its source, so the single colorButtonAction handler can tell which
	 * row was clicked.
	 */
	private HashMap<JButton, String> buttonToSource = new HashMap<JButton, String>();
	/**
	 * Local copy of the tab's colors, filled before the color grid is built; edits go here and
	 * reach the caller only through getSourceToColorMap.
	 */
	private HashMap<String, Color> sourceToColor = new HashMap<String, Color>();
	
	//Color panel
	private JPanel colorPanel;
	private HashMap<String, ImagePanel> sourceToImagePanel= new HashMap<String, ImagePanel>();
	
	private JComboBox fontsCB;
	private JComboBox fontSizesCB;
	private boolean fontChanged=false;
	private Font font;
	
	//GUI
	private JPanel contents,buttons,fontPanel;
	
	public SettingsDialog(AnnotatedTextTab aTT){
		annotatedTextTab=aTT;
		this.font=aTT.getFont();
		initialize();
		setModal(true);
		setResizable(false);
		setIconImage(Resources.ICON_SETTINGS.getImage());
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
		
		
		// Must run before createColorPanel, because the swatches are painted from sourceToColor.
		this.copySourceToColorMap();
		colorPanel = createColorPanel();
		
		
		fontPanel=new JPanel(new GridLayout(2,2));
		fontPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Font settings"));
		fontsCB= new JComboBox(Resources.FONTS);
		fontSizesCB= new JComboBox(Resources.FONT_SIZES);
		
		fontPanel.add(new JLabel("Font: "));
		fontPanel.add(fontsCB);
		fontPanel.add(new JLabel("Size: "));
		fontPanel.add(fontSizesCB);
		
		// Selection matches combo items by equals, so the size is looked up as the String form of
		// the point size, e.g. "12".
		fontsCB.setSelectedItem(this.font.getFontName());
		fontSizesCB.setSelectedItem(String.valueOf(this.font.getSize()));
		
				
		buttons= new JPanel();
			buttons.setLayout(new FlowLayout());
			JButton ok=new JButton("Apply");
			ok.setIcon(Resources.DIALOG_OK);
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
						actionOK();
						status=OK;
						dispose();
					}			
				});
			buttons.add(ok);	
						
				//cancel button
				JButton cancel=new JButton("Cancel");
				cancel.setIcon(Resources.DIALOG_CANCEL);
				cancel.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event){
						status=CANCEL;
						dispose();
					}
				});	
				buttons.add(cancel);
				
			this.addComponentsToPanel();	
	}
	
	protected void actionOK() {
		String fontType= (String) fontsCB.getSelectedItem();
		String fontSize=(String)fontSizesCB.getSelectedItem();
		// A new PLAIN font is made only when the name or size differs from the tab's font, so
		// fontChanged stays false when Apply is pressed without edits.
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

	/**
	 * Fixes the vertical order font, colors, buttons. After a color change only the color and
	 * button panels are removed; adding fontPanel again moves it to the end before the new color
	 * panel is added, so the same order comes back.
	 */
	private void addComponentsToPanel(){
		
		contents.add(fontPanel);
		contents.add(colorPanel);
		contents.add(buttons);
	}
	
	private void removePanelComponents(){
		contents.remove(colorPanel);
		contents.remove(buttons);
	}
		
	
	
	private JPanel createColorPanel(){
		JPanel colorPanel=new JPanel();
		
		Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
	    TitledBorder title = BorderFactory.createTitledBorder(loweredetched, "Annotations colors");
	    colorPanel.setBorder(title);
	    
		// The parser's sources go into a set together with the extra entry All, so duplicates
		// collapse to one row each; row order follows the HashSet iteration, not the parser's
		// order.
		HashSet<String> sources= new HashSet<String>(annotatedTextTab.getXMLParser().getSources());
		
		sources.add("All");
		// Four cells per row: the source name, an empty spacer panel, the color swatch and the
		// color-picker button.
		colorPanel.setLayout(new GridLayout(sources.size(),4));
		for(String s: sources){
			
			 BufferedImage doubleBuffer = getColorImage(s);
				
			JButton colorButton = new JButton();
			  colorButton.setIcon(Resources.COLOR_CHOOSER);
			  colorButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				colorButtonAction(e);
				
			}});
			  
			ImagePanel panel= new ImagePanel(doubleBuffer);
			colorPanel.add(new JLabel(s));
			colorPanel.add(new JPanel());
			colorPanel.add(panel);
			colorPanel.add(colorButton);
			// On a rebuild the swatch map's entry for each source is overwritten with the new
			// panel, while every new button gets its own entry in buttonToSource.
			buttonToSource.put(colorButton, s);
			sourceToImagePanel.put(s, panel);
		}
		
		return colorPanel;
	}
	
	
	
	/**
	 * Swing calls update with a Graphics, and each call paints this dialog through the default update.
	 */
	public void update(Graphics g) {
		System.out.println("pintaloo");
		super.update(g);
		
		
	}
	
	
	private BufferedImage getColorImage(String s){
		// Paints an 18 by 18 square filled with the color stored for the source; it is used as the
		// swatch in the color grid.
		BufferedImage doubleBuffer = new BufferedImage
        (18, 18, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = doubleBuffer.createGraphics();
		 g2.setBackground(sourceToColor.get(s));
		 g2.setColor(sourceToColor.get(s));
		g2.fillRect(0, 0, 18, 18);
		 
		return doubleBuffer;
	}
	
	/**
	 * Iterates the keys of the tab's map but takes each value through the tab's getColor, storing
	 * the results in the dialog's own HashMap.
	 */
	private void copySourceToColorMap(){
		for( String key: this.annotatedTextTab.getSourceToColorMap().keySet()){
			this.sourceToColor.put(key,this.annotatedTextTab.getColor(key));
		}
	}
	
	
	
	protected void colorButtonAction(ActionEvent e) {
		Color color=null;
		 // The chooser opens with no initial color and returns null when the user cancels, in
		 // which case nothing changes.
		 color = JColorChooser.showDialog(this, "Choose a color",color);
		if(color!=null){
			String source=buttonToSource.get((JButton)e.getSource());
			// Picking the color the source already has does nothing; otherwise the entry is
			// replaced and the whole color grid is rebuilt so the swatch shows the new color.
			if(!color.equals(sourceToColor.get(source))){
				sourceToColor.remove(source);
				sourceToColor.put(source, color);
				removePanelComponents();
				colorPanel = createColorPanel();
				addComponentsToPanel();
				// updateUI reinstalls the panel's look-and-feel delegate, which revalidates and
				// repaints it so the rebuilt grid is laid out.
				contents.updateUI();
				this.colorChanged=true;
				
			}
		}
		
		
	}
	
	/**
	 * Returns the dialog's own map, not the tab's; it holds the copied colors plus any edits.
	 */
	public HashMap<String, Color> getSourceToColorMap() {
		return this.sourceToColor;
	}
	
	/**
	 * Set only when a picked color differs from the one stored for that source.
	 */
	private boolean colorChanged;
	
	public boolean hasChangedColors(){
		return this.colorChanged;
	}

	
	public int getStatus() {
		return status;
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
		    // The binding sits on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works
		    // whichever child has focus; it only disposes, leaving the status as it was.
		    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,"ESCAPE");
		    getRootPane().getActionMap().put("ESCAPE",escapeAction);
	}

	
}
