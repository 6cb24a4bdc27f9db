/*
 * Contract for pairwise distances over a Weka dataset: bind the dataset with setInstances, then
 * call distance; the implementations here return unbound copies from clone.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import weka.core.Instance;
import weka.core.Instances;

public interface DistanceFunction extends Cloneable {
    public void setInstances(Instances instances);
    public double distance(Instance instanceA, Instance instanceB);

    public DistanceFunction clone();
}
