/*
 * Gives the fraction of non-class attributes on which two instances of the bound dataset differ, a
 * Hamming count scaled into 0 to 1 by the number of compared attributes.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

public class NormHammingDistanceFunction implements DistanceFunction {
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

        // Records whether the class column was met, so the divisor can leave it out.
        boolean hasClass = false;
        double distance = 0;

        for (int i = 0; i < instances.numAttributes(); i++) {
            if (i == instances.classIndex()) {
                hasClass = true;
            } else {
                Attribute attr = instances.attribute(i);
                double valueA = instanceA.value(attr);
                double valueB = instanceB.value(attr);

                // Missing values are NaN, which never equals anything, so they always count as a
                // difference.
                if (valueA != valueB) {
                    distance++;
                }
            }
        }

        // Example: 5 attributes including the class with 2 differing gives 2 / (5 - 1) = 0.5; if
        // the class is the only attribute this is 0/0 and yields NaN.
        return distance / (instances.numAttributes() - (hasClass ? 1 : 0));
    }

    @Override
    public NormHammingDistanceFunction clone() {
        return new NormHammingDistanceFunction();
    }

}
