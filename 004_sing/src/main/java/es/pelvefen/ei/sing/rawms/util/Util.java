/*
 * Static spectrum helpers. One writes a spectrum's peaks to a CSV file with a Mass,Intensity
 * header. The other builds a copy of a spectrum under a different source.
 */
package es.pelvefen.ei.sing.rawms.util;

import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Util {
	public static void exportSpectraToCSV(SpectrumData data, File f)
			throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(f));
		bw.append("Mass").append(",").append("Intensity").append("\n");
		// Writes one row per peak in iteration order. For example, mass 1000.5 with intensity 20.0
		// becomes "1000.5,20.0".
		for (IPeak peak : data) {
			bw.append(String.valueOf(peak.getMass())).append(",")
					.append(String.valueOf(peak.getIntensity()))
					.append("\n");
		}
		bw.close();
	}

	public static SpectrumData cloneSpectrumDataAndChangeSource(SpectrumData data,
			String source) {
		// Keeps the name and noise level, and replaces only the source.
		SpectrumData newSD = new SpectrumData(data.getName(), source,
				data.getNoiseLevel());
		newSD.addAll(data);
		return newSD;
	}
}
