# Stand-in for the Bioconductor package PROcess, which is not served here: the two functions rawms
# calls, written from its callers. Both take a spectrum as a two-column matrix (m/z, intensity).

# Peak detection. The intensities are smoothed with a moving average of sm.span points and the noise
# is the running median (over span points) of the absolute residuals, scaled to a standard
# deviation. A point is a peak candidate when its smoothed intensity is a local maximum, above
# zerothrsh, and at least SoN times the noise there. The area of a candidate is the sum of the
# intensities in mz * (1 - area.w, 1 + area.w); candidates whose area over the largest area is not
# above ratio are dropped. Gives a data frame with one row per point: peak (TRUE for the peaks),
# smooth (smoothed intensity), mz, sigmas (noise), area and rel.area (0 where not a candidate).
isPeak <- function(f, SoN = 2, span = 81, sm.span = 11, plot = FALSE, zerothrsh = 2,
		area.w = 0.003, ratio = 0.2, ...) {
	mz <- as.double(f[, 1])
	intensity <- as.double(f[, 2])
	n <- length(intensity)
	smooth <- .movingAverage(intensity, sm.span)
	sigmas <- .runningNoise(intensity - smooth, span)
	candidate <- rep(FALSE, n)
	if (n >= 3) {
		inner <- 2:(n - 1)
		candidate[inner] <- smooth[inner] > smooth[inner - 1] & smooth[inner] >= smooth[inner + 1]
	}
	snr <- ifelse(sigmas > 0, smooth / sigmas, Inf)
	candidate <- candidate & smooth > zerothrsh & snr >= SoN
	area <- rep(0, n)
	for (i in which(candidate)) {
		window <- mz >= mz[i] * (1 - area.w) & mz <= mz[i] * (1 + area.w)
		area[i] <- sum(intensity[window])
	}
	rel.area <- rep(0, n)
	if (any(candidate) && max(area) > 0) {
		rel.area <- area / max(area)
	}
	peak <- candidate & rel.area > ratio
	if (plot) {
		graphics::plot(mz, intensity, type = "l", ...)
		graphics::points(mz[peak], intensity[peak], col = "red")
	}
	data.frame(peak = peak, smooth = smooth, mz = mz, sigmas = sigmas, area = area, rel.area = rel.area)
}

# Baseline (offset) removal. The baseline follows the low points of the spectrum, the lowest point of
# each of the m/z segments of width bw times the m/z range: "approx" joins them by linear
# interpolation, "loess" fits a local regression (degree 1) through them. Gives a two-column
# matrix: m/z and the intensity minus the baseline (never below 0).
bslnoff <- function(f, method = c("loess", "approx"), plot = FALSE, bw = 0.005, ...) {
	method <- match.arg(method)
	mz <- as.double(f[, 1])
	intensity <- as.double(f[, 2])
	segment <- cut(mz, breaks = max(2, ceiling(1 / bw)), labels = FALSE)
	lowest <- as.integer(sapply(split(seq_along(intensity), segment), function(i) i[which.min(intensity[i])]))
	if (length(lowest) < 2) {
		baseline <- rep(min(intensity), length(intensity))
	} else if (method == "loess" && length(lowest) >= 5) {
		low <- data.frame(x = mz[lowest], y = intensity[lowest])
		baseline <- as.double(predict(loess(y ~ x, data = low, degree = 1), newdata = data.frame(x = mz)))
		outside <- is.na(baseline)
		baseline[outside] <- approx(low$x, low$y, xout = mz[outside], rule = 2)$y
	} else {
		baseline <- approx(mz[lowest], intensity[lowest], xout = mz, rule = 2)$y
	}
	corrected <- pmax(intensity - baseline, 0)
	if (plot) {
		graphics::plot(mz, intensity, type = "l", ...)
		graphics::lines(mz, baseline, col = "red")
	}
	cbind(mz = mz, intensity = corrected)
}

.movingAverage <- function(y, width) {
	width <- max(1, as.integer(width))
	if (width == 1 || length(y) < width) {
		return(y)
	}
	smooth <- as.double(filter(y, rep(1 / width, width), sides = 2))
	smooth[is.na(smooth)] <- y[is.na(smooth)]
	smooth
}

.runningNoise <- function(residuals, span) {
	n <- length(residuals)
	if (n == 0) {
		return(residuals)
	}
	k <- min(as.integer(span), n)
	if (k %% 2 == 0) {
		k <- k - 1
	}
	if (k < 3) {
		return(rep(1.4826 * stats::median(abs(residuals)), n))
	}
	1.4826 * as.double(runmed(abs(residuals), k, endrule = "constant"))
}
