package es.pelvefen.ei.sing.bi.data.interfaces;

/**
 * Interface to indicate that the operations that need a File as input can
 * directly access to the disk for accessing such file avoiding to load it into
 * memory.
 */
public interface IStorable { }
