package es.pelvefen.ei.sing.wekabridge.adapters;

/**
 * An adapter from an internal type to a Weka type or the other way round.
 */
public interface Adapter {
    /**
     * Returns the wrapped object of the adapter
     */
    public Object getWrappedObject();
}
