/*
 * Adjusts an array of p-values for multiple testing and returns the adjusted values in the
 * caller's order. Plain Bonferroni scales every value by the count of tests. Holm and
 * Benjamini-Hochberg share one rank-based routine: it sorts the tests, computes a value for each
 * rank, caps it at 1 and makes the values monotone, then writes the results back by original
 * index. An empty input gives an empty result.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Corrections {

    private enum Correction{
        BENJAMINI_FDR,
        BONFERRONI_HOLM
    };

    /**
     * Multiplies each p-value by the number of tests without capping, so 0.3 among four tests
     * gives 1.2, where the rank-based corrections would cap it at 1.
     */
    public static double[] bonferroni(double[] pvalues){

        double[] qvalues = new double[pvalues.length];
        int i = 0;

        for (double pvalue:pvalues) qvalues[i++] = pvalue*pvalues.length;

        return qvalues;
    }

    public static double[] bonferroniStepDown_Holm(double[] pvalues){
        return rankBasedCorrection(pvalues,Correction.BONFERRONI_HOLM);
    }

    public static double[] benjaminiHochbergFDR(double[] pvalues){
        return rankBasedCorrection(pvalues,Correction.BENJAMINI_FDR);
    }

    /**
     * The enum value selects both the per-rank formula and which monotone pass runs.
     */
    private static double[] rankBasedCorrection(double[] pvalues, Correction correction){
        double[] qvalues = new double[pvalues.length];

        // Keeps each p-value with its original index so results can be written back in input order
        // after sorting.
        class Test{
            int position;
            double pvalue;
            double qvalue;

            Test(int pos, double pval){
                this.position = pos;
                this.pvalue = pval;
            }
            @Override
            public String toString() {
                return Double.toString(pvalue)+"("+position+")";
            }
        };

        ArrayList<Test> tests = new ArrayList<Test>(pvalues.length);

        for (int i = 0; i < pvalues.length; i++){
            tests.add(new Test(i, pvalues[i]));
        }

        // Sorting ascending places tied p-values next to each other, which the tie pass at the end
        // relies on.
        Collections.sort(tests, new Comparator<Test>() {
            @Override
            public int compare(Test o1, Test o2) {
                return Double.compare(o1.pvalue, o2.pvalue);
            }
        });

        // Rank is the 1-based position after sorting. BH uses p*n/rank and Holm uses p*(n-rank+1),
        // both capped at 1 and then made monotone. For the four example p-values, Holm gives 0.04,
        // 0.06, 0.1, 0.1 and BH gives 0.04, 0.04, 0.0667, 0.08.
        for (int i = tests.size()-1; i >= 0; i--){
            int rank =  (i+1);
            double qvalue = 1.0;
            switch (correction) {
            case BENJAMINI_FDR:
                // The cast avoids integer division of the test count by the rank.
                qvalue = tests.get(i).pvalue*((double)tests.size()/(rank));
                break;
            case BONFERRONI_HOLM:
                qvalue = tests.get(i).pvalue*(tests.size()-(rank-1.0));
                break;

            default:
                break;
            }

            tests.get(i).qvalue = qvalue > 1? 1.0 : qvalue;
            // Walking from the largest rank down, each BH value becomes the minimum of itself and
            // every value above it, so adjusted values never fall as rank rises.
            if (correction == Correction.BENJAMINI_FDR && i < tests.size()-1)
                tests.get(i).qvalue = Math.min(tests.get(i).qvalue, tests.get(i+1).qvalue);
        }
        // Holm needs the opposite pass, a running maximum from the smallest rank up, so a later
        // test never gets a smaller value than an earlier one.
        for (int i = 1; correction == Correction.BONFERRONI_HOLM && i < tests.size(); i++)
            tests.get(i).qvalue = Math.max(tests.get(i).qvalue, tests.get(i-1).qvalue);

        double currentPValue = Double.MIN_VALUE;
        double currentQValue = 1.0;

        // tied p-values share the q-value of the first test in their group
        for (Test test : tests){
            if (test.pvalue != currentPValue) {
                currentPValue = test.pvalue;
                currentQValue = test.qvalue;
            }
            // Writing through the stored index restores the caller's order.
            qvalues[test.position] = currentQValue;
        }

        return qvalues;
    }
    /**
     * Runs the three corrections on four fixed p-values. Bonferroni gives about 0.04, 0.08, 0.2
     * and 0.32.
     */
    public static void main(String[] args) {
        double [] pvalues = new double[]{
                0.01,0.02, 0.05,0.08
        };

        System.out.println("Unadjusted: "+Arrays.toString(pvalues));
        System.out.println("Bonferroni: "+Arrays.toString(bonferroni(pvalues)));
        System.out.println("Bonferroni Holm: "+Arrays.toString(bonferroniStepDown_Holm(pvalues)));
        System.out.println("FDR: "+Arrays.toString(benjaminiHochbergFDR(pvalues)));
    }
}
