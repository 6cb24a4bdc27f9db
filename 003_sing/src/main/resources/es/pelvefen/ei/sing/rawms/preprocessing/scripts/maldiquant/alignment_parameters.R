# Default alignment parameters: the relative mass tolerance of peak binning and the minimum
# fraction of spectra (POP) a peak must be found in to stay in the representative spectrum. The
# caller's values are assigned after this script.
tolerance <- 0.002
POP <- 0.8
