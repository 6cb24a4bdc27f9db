package es.pelvefen.ei.sing.bioannote;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.aibench.core.clipboard.ClipboardItem;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * An action that clear the content of clipboard
 *
 */
public class ClearClipboardAction extends AbstractAction
{
    /**
     * Confirms with the user, then removes every item in the clipboard regardless of its class.
     */
    private static final long serialVersionUID = 1L;
    private static final ImageIcon IMAGE_CLEAR_CLIPBOARD = new ImageIcon(ClearClipboardAction.class.getResource("/icons/Reset.png"));
    
    /**
     *  An action that clear the content of clipboard
     */
    public ClearClipboardAction()
    {
        super("Clear Clipboard", IMAGE_CLEAR_CLIPBOARD);
        putValue(SHORT_DESCRIPTION, "Clear Clipboard");
    }
    
    /**
     * Show a confirmation dialog making sure if user really want clear clipboard.
     * If confirmation is accepted clear the clipboard
     */
    public void actionPerformed(ActionEvent e)
    {

        int n = JOptionPane.showConfirmDialog(
            null, "All items in the clipboard will be deleted. Do you want to continue?","Attention",
            JOptionPane.OK_CANCEL_OPTION);
        
        // OK_OPTION and YES_OPTION share a value, so pressing OK passes this test; Cancel and
        // closing the dialog both skip the removal.
        if(n == JOptionPane.YES_OPTION){
            final Clipboard clipper = Core.getInstance().getClipboard();
            
            // Every item is removed, including SourceText items, not only annotations.
            final List<ClipboardItem> items = clipper.getAllItems();
            for(ClipboardItem item: items)
            	clipper.removeClipboardItem(item);
            
        }
        else
            return;
        
    } 

}
