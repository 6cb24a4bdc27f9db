/*
 * Catalogues the available distance measures, pairing each display name and short code with a
 * prototype DistanceFunction, the direction in which values mean nearness, and the bounds of its
 * range. Callers get a fresh copy of the prototype through getFunction, so binding a dataset never
 * touches the object held by the enum constant.
 */
package es.pelvefen.ei.sing.bi.operations.distances;

import java.util.Comparator;

import weka.core.EuclideanDistance;

public enum DistanceFunctionType {
    EUCLIDEAN("Euclidean", "EUC", new WekaDistanceFunction(new EuclideanDistance()), false, 0d, Double.MAX_VALUE),
    HAMMING("Hamming", "HAM", new HammingDistanceFunction(), false, 0d, Double.MAX_VALUE),
    CORRELATION("Correlation", "COR", new CorrelationDistanceFunction(), false, 0d, 2d),
    /**
     * For Jaccard the minimum is 1 and the maximum 0 because larger values mean nearer, matching
     * its isBiggerNearer flag.
     */
    JACCARD("Jaccard", "JAC", new JaccardDistanceFunction(), true, 1d, 0d);

    public static final class NameComparator implements Comparator<DistanceFunctionType> {
        @Override
        public int compare(DistanceFunctionType o1, DistanceFunctionType o2) {
            // Orders by display name, not by declaration order.
            return o1.name.compareTo(o2.name);
        }
    }

    private final String name;
    private final String shortName;
    private final DistanceFunction function;
    /**
     * True when a larger value means two instances are more alike.
     */
    private final boolean isBiggerNearer;
    private final double minDistance, maxDistance;

    DistanceFunctionType(
    	String name, String shortName,
    	DistanceFunction function, boolean isBiggerNearer,
    	double minDistance, double maxDistance
    ) {
        this.name = name;
        this.shortName = shortName;
        this.function = function;
        this.isBiggerNearer = isBiggerNearer;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
    }

    public boolean isBiggerNearer() {
        return this.isBiggerNearer;
    }

    public DistanceFunction getFunction() {
        return function.clone();
    }

    public String getShortName() {
        return this.shortName;
    }

    public double getMaxDistance() {
        return this.maxDistance;
    }

    public double getMinDistance() {
        return this.minDistance;
    }

    @Override
    public String toString() {
        return name;
    }
}
