/*
 * Computes Fisher exact test probabilities for a 2x2 table a, b, c, d from a cached table of log
 * factorials. getP gives the probability of one table, and the tail methods sum getP over tables
 * with the same row and column totals, stepping one unit along a diagonal. getP grows the cache
 * when the total exceeds maxSize, so any probability call may replace the array.
 */
package es.pelvefen.ei.sing.peptideanalysis.statistics.tests;

import java.io.Serializable;

public class FisherExactTest implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * f[i] holds ln(i!), built as a running sum of logs, so f[4] is ln 24.
	 */
	private double f[];
	private int maxSize;
	
	public FisherExactTest() {
		this(0);
	}
	
	public FisherExactTest(int maxSize) {
		this.maxSize = maxSize;
		
		f = new double[maxSize +1];
		f[0] = 0;
		computeF(1);
	}
	
	/**
	 * Only ever grows: the computed prefix is kept and entries from the old length up to the new
	 * maxSize are filled.
	 */
	public void updateFMatrix(int maxSize) {
		if(maxSize > this.maxSize) {
			double[] oldF = f;
			this.f = new double[maxSize +1];
			System.arraycopy(oldF, 0, f, 0, oldF.length);
			this.maxSize = maxSize;
			
			computeF(oldF.length);
		}
	}

	protected void computeF(int from) {
		for(int i = from; i <= maxSize; ++i) {
			f[i] = f[i -1] +Math.log(i);
		}
	}
	
	
	
	public final double getP(int a, int b, int c, int d) {
		int n = a +b +c +d;
		if(n > maxSize) updateFMatrix(n);
		
		// Log space avoids factorial overflow; for a=b=c=d=1 this is exp(4 ln 2 - ln 24) = 16/24,
		// about 0.667.
		return Math.exp(f[a +b] +f[c +d] +f[a +c] +f[b +d] -(f[a] +f[b] +f[c] +f[d] +f[n]));
	}
	
	

	public final double getCumlativeP(int a, int b, int c, int d) {
		double p = getP(a,b,c,d);

		if((a *d) >= (b *c)) {
			int min = c < b ? c : b;
			for(int i = 0; i < min; ++i) {
				++a;						--b;						--c;						++d;
				p += getP(a,b,c,d);
			}
		}
		
		if((a *d) < (b *c)) {
			int min = a < d ? a : d;
			for(int i = 0; i < min; ++i) {
				--a;						++b;						++c;						--d;
				p += getP(a,b,c,d);
			}
	
			return p;
		} else {
			return p;
		}
	}
	

	public final double getRightTailedP(int a, int b, int c, int d) {
		int min = c < b ? c : b;
		
		double p = getP(a,b,c,d);
		// Each step moves one unit from b and c to a and d until b or c is zero; from 1,1,1,1 it
		// adds table 2,0,0,2 (1/6), giving about 0.833.
		for(int i = 0; i < min; ++i) {
			++a;						--b;						--c;						++d;
			p += getP(a,b,c,d);
		}
		
		return p;
	}
	
	
	public final double getRightTailedPQuick(int a, int b, int c, int d, double maxP) {
		int min = c < b ? c : b;
		
		double p = getP(a,b,c,d);
		// Stops once p reaches maxP, so a result at or above maxP is only a partial sum.
		for(int i = 0; i < min && p < maxP; ++i) {
			++a;						--b;						--c;						++d;
			p += getP(a,b,c,d);
		}
		
		return p;
	}
	
	
	
	public final double getLeftTailedP(int a, int b, int c, int d) {
		int min = a < d ? a : d;
		
		double p = getP(a,b,c,d);
		for(int i = 0; i < min; ++i) {
			--a;						++b;						++c;						--d;
			p += getP(a,b,c,d);
		}
		
		return p;
	}
	
	public final double getTwoTailedP(int a, int b, int c, int d) {
		// A small relative margin keeps tables of equal probability that differ only by rounding.
		double basePValue = getP(a,b,c,d) * (1 + 1e-7);

		int min = c < b ? c : b;
		double p = getP(a,b,c,d);
		int initialA = a, initialB = b, initialC = c, initialD = d;
		
		/*add greater values*/
		for(int i = 0; i < min; ++i) {
			++a;					--b;					--c;					++d;
			
			double value = getP(a,b,c,d);
			// Only tables no more probable than the observed one count; from 1,1,1,1 both
			// neighbours (1/6 each) qualify, giving 1.0.
			if(value <= basePValue) {
				p += value;
			}
		}
		// Restores the observed table so the left walk also starts from it.
		a = initialA; b = initialB; c = initialC; d = initialD;
		
		/*add lower values*/
		min = a < d ? a : d;
		for(int i = 0; i < min; ++i) {
			--a;					++b;					++c;					--d;
			
			double value = getP(a,b,c,d);
			if(value <= basePValue) {
				p += value;
			}
		}

		return p;
	}
}
