/*
 * Builds wine datatypes through the jobs of WineJobsTest, opens each one's view in a frame on the
 * event dispatch thread, then inspects the component tree: table row counts, chart panels and the
 * colours a 3D canvas paints. A daemon thread started before the tests disposes of modal message
 * dialogs, so a view's dialog does not block the run. Components are found by a depth-first search
 * by type, and canvases are judged by the set of non-white colours in a screenshot.
 */
package es.pelvefen.ei.sing.wine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.pelvefen.ei.sing.bi.data.IntraClassIntersection;
import es.pelvefen.ei.sing.bi.data.LabeledData;
import es.pelvefen.ei.sing.bi.operations.IntraClassIntersecStrain;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.normalization.IntraNormalizations;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.wine.datatypes.PCAData;
import es.pelvefen.ei.sing.wine.datatypes.classification.ClassificationAnalysis;
import es.pelvefen.ei.sing.wine.gui.classification.ClassificationAnalysisView;
import es.pelvefen.ei.sing.wine.gui.classification.CustomClassifierPanel;
import es.pelvefen.ei.sing.wine.operations.ImportClassifiedDataSampleFromWeka;
import es.pelvefen.ei.sing.wine.operations.Load3DPCA;
import es.pelvefen.ei.sing.wine.operations.LoadAndPrincipalComponentAnalysisWeka;
import es.pelvefen.ei.sing.wine.operations.PCA3DData;
import es.pelvefen.ei.sing.wine.operations.classification.CreateClassificationAnalysis;
import es.pelvefen.ei.sing.wine.views.ClassHistogram;
import es.pelvefen.ei.sing.wine.views.PCA3DPanel;
import es.pelvefen.ei.sing.wine.views.PCAPanel;
import es.pelvefen.ei.sing.wine.views.PCATable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jzy3d.plot3d.rendering.canvas.ICanvas;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The views of the wine datatypes, opened in a window as the workbench opens them.
 */
public class WineViewsTest {
	@BeforeClass
	public static void startPlugins() {
		// The plugins are started before any job runs, and the dialog closer is started after
		// them.
		WineJobsTest.startPlugins();
		dismissMessages();
	}

	/**
	 * Closes the message dialogs the views show, as their user does: Weka 3.7's object editor
	 * cannot list its classes on this JVM (its class discovery needs a URL class loader) and says so
	 * once, in a modal dialog, before it goes on with its default class lists.
	 */
	private static void dismissMessages() {
		// A separate thread is needed because a modal dialog blocks the thread that opened it
		// until it closes. This thread polls every window every 200 ms and stops only when
		// interrupted.
		final Thread closer = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					for (final Window window : Window.getWindows()) {
						// Only showing dialogs that contain a JOptionPane are closed, and other
						// dialogs are left alone. Each message is printed to standard error, so
						// the log still shows what was dismissed.
						if (window instanceof JDialog && window.isShowing() && find((JDialog) window, JOptionPane.class) != null) {
							System.err.println("Closing message: " + find((JDialog) window, JOptionPane.class).getMessage());
							// The dispose is posted to the event dispatch thread because Swing
							// components are changed there.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									window.dispose();
								}
							});
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		// As a daemon, the endless loop does not keep the JVM alive after the tests end.
		closer.setDaemon(true);
		closer.start();
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return (T) component;
			} else if (component instanceof Container) {
				final T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Shows the view in a window, then closes it. */
	private static void open(final JComponent view) throws Exception {
		// invokeAndWait builds and shows the frame on the event dispatch thread and blocks the
		// test until that is done, so the view's components exist when the assertions search them.
		// Disposing the frame does not remove its content pane, so find still reaches the view's
		// children.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				final JFrame frame = new JFrame();
				frame.setContentPane(view);
				frame.setSize(800, 700);
				frame.setVisible(true);
				frame.dispose();
			}
		});
	}

	/** The colours of a chart canvas, white left out. */
	private static Set<Integer> colours(ICanvas canvas) {
		final BufferedImage image = canvas.screenshot();
		final Set<Integer> colours = new HashSet<Integer>();
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// The mask drops the alpha byte, so a pixel is compared as 0xRRGGBB whatever its
				// transparency.
				colours.add(image.getRGB(x, y) & 0xffffff);
			}
		}
		colours.remove(0xffffff);
		return colours;
	}

	@Test
	public void pcaViews() throws Exception {
		// all the components: the chart shows three
		final PCAData pca = (PCAData) WineJobsTest.run(LoadAndPrincipalComponentAnalysisWeka.class, -1, 1d, true, false,
			WineJobsTest.mergedArff(WineJobsTest.temporaryDirectory())).get(0);
		final PCAPanel panel = new PCAPanel(pca);
		open(panel);
		// eigenvalues, variance, cumulative variance and the eight samples
		assertEquals(11, find(panel, PCATable.class).getRowCount());
		// the points of each class in its colour, besides the box and the labels
		final ICanvas canvas = find(panel, ICanvas.class);
		assertTrue(colours(canvas).size() > 3);

		// The 3D panel is loaded from the pca3d.csv resource. Pure red and pure green are checked
		// as exact RGB values among its colours.
		final PCA3DPanel panel3D = new PCA3DPanel((PCA3DData) WineJobsTest.run(Load3DPCA.class, WineJobsTest.resource("pca3d.csv")).get(0));
		open(panel3D);
		final Set<Integer> colours = colours(find(panel3D, ICanvas.class));
		assertTrue(colours.contains(0xff0000));
		assertTrue(colours.contains(0x00ff00));
	}

	@Test
	public void classificationAnalysisView() throws Exception {
		// Representatives imported from the merged ARFF feed CreateClassificationAnalysis. The
		// view passes when its tree holds a CustomClassifierPanel.
		final LabeledData[] representatives = (LabeledData[]) WineJobsTest.run(ImportClassifiedDataSampleFromWeka.class, false, "",
			WineJobsTest.mergedArff(WineJobsTest.temporaryDirectory())).get(0);
		final ClassificationAnalysis analysis = (ClassificationAnalysis) WineJobsTest.run(CreateClassificationAnalysis.class, "Wines", representatives).get(0);

		final ClassificationAnalysisView view = new ClassificationAnalysisView(analysis);
		open(view);
		assertNotNull(find(view, CustomClassifierPanel.class));
	}

	@Test
	public void classHistogram() throws Exception {
		final LabeledData red = WineJobsTest.labeledData("RED");
		// The RED samples are intersected within their class with no normalization and a 100 ppm
		// tolerance. The histogram of that intersection must contain a ChartPanel.
		final IntraClassIntersection intersection = (IntraClassIntersection) WineJobsTest.run(IntraClassIntersecStrain.class, "RED",
			red.getExperimentalData().toArray(new ExperimentalData[0]), IntraNormalizations.None, MassPeptideToleranceType.PPM, 100f).get(0);
		final ClassHistogram histogram = new ClassHistogram(intersection);
		open(histogram);
		assertNotNull(find(histogram, ChartPanel.class));
	}
}
