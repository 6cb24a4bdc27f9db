# Default intensity transformation; the value given by the caller is assigned after this script.
method <- "sqrt"
