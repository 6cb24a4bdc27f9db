/*
 * Measures how far apart two members of one Weka dataset are as one minus their Pearson
 * correlation, so values run from 0 for perfectly correlated rows to 2 for perfectly
 * anti-correlated ones.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

import weka.core.Instance;
import weka.core.Instances;

public class CorrelationDistanceFunction implements DistanceFunction {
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

        PearsonsCorrelation correlation = new PearsonsCorrelation();
        double distance = correlation.correlation(instanceA.toDoubleArray(), instanceB.toDoubleArray());
        return 1 - distance;
    }

    @Override
    public CorrelationDistanceFunction clone() {
        return new CorrelationDistanceFunction();
    }
}
