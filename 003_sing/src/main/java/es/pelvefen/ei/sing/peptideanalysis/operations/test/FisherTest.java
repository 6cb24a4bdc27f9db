/*
 * Computes Fisher's exact test p-values on presence or absence data for two sample groups, either
 * per mass key or for one pair of arrays. The Boolean arrays are counted into a 2x2 table, and a
 * log-factorial table is built for its total. The core routine normalizes the table and sums the
 * hypergeometric probabilities of the observed table and the more extreme ones on its side. For
 * the two-tailed test it also adds qualifying tables from the other side.
 */
package es.pelvefen.ei.sing.peptideanalysis.operations.test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FisherTest {

    /**
     * Tests each mass found in either map. A mass missing from one map is tested against an empty
     * array, so that group adds zero counts.
     */
    public static Map<Float, Double> fisherTest(Map<Float, Boolean[]> samplesA, Map<Float, Boolean[]> samplesB){
        HashMap<Float, Double> results = new HashMap<Float, Double>();

        HashSet<Float> masses = new HashSet<Float>(); 

        masses.addAll(samplesA.keySet());
        masses.addAll(samplesB.keySet());

        for (Float mass: masses)
            results.put(mass, fisherTest(
                    samplesA.containsKey(mass)?samplesA.get(mass):new Boolean[0], 
                            samplesB.containsKey(mass)?samplesB.get(mass):new Boolean[0]
                                    ));

        return results;
    }

    /**
     * Presence in A counts as a and absence as c, presence in B as b and absence as d. Null
     * entries are skipped and so shrink the table.
     */
    public static double fisherTest(Boolean[] samplesA, Boolean[] samplesB){
        int a = 0, b = 0, c = 0, d = 0;

        for (Boolean isPresent:samplesA) if (isPresent != null) { if (isPresent) a++; else c++; }
        for (Boolean isPresent:samplesB) if (isPresent != null) { if (isPresent) b++; else d++; }

        return fisher(a, b, c, d, FISHER_2TAILED);
    }

    /**
     * Selectors for the core routine. Any value other than the one-tailed code gives the
     * two-tailed result.
     */
    private static final int FISHER_1TAILED = 2;
    private static final int FISHER_2TAILED = 4;

    public static void main(String[] args) {

        //sample 1
        int a = 3, b = 1, c = 2, d = 5;

        System.out.println("1TAILED " + fisher(a, b, c, d, FISHER_1TAILED));
        System.out.println("2TAILED " + fisher(a, b, c, d, FISHER_2TAILED));
    }

    private static double fisher(int a, int b, int c, int d, int test) {
        int n = a + b + c + d;

        // precompute log factorials
        double[] logFactorial = new double[n+1];
        logFactorial[0]=0.0; 
        for (int i=1;i<=n;i++)
        {
            logFactorial[i]=logFactorial[i-1]+Math.log(i);
        }

        return fisher(a, b, c, d, test, logFactorial);
    }

    private static double fisher(int a, int b, int c, int d, int test, double[] logFactorial)
    {
        // normalize the table so that the observed one lies at the lower tail
        if (a * d > b * c)
        {
            // Swaps the columns through arithmetic exchanges without a temporary variable.
            // Afterwards a*d is at most b*c, so decreasing a moves toward more extreme tables. In
            // main, the table 3,1,2,5 becomes 1,3,5,2.
            a += b; b = a-b; a -= b;
            c += d; d = c-d; c -= d;
        }
        if (a > d)
        {
            // Swapping a with d, and below b with c, permutes the margins but leaves every table
            // probability unchanged, since the formula is symmetric in them.
            a += d; d = a-d; a -= d;
        }
        if (b > c)
        {
            b += c; c = b-c; b -= c;
        }

        int a_org = a;
        double p_sum = 0.0;
        double p = fisherSub(a, b, c, d, logFactorial);
        double p_1 = p;

        // sum the probabilities of the observed table and the more extreme ones on its side
        while (a >= 0)
        {
            p_sum += p;
            if (a == 0) break;
            // Each step keeps all four margins fixed. For 1,3,5,2 the loop adds 2/11, then 1/66 at
            // 0,4,6,1, so the one-tailed result is 13/66, about 0.197.
            --a; ++b; ++c; --d;
            p = fisherSub(a, b, c, d, logFactorial);
        }

        if (test == FISHER_1TAILED)
        {
            return p_sum;
        }

        // add the tables of the other tail that are no more probable than the observed one; a small
        // relative margin keeps tables of equal probability that differ only by rounding
        a = b;
        b = 0;
        c -= a;
        d += a;
        p = fisherSub(a, b, c, d, logFactorial);
        // Walks back toward the observed table. It stops at the first table more probable than the
        // observed one, or on reaching the observed value of a.
        while (p <= p_1 * (1 + 1e-7) && a != a_org)
        {
            p_sum += p;
            --a; ++b; ++c; --d;
            p = fisherSub(a, b, c, d, logFactorial);
        }
        return p_sum;
    }


    /**
     * Hypergeometric probability of the 2x2 table, computed from log factorials:
     * <pre>
     * ((a+b)!(c+d)!(a+c)!(b+d)!) / (n!a!b!c!d!)
     * </pre>
     */
    private static double fisherSub(int c00, int c01, int c10, int c11, double[] logfac)
    {
        // Working in logs keeps the factorials of large counts from overflowing before they
        // cancel.
        double toret = Math.exp( logfac[c00+c01]
                                        + logfac[c10+c11]
                                                 + logfac[c00+c10]
                                                          + logfac[c01+c11]
                                                                   - logfac[c00+c01+c10+c11]
                                                                            - logfac[c00]
                                                                                     - logfac[c01]
                                                                                              - logfac[c10]
                                                                                                       - logfac[c11] );
        return toret;
    }
}
