/*
 * Fills a combo box model with the databases from DatabaseRepository, copied into a Vector at
 * construction so later repository changes are not seen, and returns the selection typed as
 * IDatabase.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.database.DatabaseRepository;
import es.pelvefen.ei.sing.mlibrary.database.interfaces.IDatabase;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class DatabaseComboBoxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;
    
    public DatabaseComboBoxModel() {
        super(new Vector<IDatabase>(DatabaseRepository.getInstance()));
    }
    
    @Override
    public IDatabase getSelectedItem() {
        return (IDatabase) super.getSelectedItem();
    }

}
