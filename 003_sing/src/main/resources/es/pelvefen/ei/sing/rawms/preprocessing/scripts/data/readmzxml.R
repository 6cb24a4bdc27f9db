# Reads the first spectrum of the mzXML file named in spectrumFile into spectrumMasses and
# spectrumIntensities. Each expression stays on one line.
library("MALDIquantForeign")
importedSpectrum <- importMzXml(spectrumFile, verbose = FALSE)[[1]]
spectrumMasses <- mass(importedSpectrum)
spectrumIntensities <- intensity(importedSpectrum)
rm(importedSpectrum)
