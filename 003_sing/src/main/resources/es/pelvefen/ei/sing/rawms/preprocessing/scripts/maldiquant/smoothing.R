# Intensity smoothing with MALDIquant of the spectrum in spectrumMasses and spectrumIntensities.
# method (MovingAverage or SavitzkyGolay, in any case) chooses the filter, with MALDIquant's own
# window for it; MovingAverage when unset. Each expression stays on one line.
library("MALDIquant")
smoothingMethods <- c("MovingAverage", "SavitzkyGolay")
smoothingMethod <- "MovingAverage"
if (exists("method", envir = globalenv(), inherits = FALSE) && is.character(method) && tolower(method) %in% tolower(smoothingMethods)) smoothingMethod <- smoothingMethods[match(tolower(method), tolower(smoothingMethods))]
smoothedSpectrum <- smoothIntensity(createMassSpectrum(as.double(spectrumMasses), as.double(spectrumIntensities)), method = smoothingMethod)
spectrumMasses <- mass(smoothedSpectrum)
spectrumIntensities <- intensity(smoothedSpectrum)
rm(smoothedSpectrum, smoothingMethod, smoothingMethods)
