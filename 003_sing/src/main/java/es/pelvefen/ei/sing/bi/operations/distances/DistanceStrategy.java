package es.pelvefen.ei.sing.bi.operations.distances;

/**
 * Which value of the distances between the members of two groups stands for the distance between
 * the groups: their mean, the nearest members' or the farthest members' (the smallest and the
 * largest, or the reverse where a bigger value is nearer).
 */
public enum DistanceStrategy {
    AVG("Average", "AVG"),
    NEAREST("Nearest", "NEA"),
    FARTHEST("Farthest", "FAR");

    private final String name;
    private final String shortName;

    DistanceStrategy(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }

    public String getShortName() {
        return this.shortName;
    }

    @Override
    public String toString() {
        return name;
    }
}
