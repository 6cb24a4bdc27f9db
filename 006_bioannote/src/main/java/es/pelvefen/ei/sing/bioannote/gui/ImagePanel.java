/*
 * Panel that paints its image unscaled at the top-left corner on each repaint.
 */
package es.pelvefen.ei.sing.bioannote.gui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel{

	private BufferedImage image;

	public ImagePanel(BufferedImage img){
		super();
		image = img;
	}

	public void paintComponent(Graphics g){
		g.drawImage(image, 0, 0, null);
	}
}
