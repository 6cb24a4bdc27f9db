package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.database.MarkersRepository;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IMarker;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo model listing every marker in MarkersRepository, copied once when the model is created.
 */
public class MarkersComboBoxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;
    
    public MarkersComboBoxModel() {
        super(new Vector<IMarker>(MarkersRepository.getInstance()));
    }
    
    /**
     * Null when the repository was empty; otherwise the first marker is selected at creation.
     */
    @Override
    public IMarker getSelectedItem() {
        return (IMarker) super.getSelectedItem();
    }

}
