/*
 * Multiplies each ranked p-value by the count of tests from its rank upward, then keeps the
 * running maximum from the smallest rank up.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.corrections;

public class HolmBonferroniCorrection extends AbstractRankCorrection implements Correction {
    private static final long serialVersionUID = 1L;

    @Override
    protected double correctPValue(double pValue, int rank, int numTests) {
        // Rank 1 of 4 multiplies by 4 and rank 4 of 4 by 1.
        return pValue * ((double) numTests - rank + 1.0);
    }

    @Override
    protected boolean isStepDown() {
        // Step-down: {0.01, 0.02, 0.05, 0.08} gives 0.04, 0.06, 0.1, 0.1.
        return true;
    }
}
