# Default MALDIquant peak detection parameters; the caller's values are assigned after this script.
SNR <- 2
halfWindowSize <- 20
