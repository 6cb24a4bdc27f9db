/*
 * Contract of three boolean checks, each on a date and a day count.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Date;

public interface SepiaDate {
	public boolean olderThan(Date date, int days);
	public boolean checkFocus(Date date, int days);
	boolean newerThan(Date date, int days);
}
