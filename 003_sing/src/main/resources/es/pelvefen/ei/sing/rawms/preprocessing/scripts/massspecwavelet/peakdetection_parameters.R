# Default MassSpecWavelet peak detection parameters (those of the configuration operation); the
# caller's values are assigned after this script.
SNR.Th <- 6
amp.Th <- 0.0001
peakScaleRange <- 2
