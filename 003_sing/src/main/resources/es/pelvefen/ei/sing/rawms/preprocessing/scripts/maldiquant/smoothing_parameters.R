# Default smoothing parameters; the values given by the caller are assigned after this script.
method <- "MovingAverage"
