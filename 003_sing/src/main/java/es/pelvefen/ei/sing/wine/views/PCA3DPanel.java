/*
 * Shows principal-component coordinates from PCA3DData as a rotatable 3D scatter plot in a Swing
 * panel, colours each point by its class, and saves a PNG screenshot on a middle click.
 */
package es.pelvefen.ei.sing.wine.views;

import es.pelvefen.ei.sing.wine.operations.PCA3DData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.jzy3d.chart.Chart;
import org.jzy3d.chart.controllers.mouse.camera.CameraMouseController;
import org.jzy3d.chart.controllers.thread.camera.CameraThreadController;
import org.jzy3d.colors.Color;
import org.jzy3d.maths.Coord3d;
import org.jzy3d.plot3d.primitives.Scatter;
import org.jzy3d.plot3d.primitives.axes.layout.providers.StaticTickProvider;
import org.jzy3d.plot3d.rendering.canvas.Quality;

public class PCA3DPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final PCA3DData data;
	/**
	 * Classes take these colours in turn, cycling back to red after the third class.
	 */
	private final Color[] DEFAULT_COLORS = new Color[] { Color.RED, Color.GREEN, Color.BLUE };

	public PCA3DPanel(PCA3DData data) {
		super(new BorderLayout());

		this.data = data;

		final Chart chart = new Chart(Quality.Nicest);

		// Colours are filled class by class in getClasses order. The combined getCoords array must
		// therefore list points in that same order with the same total count, or the colours fall
		// out of step or overrun the colors array.
		Coord3d[] coords = this.data.getCoords();
		Color[] colors = new Color[coords.length];
		int c = 0;
		int i = 0;
		for (String className : this.data.getClasses()) {
			final Coord3d[] classCoords = this.data.getCoords(className);
			final Color color = this.DEFAULT_COLORS[c++ % this.DEFAULT_COLORS.length];

			for (int j = 0; j < classCoords.length; j++)
				colors[i++] = color;
		}

		final Scatter scatter = new Scatter(coords, colors);
		scatter.setWidth(8f);
		
		final StaticTickProvider tickProvider = new StaticTickProvider(new float[] { -2f, -1.5f, -1f, -0.5f, 0f, 0.5f, 1f, 1.5f, 2f});
		
		chart.getAxeLayout().setGridColor(Color.GRAY);
		chart.getAxeLayout().setXAxeLabel("PC1");
		chart.getAxeLayout().setYAxeLabel("PC2");
		chart.getAxeLayout().setZAxeLabel("PC3");
		
		
		chart.getScene().add(scatter);

		final CameraMouseController mouseController = new CameraMouseController();
		mouseController.addSlaveThreadController(new CameraThreadController());
		
		chart.addController(mouseController);
		// The chart opens at this fixed viewpoint, and the mouse controller changes it from there.
		chart.getView().setViewPoint(
				new Coord3d(Math.PI / 4, Math.PI / 8, 10));
		
		// Middle-button click saves a screenshot of the chart as PNG
		chart.getCanvas().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON2) {
					System.out.println("Store image");
					
					// The chooser opens in the working directory. Any result other than cancel
					// goes on to write the screenshot to the selected file, and a failed write is
					// only printed.
					JFileChooser fchooser = new JFileChooser(new File("."));
					if (fchooser.showOpenDialog(PCA3DPanel.this) != JFileChooser.CANCEL_OPTION) {
						File selectedFile = fchooser.getSelectedFile();
						
						try {
							ImageIO.write(chart.getCanvas().screenshot(), "png", selectedFile);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			};
		});

		// The cast requires the chart's canvas to be an AWT component.
		add((Component) chart.getCanvas(), BorderLayout.CENTER);
	}
}
