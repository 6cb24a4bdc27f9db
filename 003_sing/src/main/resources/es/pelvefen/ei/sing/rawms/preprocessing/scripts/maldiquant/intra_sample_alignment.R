# Intra-sample alignment with MALDIquant of the peak lists in samplesSpectra (a list of MassPeaks).
# binnedPeaks holds them with their masses binned together within tolerance, one per spectrum in
# the same order and with the same number of peaks; spectrumMasses and spectrumIntensities hold the
# representative spectrum: the binned peaks found in at least POP of the spectra, with their mean
# intensity. Each expression stays on one line.
library("MALDIquant")
binnedPeaks <- binPeaks(samplesSpectra, method = "strict", tolerance = as.double(tolerance))
representativePeaks <- mergeMassPeaks(filterPeaks(binnedPeaks, minFrequency = as.double(POP)), method = "mean")
spectrumMasses <- mass(representativePeaks)
spectrumIntensities <- intensity(representativePeaks)
rm(representativePeaks)
