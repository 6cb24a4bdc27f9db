/*
 * Marks identifiable items that carry no class label; it adds no methods beyond the identifier.
 */
package es.pelvefen.ei.sing.bi.data.interfaces;

public interface IUnlabeled extends Identifiable { }
