# Stand-in for the Bioconductor package MassSpecWavelet, which is not served here: continuous
# wavelet transform peak detection, written from rawms' callers.

# Continuous wavelet transform of the intensities with the Mexican hat wavelet: one column of
# coefficients per scale (in points), each scaled by 1 / sqrt(scale).
cwt <- function(ms, scales = 1:16) {
	ms <- as.double(ms)
	n <- length(ms)
	coefs <- matrix(0, nrow = n, ncol = length(scales))
	for (j in seq_along(scales)) {
		scale <- scales[j]
		half <- min(n - 1, ceiling(5 * scale))
		t <- (-half:half) / scale
		wavelet <- (2 / (sqrt(3) * pi^0.25)) * (1 - t^2) * exp(-t^2 / 2) / sqrt(scale)
		padded <- c(rep(ms[1], half), ms, rep(ms[n], half))
		coefs[, j] <- as.double(filter(padded, wavelet, sides = 2))[half + seq_len(n)]
	}
	colnames(coefs) <- scales
	coefs
}

# Peak detection on the wavelet coefficients. At every scale the local maxima (largest within +-scale
# points, positive) are found; ridges join, from the smallest scale up, each maximum to the nearest
# one of the next scale within +-scale points. A ridge is a peak when its largest coefficient lies at
# a scale of at least peakScaleRange, is at least amp.Th times the largest coefficient of all, and is
# at least SNR.Th times the noise (the 95% quantile of the absolute smallest-scale coefficients
# within +-nearbyWinSize points). The peak index is the ridge's position at the smallest scale.
peakDetectionCWT <- function(ms, scales = c(1, seq(2, 30, 2)), SNR.Th = 3, peakScaleRange = 5,
		amp.Th = 0.01, nearbyWinSize = 100, ...) {
	ms <- as.double(ms)
	n <- length(ms)
	scales <- scales[scales < n]
	coefs <- cwt(ms, scales)
	maxima <- lapply(seq_along(scales), function(j) .localMaxima(coefs[, j], scales[j]))
	ridges <- list()
	open <- list()
	for (j in seq_along(scales)) {
		next.open <- list()
		used <- integer(0)
		for (ridge in open) {
			last <- ridge$positions[length(ridge$positions)]
			candidates <- setdiff(maxima[[j]], used)
			candidates <- candidates[abs(candidates - last) <= scales[j]]
			if (length(candidates) > 0) {
				position <- candidates[which.min(abs(candidates - last))]
				used <- c(used, position)
				ridge$positions <- c(ridge$positions, position)
				ridge$scales <- c(ridge$scales, j)
				next.open[[length(next.open) + 1]] <- ridge
			} else {
				ridges[[length(ridges) + 1]] <- ridge
			}
		}
		for (position in setdiff(maxima[[j]], used)) {
			next.open[[length(next.open) + 1]] <- list(positions = position, scales = j)
		}
		open <- next.open
	}
	ridges <- c(ridges, open)
	largest <- max(c(0, coefs))
	peakIndex <- integer(0)
	peakSNR <- numeric(0)
	peakScale <- numeric(0)
	for (ridge in ridges) {
		values <- coefs[cbind(ridge$positions, ridge$scales)]
		best <- which.max(values)
		scale <- scales[ridge$scales[best]]
		position <- ridge$positions[1]
		window <- max(1, position - nearbyWinSize):min(n, position + nearbyWinSize)
		noise <- quantile(abs(coefs[window, 1]), 0.95, names = FALSE)
		snr <- if (noise > 0) values[best] / noise else Inf
		if (scale >= peakScaleRange && values[best] >= amp.Th * largest && snr >= SNR.Th) {
			peakIndex <- c(peakIndex, position)
			peakSNR <- c(peakSNR, snr)
			peakScale <- c(peakScale, scale)
		}
	}
	order <- order(peakIndex)
	peakIndex <- peakIndex[order]
	list(majorPeakInfo = list(peakIndex = peakIndex, peakValue = ms[peakIndex],
		peakSNR = peakSNR[order], peakScale = peakScale[order]), wCoefs = coefs)
}

.localMaxima <- function(x, width) {
	n <- length(x)
	toret <- integer(0)
	for (i in seq_len(n)) {
		window <- max(1, i - width):min(n, i + width)
		if (x[i] > 0 && x[i] == max(x[window]) && i == window[which.max(x[window])]) {
			toret <- c(toret, i)
		}
	}
	toret
}
