/*
 * Shifts every spectrum in a directory of CSV files so that a peptide found in all spectra sits at
 * one common mass. The setters store the operation's inputs, and correct() then loads the files,
 * intersects the spectra with the chosen tolerance, and takes the first fingerprint entry present
 * in every spectrum as the reference. It subtracts each spectrum's own offset from all of its
 * peaks and optionally writes the shifted spectra to a result directory. The original loaded data
 * is left as it was; a new ExperimentalData is returned.
 */
package es.pelvefen.ei.sing.wine.operations;

import es.pelvefen.ei.aibench.core.operation.annotation.Direction;
import es.pelvefen.ei.aibench.core.operation.annotation.Operation;
import es.pelvefen.ei.aibench.core.operation.annotation.Port;
import es.pelvefen.ei.sing.peptideanalysis.PAException;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.ExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.IPeak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.Peak;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.SpectrumData;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.Fingerprint;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.IntersectedSpectraResult;
import es.pelvefen.ei.sing.peptideanalysis.datatypes.intersection.PeptidePresence;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadAndFilterExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.LoadExperimentalData;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.IntersecSpectra;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.MassPeptideToleranceType;
import es.pelvefen.ei.sing.peptideanalysis.operations.intersection.PeakUnification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.Arrays;

@Operation(name = "Spectra m/z Correction")
public class SpectraMZCorrection {

	
	/**
	 * Chooses both the loader (the filtering one when true) and the layout of the written files: a
	 * copy of the input with masses replaced, or a bare Mass,Intensity table.
	 */
	private boolean fullFormat = true;
	
	private File spectraData;
	
	private File resultDir;

	/**
	 * Together with tolerance, this sets how close peaks in different spectra must be for the
	 * intersection to group them as one peptide.
	 */
	private MassPeptideToleranceType toleranceType;
	
	private float tolerance;
	
	@Port(name = "Spectra Data", direction = Direction.INPUT, allowNull = false, order = 1)
	public void setSpectraData(File spectraData) {
		this.spectraData = spectraData;
	}

	@Port(name = "Full Format", direction = Direction.INPUT, allowNull = false, defaultValue = "true", order = 2)
	public void setFullFormat(boolean fullFormat) {
		this.fullFormat = fullFormat;
	}

	@Port(name = "Tolerance Type", direction = Direction.INPUT, allowNull = false, defaultValue = "PPM", order = 3)
	public void setToleranceType(MassPeptideToleranceType toleranceType) {
		this.toleranceType = toleranceType;
	}

	@Port(name = "Tolerance value", direction = Direction.INPUT, allowNull = false, defaultValue = "400", order = 4)
	public void setTolerance(float tolerance) {
		this.tolerance = tolerance;
	}
	
	@Port(name = "Result Directory", direction = Direction.INPUT, allowNull = true, order = 5)
	public void setResultDir(File resultDir) {
		this.resultDir = resultDir;
	}

	@Port(direction = Direction.OUTPUT, order = 1000)
	public ExperimentalData correct() throws PAException {
		// Sorting by file name fixes the spectrum order, and the writing loop below pairs
		// corrected spectra with files purely by that position.
		final File[] spectraFiles = this.spectraData.listFiles(CSV_FILTER);
		Arrays.sort(spectraFiles);
		
		final ExperimentalData data;
		if (this.fullFormat) {
			final LoadAndFilterExperimentalData load = new LoadAndFilterExperimentalData();
			data = load.loadExperimentalData(spectraFiles);
		} else {
			final LoadExperimentalData load = new LoadExperimentalData();
			data = load.loadExperimentalData(spectraFiles);
		}
		
		final IntersecSpectra intersection = new IntersecSpectra();
		intersection.setExperimentalData(data);
		intersection.setMassPeptideToleraceType(this.toleranceType);
		intersection.setMassPeptideTolerance(this.tolerance);
		intersection.setReferenceType(PeakUnification.ReferenceType.AVG);
		final IntersectedSpectraResult intersec = intersection.intersecSpectra();
		
		final Fingerprint fingerprint = intersec.getFingerprint();
		
		PeptidePresence presence = null;
		
		// The reference is the first peptide present in every spectrum
		for (PeptidePresence pp : fingerprint) {
			// Exactly 1.0 means the peptide was matched in every spectrum, which the loop below
			// needs because it reads one measured mass per spectrum index.
			if (pp.percentageOfPresence == 1.0f) {
				presence = pp;
				break;
			}
		}
		
		if (presence == null) {
			// Without a peptide common to all spectra there is no anchor to align on, so the
			// operation fails before anything is written.
			throw new PAException("No reference presence");
		} else {
			System.out.println("Reference Mass: " + presence.referenceMass);
			
			final ExperimentalData correctedData = new ExperimentalData(data.getId(), data.getPeakIntensity(), data.size());
			for (int i = 0; i < data.size(); i++) {
				// The offset is measured minus reference. For example, a reference of 1000.0 and a
				// measured 1000.4 in this spectrum give 0.4, so a peak at 1500.2 becomes 1499.8.
				final float correction = presence.getMeasurementsMasses()[i] - presence.referenceMass;
				final SpectrumData originalSpectrum = data.data[i];
				// A fresh spectrum is filled with shifted peaks, so data keeps the uncorrected
				// masses; name, source and intensity setting are carried over.
				final SpectrumData spectrum = new SpectrumData(originalSpectrum.getSimpleName(), originalSpectrum.getSource(), originalSpectrum.getPeakIntensity());
				
				for (IPeak peak : originalSpectrum) {
					spectrum.add(new Peak(peak.getMass() -  correction, peak.getIntensity()));
				}
				
				correctedData.data[i] = spectrum;
			}
			
			// A null result directory keeps the corrected data in memory only.
			if (this.resultDir != null) {
				if (!resultDir.exists()) {
					resultDir.mkdirs();
				}
				
				int index = 0;
				for (File spectraFile : spectraFiles) {
					SpectrumData spectrum = correctedData.data[index++];
					
					System.out.println(spectraFile);
					System.out.println(spectrum.getSource());
					try {
						// Each output keeps its input file name inside resultDir.
						PrintWriter pw = new PrintWriter(new FileWriter(new File(resultDir, spectraFile.getName())));
						if (this.fullFormat) {
							BufferedReader br = new BufferedReader(new FileReader(spectraFile));
							boolean dataLine = false;
							String line = null;
							
							int peakIndex = 0;
							// Lines after the "m/z" header get their mass replaced by the corrected one
							while ((line = br.readLine()) != null) {
								if (dataLine) {
									IPeak correctedPeak = spectrum.get(peakIndex++);
									// Everything before the first comma is replaced with the
									// corrected mass, and the rest of the line is kept. This
									// relies on the data lines matching the spectrum's peaks in
									// both order and count.
									line = correctedPeak.getMass() + line.substring(line.indexOf(','));
								} else {
									// Header lines are copied unchanged; once a line starting with
									// "m/z" appears, dataLine stays true for every later line.
									dataLine = line.startsWith("m/z");
								}
								pw.println(line);
							}
							
							br.close();
						} else {
							pw.println("Mass,Intensity");
							for (IPeak peak : spectrum) {
								pw.println(peak.getMass() + "," + peak.getIntensity());
							}
						}
						pw.close();
					} catch (Exception e) {
						// Any read or write failure stops the loop; files written earlier remain
						// in resultDir.
						throw new PAException("Error storing results", e);
					}
				}
			}
			
			// The corrected data is returned whether or not it was written to disk.
			return correctedData;
		}
	}
	
	private static final FilenameFilter CSV_FILTER = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// Upper-casing makes the extension check case-insensitive, so "a.csv" and "a.CSV" both
			// pass.
			return name.toUpperCase().endsWith(".CSV");
		}
	};
}
