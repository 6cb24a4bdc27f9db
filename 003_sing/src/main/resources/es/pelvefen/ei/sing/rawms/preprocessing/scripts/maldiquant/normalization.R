# Intensity normalization (calibration) with MALDIquant of the spectrum in spectrumMasses and
# spectrumIntensities. method (TIC, PQN or median, in any case) chooses it; TIC when unset. PQN
# needs several spectra, so on one spectrum it fails and the spectrum is left as it was.
# Each expression stays on one line.
library("MALDIquant")
normalizationMethods <- c("TIC", "PQN", "median")
normalizationMethod <- "TIC"
if (exists("method", envir = globalenv(), inherits = FALSE) && is.character(method) && tolower(method) %in% tolower(normalizationMethods)) normalizationMethod <- normalizationMethods[match(tolower(method), tolower(normalizationMethods))]
normalizedSpectrum <- calibrateIntensity(createMassSpectrum(as.double(spectrumMasses), as.double(spectrumIntensities)), method = normalizationMethod)
spectrumMasses <- mass(normalizedSpectrum)
spectrumIntensities <- intensity(normalizedSpectrum)
rm(normalizedSpectrum, normalizationMethod, normalizationMethods)
