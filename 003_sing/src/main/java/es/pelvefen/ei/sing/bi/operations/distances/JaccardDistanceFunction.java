/*
 * Compares two instances of the bound dataset by the sets of non-class attribute names each has
 * present and non-zero, returning the size of their intersection over the size of their union. The
 * result grows as the instances become more alike, from 0 with nothing shared to 1 with identical
 * sets.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import java.util.HashSet;
import java.util.Set;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

public class JaccardDistanceFunction implements DistanceFunction {
    private Instances instances;

    @Override
    public void setInstances(Instances instances) {
        this.instances = instances;
    }

    @Override
    public double distance(Instance instanceA, Instance instanceB) {
        if (this.instances == null) {
            throw new NullPointerException("Instances wasn't set");
        } else if (!this.instances.contains(instanceA)) {
            throw new IllegalArgumentException("instanceA does not belongs to instances");
        } else if (!this.instances.contains(instanceB)) {
            throw new IllegalArgumentException("instanceB does not belongs to instances");
        }

        Set<String> attrA = new HashSet<String>();
        Set<String> attrB = new HashSet<String>();

        for (int i = 0; i < instances.numAttributes(); i++) {
            if (i != instances.classIndex()) {
                Attribute attr = instances.attribute(i);

                // Missing values and zeros both count as absent.
                if (!instanceA.isMissing(attr) && instanceA.value(attr) != 0) {
                    attrA.add(attr.name());
                }

                if (!instanceB.isMissing(attr) && instanceB.value(attr) != 0) {
                    attrB.add(attr.name());
                }
            }
        }

        Set<String> intersection = new HashSet<String>(attrA);
        intersection.retainAll(attrB);

        Set<String> union = new HashSet<String>(attrA);
        union.addAll(attrB);

        // Example: A has {x,y,z} and B has {y,z,w}, giving 2 / 4 = 0.5; if neither has any present
        // attribute the union is empty and 0.0/0.0 yields NaN.
        return (double) intersection.size() / (double) union.size();
    }

    @Override
    public JaccardDistanceFunction clone() {
        return new JaccardDistanceFunction();
    }

}
