/*
 * Shows whether the annotation server answers as one status bar label; the constructor sets the
 * starting state, and each setter later replaces both the label's icon and its text, so the two
 * always match.
 */
package es.pelvefen.ei.sing.bioannote.gui;

import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar entry showing whether the annotation server answers.
 */
public class StatusPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final ImageIcon ICON_DISCONNECTED = new ImageIcon(StatusPanel.class.getResource("/icons/BioTextViewer/off.png"));

	private JLabel status;

	public StatusPanel(boolean connected) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// Created before either setter runs, since both of them write to it.
		this.status = new JLabel();
		this.add(this.status);
		if (connected) {
			setConnectedIcon();
		} else {
			setDisconnectedIcon();
		}
	}

	public void setConnectedIcon() {
		this.status.setIcon(Resources.ICON_ON);
		this.status.setText("Server connected");
	}

	public void setDisconnectedIcon() {
		this.status.setIcon(ICON_DISCONNECTED);
		this.status.setText("Server disconnected");
	}
}
