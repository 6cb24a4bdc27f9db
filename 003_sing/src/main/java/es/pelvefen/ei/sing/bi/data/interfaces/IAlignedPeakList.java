package es.pelvefen.ei.sing.bi.data.interfaces;

/**
 * Interface to indicate that all the labeled instances have been aligned.
 */
public interface IAlignedPeakList { }
