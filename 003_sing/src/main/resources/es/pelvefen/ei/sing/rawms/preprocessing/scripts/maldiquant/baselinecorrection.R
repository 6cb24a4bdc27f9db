# Baseline correction with MALDIquant of the spectrum in spectrumMasses and spectrumIntensities.
# method (SNIP, TopHat, ConvexHull or median, in any case) chooses the estimator; SNIP when unset.
# The window of TopHat and median is MALDIquant's (100 points each side), narrowed to fit shorter
# spectra.
# Each expression stays on one line: RScripts evaluates the file line by line.
library("MALDIquant")
baselineMethods <- c("SNIP", "TopHat", "ConvexHull", "median")
baselineMethod <- "SNIP"
if (exists("method", envir = globalenv(), inherits = FALSE) && is.character(method) && tolower(method) %in% tolower(baselineMethods)) baselineMethod <- baselineMethods[match(tolower(method), tolower(baselineMethods))]
baselineArguments <- list(createMassSpectrum(as.double(spectrumMasses), as.double(spectrumIntensities)), method = baselineMethod)
if (baselineMethod %in% c("TopHat", "median")) baselineArguments$halfWindowSize <- min(100, (length(spectrumIntensities) - 1) %/% 2)
correctedSpectrum <- do.call(removeBaseline, baselineArguments)
spectrumMasses <- mass(correctedSpectrum)
spectrumIntensities <- intensity(correctedSpectrum)
rm(correctedSpectrum, baselineArguments, baselineMethod, baselineMethods)
