package es.pelvefen.ei.sing.peptideanalysis.statistics.corrections;

public class HolmBonferroniCorrection extends AbstractRankCorrection implements Correction {
    private static final long serialVersionUID = 1L;

    @Override
    protected double correctPValue(double pValue, int rank, int numTests) {
        // Multiplies by the number of tests not yet passed. With 3 tests, rank 1 is multiplied by
        // 3 and rank 3 by 1. The result is not capped at 1.
        return pValue * ((double) numTests - rank + 1.0);
    }
}
