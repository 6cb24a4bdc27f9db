# Inter-sample alignment with MALDIquant of the peak lists in samplesSpectra (a list of MassPeaks):
# binnedPeaks holds them with their masses binned together within tolerance, one per spectrum in
# the same order and with the same number of peaks. Each expression stays on one line.
library("MALDIquant")
binnedPeaks <- binPeaks(samplesSpectra, method = "strict", tolerance = as.double(tolerance))
