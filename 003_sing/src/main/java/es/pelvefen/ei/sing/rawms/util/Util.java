/*
 * Static helpers for spectra: writing mass and intensity pairs to a CSV file, and copying a
 * spectrum under a new source.
 */
package es.pelvefen.ei.sing.rawms.util;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Util {

	public static void exportSpectraToCSV(SpectrumData data, File f) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(f));

		// Header row; each peak then adds one mass,intensity line, so an empty spectrum gives only
		// the header.
		bw.append("Mass,Intensity\n");

		for (IPeak peak : data) {
			bw.append(String.valueOf(peak.getMass())).append(",").append(String.valueOf(peak.getIntensity())).append("\n");
		}

		bw.close();

	}
	
	public static SpectrumData cloneSpectrumDataAndChangeSource(SpectrumData data, String source) {
		// Keeps the name and peak intensity of the original, changes only the source, then adds
		// the same peaks.
		SpectrumData newSD = new SpectrumData(data.getSimpleName(), source, data.getPeakIntensity());
		newSD.addAll(data);
		return newSD;
	}
}
