/*
 * Scales each ranked p-value by the number of tests divided by its rank.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.corrections;

public class FDRCorrection extends AbstractRankCorrection implements Correction {
    private static final long serialVersionUID = 1L;

    @Override
    protected double correctPValue(double pValue, int rank, int numTests) {
        // Example: p 0.028 ranked 2 of 3 tests gives 0.028 * 3 / 2 = 0.042.
        return (pValue * numTests / rank);
    }
}
