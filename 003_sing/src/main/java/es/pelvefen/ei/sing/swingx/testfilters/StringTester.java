/*
 * Accepts a value equal to any of the given strings, optionally ignoring case; null never passes.
 */
package es.pelvefen.ei.sing.swingx.testfilters;

public class StringTester implements Tester {
	private String strings[];
	private boolean ignoreCase;
	
	public StringTester(String... string) {
		this.strings = string;
		this.ignoreCase = false;
	}
	
	public StringTester(boolean ignoreCase, String... string) {
		this.strings = string;
		this.ignoreCase = ignoreCase;
	}

	@Override
	public boolean test(Object value) {
		if(value == null)
			return false;
		
		for (String validValue : strings) {
			
			if(ignoreCase && validValue.equalsIgnoreCase(value.toString())) {
				return true;
			}
			// A case-sensitive match needs a String argument: Integer 5 fails against "5" here,
			// but passes with ignoreCase, which compares toString().
			if(!ignoreCase && validValue.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
