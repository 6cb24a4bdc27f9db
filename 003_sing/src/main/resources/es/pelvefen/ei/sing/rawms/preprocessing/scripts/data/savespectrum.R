# Writes the spectrum in spectrumMasses and spectrumIntensities to the CSV file named in
# spectrumFile: one "mass,intensity" line per point. Each expression stays on one line.
write.table(cbind(as.double(spectrumMasses), as.double(spectrumIntensities)), file = spectrumFile, sep = ",", row.names = FALSE, col.names = FALSE)
