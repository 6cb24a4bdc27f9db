/*
 * Swing action, shown with a clipboard icon, that asks for confirmation and then removes clipboard
 * items holding ordinary user data. Items whose user data is null, or is a baseline corrector,
 * peak detector, smoother, transformer or normalizer, stay in the clipboard.
 */
package es.pelvefen.ei.sing.rawms.util;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;
import es.pelvefen.ei.sing.rawms.preprocessing.baseline.BaselineCorrector;
import es.pelvefen.ei.sing.rawms.preprocessing.normalization.Normalizer;
import es.pelvefen.ei.sing.rawms.preprocessing.peakdetection.PeakDetector;
import es.pelvefen.ei.sing.rawms.preprocessing.smoothing.Smoother;
import es.pelvefen.ei.sing.rawms.preprocessing.transform.Transformer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ClearClipboardAction extends AbstractAction {
	

	private static final long serialVersionUID = 1L;	

	/**
	 * Loaded once for the class; the path is resolved relative to this class's package, one level
	 * up in gui/images.
	 */
	private static final ImageIcon IMAGE_CLEAR_CLIPBOARD = new ImageIcon(
			ClearClipboardAction.class.getResource("../gui/images/ClearClipboard.png"));
	
	public ClearClipboardAction(String shortDescription) {
		
		super(shortDescription, IMAGE_CLEAR_CLIPBOARD);
		
		// The same text also becomes the tooltip, besides the name passed to the superclass.
		putValue(SHORT_DESCRIPTION, shortDescription);		
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// showConfirmDialog returns 0 (OK_OPTION) only when OK is pressed; cancelling or closing
		// the dialog leaves the clipboard untouched.
		if (JOptionPane.showConfirmDialog(null, "All items in the clipboard will be deleted. Do you want to continue?", "Attention", JOptionPane.OK_CANCEL_OPTION) == 0) {
			
			Clipboard clipper = Core.getInstance().getClipboard();
	        List<ClipboardItem> items = clipper.getAllItems();
	        for (ClipboardItem item : items) {
	        	
	          // Items without user data are skipped and therefore kept.
	          if (item.getUserData() != null) {
	              Object userData = item.getUserData();
	              if (!(userData instanceof BaselineCorrector) &&
	            		  !(userData instanceof PeakDetector) &&
	            		  !(userData instanceof Smoother) &&
	            		  !(userData instanceof Transformer) &&
	            		  !(userData instanceof Normalizer) &&
	            		  !(userData instanceof BaselineCorrector) &&
	            		  !(userData instanceof BaselineCorrector)) {
	            	  
	            	  clipper.removeClipboardItem(item);
	            	  
	              }             
	          }
	        }
			
		}
		
	}

}
