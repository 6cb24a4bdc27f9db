/*
 * Counts how many non-class attributes differ between two instances of the bound dataset, giving
 * an unnormalised Hamming distance from 0 up to the number of compared attributes.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;

public class HammingDistanceFunction implements DistanceFunction {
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

        double distance = 0;

        for (int i = 0; i < instances.numAttributes(); i++) {
            // classIndex is -1 when no class is set, so then every attribute is compared.
            if (i != instances.classIndex()) {
                Attribute attr = instances.attribute(i);
                double valueA = instanceA.value(attr);
                double valueB = instanceB.value(attr);

                // Weka stores missing values as NaN and NaN never equals itself, so a missing
                // value counts as a mismatch even when both are missing; values (1,0,5) against
                // (1,2,7) give 2.
                if (valueA != valueB) {
                    distance++;
                }
            }
        }

        return distance;
    }

    @Override
    public HammingDistanceFunction clone() {
        return new HammingDistanceFunction();
    }

}
