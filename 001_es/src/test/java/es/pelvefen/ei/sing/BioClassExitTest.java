/*
 * Starts BioClass with its window, waits for the main frame to show, runs the exit operation and
 * checks that the frame was disposed.
 */
package es.pelvefen.ei.sing;

import static org.junit.Assert.assertFalse;

import es.pelvefen.ei.aibench.workbench.Workbench;
import es.pelvefen.ei.sing.operations.ExitAIBench;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Exit closes the BioClass window.
 */
public class BioClassExitTest {

	@Test
	public void exitClosesTheWindow() throws Exception {
		BioClass.startWithWindow();
		JFrame frame = Workbench.getInstance().getMainFrame();
		// Polls every 50 ms for up to 30 seconds; on timeout the test runs exit anyway.
		long end = System.currentTimeMillis() + 30000;
		while (!frame.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		BioClass.run(ExitAIBench.class);
		assertFalse(frame.isDisplayable());
	}
}
