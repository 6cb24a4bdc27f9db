package es.pelvefen.ei.sing.peptideanalysis.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that shows a popup menu where the platform's popup trigger happens.
 */
public class PopupListener extends MouseAdapter {
	private final JPopupMenu popup;

	public PopupListener(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		this.showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		this.showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		// This is checked on both press and release because platforms differ in which of the two
		// is the popup trigger.
		if (e.isPopupTrigger()) {
			this.popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
