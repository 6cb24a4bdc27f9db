/*
 * Runs R-side preprocessing through the shared JRI engine and tracks whether R is in use. Callers
 * push a spectrum into the R globals spectrumMasses and spectrumIntensities with
 * initializeSpectrum, evaluate bundled script resources named by the path constants with
 * evalScript, and pull the result back with readPreprocessedSpectrum, which deletes both globals.
 * lockR and releaseR flip the shared status flag around that work. isInstalled answers package
 * queries from a list fetched from R once.
 */
package es.pelvefen.ei.sing.rawms.preprocessing;

import es.pelvefen.ei.aibench.core.Core;
import es.pelvefen.ei.aibench.core.clipboard.Clipboard;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.r.RengineFactory;
import es.pelvefen.ei.sing.r.Util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

public class RScripts {

	public enum RStatus {
		LOCKED, UNLOCKED
	}
	/**
	 * Shared by all callers; only lockR and releaseR set it, and getStatus reads it.
	 */
	private static RStatus status = RStatus.UNLOCKED;
	/**
	 * Stays null until the first isInstalled call fills it; it is never reloaded afterwards, so
	 * packages installed later are not seen.
	 */
	private static Set<String> installedRPackages = null;
	// DATA
	public static final String LOAD_MZXML = "scripts/data/readmzxml.R";
	public static final String LOAD_MZML = "scripts/data/readmzml.R";
	public static final String SAVE_SPECTRUM = "scripts/data/savespectrum.R";

	// MASSSPECWAVELET SCRIPTS
	public static final String PEAK_DETECTION_MSW = "scripts/massspecwavelet/peakdetection.R";
	public static final String PEAK_DETECTION_MSW_PARAMETERS = "scripts/massspecwavelet/peakdetection_parameters.R";

	// MALDIQUANT SCRIPTS

	public static final String PEAK_DETECTION_MALDIQ = "scripts/maldiquant/peakdetection.R";
	public static final String PEAK_DETECTION_MALDIQ_PARAMETERS = "scripts/maldiquant/peakdetection_parameters.R";

	public static final String BASELINE_CORRECTION_MALDIQ = "scripts/maldiquant/baselinecorrection.R";

	public static final String SMOOTHING_MALDIQ = "scripts/maldiquant/smoothing.R";
	public static final String SMOOTHING_MALDIQ_PARAMETERS = "scripts/maldiquant/smoothing_parameters.R";

	public static final String NORMALIZATION_MALDIQ = "scripts/maldiquant/normalization.R";
	public static final String NORMALIZATION_MALDIQ_PARAMETERS = "scripts/maldiquant/normalization_parameters.R";

	public static final String TRANSFORM_INTENSITIES_MALDIQ = "scripts/maldiquant/transform_intensity.R";
	public static final String TRANSFORM_INTENSITIES_MALDIQ_PARAMETERS = "scripts/maldiquant/transform_intensity_parameters.R";

	public static final String INTRA_SAMPLE_ALIGNMENT_MALDIQ = "scripts/maldiquant/intra_sample_alignment.R";
	public static final String INTER_SAMPLE_ALIGNMENT_MALDIQ = "scripts/maldiquant/inter_sample_alignment.R";
	public static final String ALIGNMENT_MALDIQ_PARAMETERS = "scripts/maldiquant/alignment_parameters.R";

	/**
	 * Operation ids that lockR disables in the application core while R is busy.
	 */
	public static final List<String> UID_R_OPERATIONS = new ArrayList<String>();

	/**
	 * Reads a classpath resource, resolved relative to this class's package unless the path starts
	 * with a slash, into one string per line; on a read error the trace is printed and the lines
	 * read so far are returned.
	 */
	protected static String[] readScript(String script) {
		LinkedList<String> toret = new LinkedList<String>();
		Reader fr = null;
		try {
			fr = new InputStreamReader(RScripts.class.getResourceAsStream(script));
			BufferedReader bf = new BufferedReader(fr);
			String line;
			while ((line = bf.readLine()) != null) {
				toret.add(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}

		return toret.toArray(new String[toret.size()]);
	}

	public static void evalScript(String s) {
		Rengine engine = RengineFactory.getEngine();
		String[] script = readScript(s);
		// Sends each line to eval on its own, in file order, and discards the results.
		for (String line : script) {
			engine.eval(line);
		}
	}

	/**
	 * Sets the R globals spectrumIntensities and spectrumMasses from the spectrum;
	 * readPreprocessedSpectrum later reads them back and deletes them.
	 */
	public static void initializeSpectrum(SpectrumData data) {
		Util.createMatrix(data.getIntensities(), "spectrumIntensities");
		Util.createMatrix(data.getMasses(), "spectrumMasses");
	}

	/**
	 * Builds a new spectrum from the current R globals, carrying over the input's name, source and
	 * peak intensity. An empty input, or masses that R does not return as doubles, give an empty
	 * copy; if intensities are absent, masses are added alone. Both globals are removed on every
	 * path, so the next spectrum starts clean.
	 */
	public static SpectrumData readPreprocessedSpectrum(SpectrumData data) {
		Rengine engine = RengineFactory.getEngine();
		if (data.isEmpty()) {
			engine.eval("rm(spectrumMasses);");
			engine.eval("rm(spectrumIntensities);");
			return new SpectrumData(data.getSimpleName(), data.getSource(), data.getPeakIntensity());
		}
		REXP response = engine.eval("spectrumMasses");
		double[] masses = null;
		if (response.asDoubleArray() == null) {
			engine.eval("rm(spectrumMasses);");
			engine.eval("rm(spectrumIntensities);");
			return new SpectrumData(data.getSimpleName(), data.getSource(), data.getPeakIntensity());
		}
		masses = response.asDoubleArray();
		response = engine.eval("spectrumIntensities");
		double[] intensities = null;
		if (response.asDoubleArray() != null) {
			intensities = response.asDoubleArray();
		}
		SpectrumData sdToret = new SpectrumData(data.getSimpleName(), data.getSource(), data.getPeakIntensity());
		for (int i = 0; i < masses.length; i++) {

			if (intensities != null) {
				sdToret.addMeasurement((float) masses[i], (float) intensities[i]);
			} else {
				sdToret.addMeasurement((float) masses[i]);
			}
		}
		engine.eval("rm(spectrumMasses);");
		engine.eval("rm(spectrumIntensities);");
		return sdToret;
	}

	public static void lockR() {
		status = RStatus.LOCKED;
		for (String uid : UID_R_OPERATIONS) {
			Core.getInstance().disableOperation(uid);
		}
	}

	public static void releaseR() {
		status = RStatus.UNLOCKED;
		// Unlike lockR, this re-enables no operation directly; it puts a throwaway item in the
		// clipboard and removes it at once, leaving the clipboard contents as they were.
		String dummy = new String("Dummy");
		Clipboard clipboard = Core.getInstance().getClipboard();
		clipboard.putItem(dummy, dummy);
		clipboard.removeClipboardItem(clipboard.getClipboardItem(dummy));

	}

	public static RStatus getStatus() {
		return status;
	}

	public static final String MALDIQUANT = "MALDIquant";

	public static final String MSW = "MassSpecWavelet";

	/**
	 * Synchronized and rechecks null, so concurrent first calls query R only once; the first
	 * column of installed.packages() holds the package names.
	 */
	private static synchronized void loadInstalledRPackages() {
		if (installedRPackages == null) {
			Rengine engine = RengineFactory.getEngine();
			REXP response = engine.eval("installed.packages()[,1]");
			installedRPackages = new HashSet<String>(Arrays.asList(response.asStringArray()));
		}
	}

	public static boolean isInstalled(String s) {
		if (installedRPackages == null) {
			loadInstalledRPackages();
		}
		return installedRPackages.contains(s);
	}
}
