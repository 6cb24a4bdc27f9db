/*
 * Checks each intra-spectrum normalization on three-peak spectra with hand-computed results, then
 * the inter normalizations on experiments of two or three spectra. spectrum gives each intensity
 * its own mass, 100, 101 and so on, so peaks never merge. normalized runs a normalization in place
 * and returns the intensities in mass order. Peaks added without intensity show up as NaN and must
 * not take part in the statistics.
 */
package es.pelvefen.ei.sing.peptideanalysis.normalization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import org.junit.Test;

/**
 * The intra-spectrum (offset and scaling of each spectrum) and inter-spectra normalizations.
 */
public class NormalizationTest {

	private static SpectrumData spectrum(float... intensities) {
		final SpectrumData spectrum = new SpectrumData("S", "test", 0f);
		for (int i = 0; i < intensities.length; i++) {
			// Masses step by 1 so every intensity is a separate peak and keeps its place in
			// getIntensities.
			spectrum.addMeasurement(100f + i, intensities[i]);
		}
		return spectrum;
	}

	private static double[] normalized(IntraNormalization normalization, float... intensities) {
		final SpectrumData spectrum = spectrum(intensities);
		normalization.normalize(spectrum);
		return spectrum.getIntensities();
	}

	@Test
	public void intraNormalizations() {
		// Linear: (x - 2) / (8 - 2) for 2, 5 and 8.
		assertArrayEquals(new double[] { 0, 0.5, 1 }, normalized(IntraNormalizations.Linear, 2, 5, 8), 1e-6);
		// MeanSD uses the sample SD: deviations -3, 0 and 3 give 18 / (3 - 1) = 9, so the SD is 3.
		// With the population SD of about 2.449, the results would be about ±1.22 instead.
		assertArrayEquals(new double[] { -1, 0, 1 }, normalized(IntraNormalizations.MeanSD, 2, 5, 8), 1e-6);
		// Median 2, absolute deviations 1, 0, 7: MAD 1
		assertArrayEquals(new double[] { -1, 0, 7 }, normalized(IntraNormalizations.MedianMAD, 1, 2, 9), 1e-6);
		// ZeroMAD only divides by the MAD, 1 here, so the values stay as they were.
		assertArrayEquals(new double[] { 1, 2, 9 }, normalized(IntraNormalizations.ZeroMAD, 1, 2, 9), 1e-6);
		// ZeroMean divides by the mean, 5, without subtracting it.
		assertArrayEquals(new double[] { 0.4, 1, 1.6 }, normalized(IntraNormalizations.ZeroMean, 2, 5, 8), 1e-6);
		// ZeroMedian divides by the median, 2.
		assertArrayEquals(new double[] { 0.5, 1, 4.5 }, normalized(IntraNormalizations.ZeroMedian, 1, 2, 9), 1e-6);
		// ZeroSD divides by the sample SD, 3.
		assertArrayEquals(new double[] { 2 / 3d, 5 / 3d, 8 / 3d }, normalized(IntraNormalizations.ZeroSD, 2, 5, 8), 1e-6);
		assertArrayEquals(new double[] { 2, 5, 8 }, normalized(IntraNormalizations.None, 2, 5, 8), 1e-6);
	}

	@Test
	public void peaksWithoutIntensityAreLeftOut() {
		final SpectrumData spectrum = spectrum(2, 8);
		// This mass gets no intensity, so it reads back as NaN. The Linear min and max are then 2
		// and 8, taken from the other two peaks only.
		spectrum.addMeasurement(300f);

		IntraNormalizations.Linear.normalize(spectrum);

		assertArrayEquals(new double[] { 0, 1, Double.NaN }, spectrum.getIntensities(), 1e-6);
	}

	@Test
	public void totalIonCurrent() {
		final ExperimentalData data = new ExperimentalData("E", 0f, 2);
		data.data[0] = spectrum(1, 3);
		data.data[1] = spectrum(4, 8);

		// The normalization takes an array of experiments and changes their spectra in place.
		InterNormalizations.TIC.normalize(new ExperimentalData[] { data });

		// Means 2 and 6, global mean 4: factors 2 and 2/3
		assertArrayEquals(new double[] { 2, 6 }, data.data[0].getIntensities(), 1e-6);
		assertArrayEquals(new double[] { 8 / 3d, 16 / 3d }, data.data[1].getIntensities(), 1e-6);
	}

	@Test
	public void totalIonCurrentLeavesOutASpectrumWithoutIntensities() {
		final ExperimentalData data = new ExperimentalData("E", 0f, 3);
		data.data[0] = spectrum(1, 3);
		data.data[1] = spectrum(4, 8);
		// This spectrum's only peak has no intensity, so it has no mean to add to the global mean.
		data.data[2] = new SpectrumData("S", "test", 0f);
		data.data[2].addMeasurement(300f);

		InterNormalizations.TIC.normalize(new ExperimentalData[] { data });

		// The global mean is still 4, from the means 2 and 6 of the spectra with intensities
		assertArrayEquals(new double[] { 2, 6 }, data.data[0].getIntensities(), 1e-6);
	}

	@Test
	public void globalInterNormalizationIsPerSpectrum() {
		final ExperimentalData data = new ExperimentalData("E", 0f, 2);
		data.data[0] = spectrum(2, 4);
		data.data[1] = spectrum(10, 30);

		// Linear is applied to each spectrum with its own min and max; a global range of 2 to 30
		// would give 2 and 4 values near 0 instead of 0 and 1.
		InterNormalizations.Linear.normalize(new ExperimentalData[] { data });

		assertArrayEquals(new double[] { 0, 1 }, data.data[0].getIntensities(), 1e-6);
		assertArrayEquals(new double[] { 0, 1 }, data.data[1].getIntensities(), 1e-6);
		// The display name differs from the constant name.
		assertEquals("Total Ion Current", InterNormalizations.TIC.toString());
	}
}
