# Continuous wavelet transform peak detection with MassSpecWavelet of the spectrum in
# spectrumMasses and spectrumIntensities, with SNR.Th, amp.Th and peakScaleRange. Leaves the peaks
# in the same two variables. Each expression stays on one line.
library("MassSpecWavelet")
detectedPeaks <- peakDetectionCWT(as.double(spectrumIntensities), SNR.Th = as.double(SNR.Th), amp.Th = as.double(amp.Th), peakScaleRange = as.double(peakScaleRange))
peakIndex <- detectedPeaks$majorPeakInfo$peakIndex
spectrumMasses <- as.double(spectrumMasses)[peakIndex]
spectrumIntensities <- as.double(spectrumIntensities)[peakIndex]
rm(detectedPeaks, peakIndex)
