package es.pelvefen.ei.sing.bi.data.interfaces;

/**
 * Interface to indicate that some purity measures can be calculated for a data structure.
 */
public interface IClusterizable { }
