# Peak detection with MALDIquant of the spectrum in spectrumMasses and spectrumIntensities: a local
# maximum, the highest within halfWindowSize points on each side, is a peak when it is higher than
# SNR times the noise (median absolute deviation). Leaves the peaks in the same two variables.
# Each expression stays on one line.
library("MALDIquant")
detectedPeaks <- detectPeaks(createMassSpectrum(as.double(spectrumMasses), as.double(spectrumIntensities)), SNR = as.double(SNR), halfWindowSize = as.integer(halfWindowSize))
spectrumMasses <- mass(detectedPeaks)
spectrumIntensities <- intensity(detectedPeaks)
rm(detectedPeaks)
