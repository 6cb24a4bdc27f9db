package es.pelvefen.ei.sing.wine.operations;

import java.util.Comparator;

/**
 * Orders strings so that runs of digits compare by their numeric value and everything else
 * character by character: "S2" comes before "S10".
 */
public class AlphaNumComparator implements Comparator<String> {
	@Override
	public int compare(String s1, String s2) {
		int i1 = 0, i2 = 0;
		
		// Both strings are walked together. A digit against a non-digit compares as plain
		// characters.
		while (i1 < s1.length() && i2 < s2.length()) {
			final char c1 = s1.charAt(i1);
			final char c2 = s2.charAt(i2);
			
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int end1 = i1, end2 = i2;
				while (end1 < s1.length() && Character.isDigit(s1.charAt(end1))) end1++;
				while (end2 < s2.length() && Character.isDigit(s2.charAt(end2))) end2++;
				
				// Leading zeros are skipped, so the longer run of significant digits is the
				// larger number; equal lengths compare digit by digit.
				int start1 = i1, start2 = i2;
				while (start1 < end1 - 1 && s1.charAt(start1) == '0') start1++;
				while (start2 < end2 - 1 && s2.charAt(start2) == '0') start2++;
				
				// Example: "S010" vs "S9" compares runs "10" and "9", lengths 2 and 1, so "S010"
				// is larger.
				final int lengthDiff = (end1 - start1) - (end2 - start2);
				if (lengthDiff != 0) {
					return lengthDiff;
				}
				
				// Runs are compared as text, not parsed, so digit runs of any length compare
				// without overflow.
				final int cmp = s1.substring(start1, end1).compareTo(s2.substring(start2, end2));
				if (cmp != 0) {
					return cmp;
				}
				
				// Equal numbers: fewer leading zeros first
				if ((end1 - i1) != (end2 - i2)) {
					return (end1 - i1) - (end2 - i2);
				}
				
				i1 = end1;
				i2 = end2;
			} else {
				if (c1 != c2) {
					return c1 - c2;
				}
				
				i1++;
				i2++;
			}
		}
		
		// When one string runs out, the one with characters left is larger: "S2" comes before
		// "S2a".
		return (s1.length() - i1) - (s2.length() - i2);
	}
}
