/*
 * Tests the Raw MS preprocessing steps. The first checks peak alignment across spectra under a
 * relative tolerance. The second checks the representative spectrum built from peaks present in
 * enough spectra. The third checks the lock that lets one R operation run at a time. The last
 * checks the dialog that picks one spectrum from an mzML file. Small helpers build spectra from
 * alternating mass/intensity values and build parameter maps. The lock test and the dialog test
 * each start a second thread and coordinate with it through latches or window polling.
 */
package es.pelvefen.ei.sing.rawms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;
import es.pelvefen.ei.sing.rawms.preprocessing.NoPreprocessing;
import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.MaldiQuantAlignment;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.RepresentativeSpectrumGeneratorImpl;
import es.pelvefen.ei.sing.rawms.preprocessing.alignment.SingForwardAlignment;
import es.pelvefen.ei.sing.rawms.rawdata.MzMLScanDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The rules the Raw MS jobs rest on: alignment tolerance and POP, the representative spectrum and
 * the lock that keeps R to one operation at a time, and the picker of an mzML spectrum.
 */
public class RawmsRulesTest {

	/**
	 * Arguments are read in pairs as mass then intensity and narrowed to float, so peaks("a",
	 * 1000.0, 10) gives one peak at 1000 with intensity 10; an odd count fails at i + 1.
	 */
	static SpectrumData peaks(String name, double... massesAndIntensities) {
		final SpectrumData spectrum = new SpectrumData(name, name, 0f);
		for (int i = 0; i < massesAndIntensities.length; i += 2) {
			spectrum.addMeasurement((float) massesAndIntensities[i], (float) massesAndIntensities[i + 1]);
		}
		return spectrum;
	}

	/**
	 * Holds one entry, or two when key2 is not null; with a null key2, value2 is ignored.
	 */
	static HashMap<String, Float> parameters(String key, float value, String key2, float value2) {
		final HashMap<String, Float> parameters = new HashMap<String, Float>();
		parameters.put(key, value);
		if (key2 != null) {
			parameters.put(key2, value2);
		}
		return parameters;
	}

	@Test
	public void alignmentBinsOnlyPeaksWithinTheRelativeTolerance() {
		// 1000.0 and 1001.0 are 0.05% off their mean; 1500.0 and 1510.0 0.33%
		final SpectrumData[] spectra = { peaks("a", 1000.0, 10, 1500.0, 20), peaks("b", 1001.0, 11, 1510.0, 21) };

		// A tolerance of 0.002 is 0.2%: the 0.05% gap of 1000/1001 fits, so both move to their
		// mean 1000.5, while the 0.33% gap of 1500/1510 does not.
		final SpectrumData[] wide = new MaldiQuantAlignment(parameters(MaldiQuantAlignment.TOLERANCE_PARAMETER, 0.002f, null, 0)).preprocess(spectra);
		// A delta of 0 demands the very same float in both spectra.
		assertEquals(wide[0].getMasses()[0], wide[1].getMasses()[0], 0);
		assertEquals(1000.5, wide[0].getMasses()[0], 1e-3);
		// assertNotEquals with delta 0.1 passes only if the two masses stay more than 0.1 apart.
		assertNotEquals(wide[0].getMasses()[1], wide[1].getMasses()[1], 0.1);
		// each aligned peak keeps its own intensity
		assertArrayEquals(new double[] { 11, 21 }, wide[1].getIntensities(), 0);

		// At 0.0002 (0.02%) the 0.05% gap of 1000/1001 is too wide, so these two peaks stay apart.
		final SpectrumData[] narrow = new MaldiQuantAlignment(parameters(MaldiQuantAlignment.TOLERANCE_PARAMETER, 0.0002f, null, 0)).preprocess(spectra);
		assertNotEquals(narrow[0].getMasses()[0], narrow[1].getMasses()[0], 0.1);

		// The forward aligner, given the same 0.2% relative tolerance and an AVG reference, must
		// bin exactly as the wide MaldiQuant run does.
		final SpectrumData[] forward = new SingForwardAlignment(forwardParameters(0.002f)).preprocess(spectra);
		assertEquals(forward[0].getMasses()[0], forward[1].getMasses()[0], 0);
		assertNotEquals(forward[0].getMasses()[1], forward[1].getMasses()[1], 0.1);
	}

	/**
	 * An Object map, because it mixes a float with two enum values.
	 */
	static HashMap<String, Object> forwardParameters(float tolerance) {
		final HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(SingForwardAlignment.TOLERANCE_PARAMETER, tolerance);
		parameters.put(SingForwardAlignment.TOLERANCE_TYPE_PARAMETER, MassPeptideToleranceType.RELATIVE);
		parameters.put(SingForwardAlignment.REFERENCE_TYPE_PARAMETER, PeakUnification.ReferenceType.AVG);
		return parameters;
	}

	@Test
	public void representativeSpectrumKeepsPeaksPresentInAtLeastPopOfTheSpectraWithTheirMeanIntensity() {
		// 1100 is in 3 of 4 spectra, 1200 in all, 1300 in 1
		final SpectrumData[] spectra = {
			peaks("r1", 1100, 10, 1200, 5, 1300, 7), peaks("r2", 1100, 20, 1200, 5),
			peaks("r3", 1100, 30, 1200, 5), peaks("r4", 1200, 5)
		};
		// At POP 0.75, 1100 (3 of 4 = 0.75) passes, so the threshold is inclusive; 1300 (1 of 4)
		// is dropped, leaving 2 peaks. The intensity of 1100 is (10+20+30)/3 = 20, a mean over the
		// spectra that hold it, not over all four (which would give 15).
		final SpectrumData at75 = new RepresentativeSpectrumGeneratorImpl(parameters(RepresentativeSpectrumGeneratorImpl.POP_PARAMETER, 0.75f, null, 0)).preprocess(spectra);
		assertEquals(2, at75.size());
		assertEquals(20, at75.getMeasurement(1100).getIntensity(), 1e-6);
		// 3 of 4 = 0.75 falls below 0.8, so only 1200, present in all four, survives.
		final SpectrumData at80 = new RepresentativeSpectrumGeneratorImpl(parameters(RepresentativeSpectrumGeneratorImpl.POP_PARAMETER, 0.8f, null, 0)).preprocess(spectra);
		assertEquals(1, at80.size());
		assertTrue(at80.hasMass(1200));

		// the intra-sample aligner of the classified preprocessing does the same in R, after binning
		final SpectrumData[] replicas = {
			peaks("r1", 1100.0, 10, 1200.0, 5, 1300.0, 7), peaks("r2", 1100.5, 20, 1200.0, 5),
			peaks("r3", 1099.5, 30, 1200.0, 5), peaks("r4", 1200.0, 5)
		};
		// This is the aligner in the alignment package. The replicas at 1100.5 and 1099.5 sit
		// about 0.05% from 1100, inside 0.2%, so they are binned onto 1100 before the POP filter
		// runs.
		final SpectrumData inR = new es.pelvefen.ei.sing.rawms.alignment.MaldiQuantAlignment(parameters(
			MaldiQuantAlignment.TOLERANCE_PARAMETER, 0.002f, MaldiQuantAlignment.POP_PARAMETER, 0.75f)).preprocess(replicas);
		assertArrayEquals(new double[] { 1100, 1200 }, inR.getMasses(), 1e-3);
		assertArrayEquals(new double[] { 20, 5 }, inR.getIntensities(), 1e-3);
		assertEquals(1, new es.pelvefen.ei.sing.rawms.alignment.MaldiQuantAlignment(parameters(
			MaldiQuantAlignment.TOLERANCE_PARAMETER, 0.002f, MaldiQuantAlignment.POP_PARAMETER, 0.8f)).preprocess(replicas).size());
		// An empty array must be refused with IllegalArgumentException; fail is reached only if no
		// exception is thrown.
		try {
			new es.pelvefen.ei.sing.rawms.alignment.MaldiQuantAlignment(parameters(MaldiQuantAlignment.POP_PARAMETER, 0.8f, null, 0)).preprocess(new SpectrumData[0]);
			fail("no spectrum to align");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void theRLockLetsOneROperationAtATime() throws Exception {
		// The aligner is kept as an Object because the lock takes plain objects, single or in an
		// array.
		final Object aligner = new MaldiQuantAlignment(new HashMap<String, Float>());
		final Object[] steps = { new NoPreprocessing(), aligner };

		// Locking the array sets the status to LOCKED because one of its steps, the aligner, runs
		// through R.
		ROperation.Lock.lock(steps);
		assertEquals(RScripts.RStatus.LOCKED, RScripts.getStatus());
		// started only proves the thread ran up to its lock call, which is why the next wait gives
		// it 300 ms to get stuck there.
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch locked = new CountDownLatch(1);
		final AtomicBoolean other = new AtomicBoolean();
		final Thread thread = new Thread() {
			@Override
			public void run() {
				started.countDown();
				ROperation.Lock.lock(aligner);
				other.set(true);
				locked.countDown();
				ROperation.Lock.release(aligner);
			}
		};
		thread.start();
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// If the second thread had gained the lock within 300 ms, locked would have been counted
		// down.
		assertFalse("a second R operation waits", locked.await(300, TimeUnit.MILLISECONDS));

		// steps that do not use R are never held back
		ROperation.Lock.lock(new NoPreprocessing());
		// Both calls must return at once while R is held; otherwise this thread would block on
		// itself and the test would hang.
		ROperation.Lock.lock(null);

		// Releases the same array that was locked, which lets the waiting thread take R.
		ROperation.Lock.release(steps);
		assertTrue("it runs once R is released", locked.await(5, TimeUnit.SECONDS));
		// The thread releases the aligner before ending, so after the join the status must be back
		// to UNLOCKED.
		thread.join(5000);
		assertTrue(other.get());
		assertEquals(RScripts.RStatus.UNLOCKED, RScripts.getStatus());
	}

	/**
	 * The timeout stops the test if the dialog constructor never returns.
	 */
	@Test(timeout = 30000)
	public void theScanDialogReturnsTheSpectrumLoadedOnceItIsClosed() throws Exception {
		// the user picks the second spectrum and presses Load while the constructor waits
		final Thread user = new Thread() {
			@Override
			public void run() {
				// Polls every 50 ms for up to 10 s until a showing MzMLScanDialog appears.
				final long end = System.currentTimeMillis() + 10000;
				while (System.currentTimeMillis() < end) {
					for (final Window window : Window.getWindows()) {
						if (window instanceof MzMLScanDialog && window.isShowing()) {
							// The selection and the click run on the Swing event thread. Index 1
							// is "scan=2" because the LinkedHashSet keeps insertion order.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									((JList<?>) find(window, JList.class)).setSelectedIndex(1);
									((JButton) find(window, JButton.class)).doClick();
								}
							});
							// Returns after scheduling once, so the click is not queued again
							// while the dialog is closing.
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		user.start();
		final MzMLScanDialog dialog = new MzMLScanDialog("spectra.mzML", new LinkedHashSet<String>(Arrays.asList("scan=1", "scan=2")));
		user.join(10000);
		// The status is OK only when Load was pressed; the id is the one selected at that moment.
		assertEquals(MzMLScanDialog.OK, dialog.getStatus());
		assertEquals("scan=2", dialog.getSelectedID());
	}

	/** The first component of exactly this class (the arrows of a scroll bar are buttons too). */
	static Component find(Container container, Class<?> type) {
		// Searches depth first and returns the first exact class match. A subtree with no match
		// yields null, and the search goes on with the next sibling.
		for (final Component component : container.getComponents()) {
			if (component.getClass() == type) {
				return component;
			}
			final Component found = component instanceof Container ? find((Container) component, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
