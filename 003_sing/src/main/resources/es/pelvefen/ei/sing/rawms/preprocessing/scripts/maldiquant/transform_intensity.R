# Intensity transformation with MALDIquant of the spectrum in spectrumMasses and spectrumIntensities.
# method is the name of the transformation (sqrt, log, log2 or log10) or that function itself.
# Each expression stays on one line.
library("MALDIquant")
transformMethod <- method
if (is.function(transformMethod)) transformMethod <- c("sqrt", "log", "log2", "log10")[sapply(list(sqrt, log, log2, log10), identical, transformMethod)]
transformedSpectrum <- transformIntensity(createMassSpectrum(as.double(spectrumMasses), as.double(spectrumIntensities)), method = transformMethod)
spectrumMasses <- mass(transformedSpectrum)
spectrumIntensities <- intensity(transformedSpectrum)
rm(transformedSpectrum, transformMethod)
