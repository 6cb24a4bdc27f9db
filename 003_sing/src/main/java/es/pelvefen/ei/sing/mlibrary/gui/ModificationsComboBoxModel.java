package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.database.ModificationRepository;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IModification;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo model listing every modification in ModificationRepository, copied once when the model is
 * created.
 */
public class ModificationsComboBoxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;
    
    public ModificationsComboBoxModel() {
        // The repository is copied into a new Vector once, so modifications added to it later do
        // not appear in this combo.
        super(new Vector<IModification>(ModificationRepository.getInstance()));
    }
    
    @Override
    public IModification getSelectedItem() {
        return (IModification) super.getSelectedItem();
    }

}
