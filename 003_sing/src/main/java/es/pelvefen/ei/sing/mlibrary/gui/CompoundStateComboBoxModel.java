/*
 * Combo box model listing every CompoundState constant in declaration order; the first constant
 * starts selected when the enum has any.
 */
package es.pelvefen.ei.sing.mlibrary.gui;

import es.pelvefen.ei.sing.mlibrary.database.CompoundState;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class CompoundStateComboBoxModel extends DefaultComboBoxModel {
	private static final long serialVersionUID = 1L;

	public CompoundStateComboBoxModel() {
		super(new Vector<>(Arrays.asList(CompoundState.values())));
	}
	
	/**
	 * Narrows the selection to CompoundState; the cast holds only while the model contains nothing
	 * but these constants.
	 */
	@Override
	public CompoundState getSelectedItem() {
		return (CompoundState) super.getSelectedItem();
	}
}
