/*
 * Answers time-window questions against the current clock by shifting a given date by a count of
 * hours and comparing the result with getCurrentDate.
 */
package es.pelvefen.ei.sing.sepia.domain;

import java.util.Calendar;
import java.util.Date;

public class DefaultSepiaDate implements SepiaDate{

	/**
	 * Calendar field used for date arithmetic; 10 is Calendar.HOUR.
	 */
	private static int timeUnit = 10; 
	
	
	/**
	 * True once now is at or past timestamp plus timeUnits hours; 08:00 with 4 gives 12:00, so
	 * from 12:00 on it returns true.
	 */
	@Override
	public boolean olderThan(Date timestamp, int timeUnits) {
		Calendar c = Calendar.getInstance();
		c.setTime(timestamp);		
		c.add(timeUnit,  timeUnits);
		
		return getCurrentDate().compareTo(c.getTime()) >=0;
		
	}

	@Override
	public boolean checkFocus(Date date, int timeUnits) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);	
    	c.add(timeUnit,  timeUnits);
    	
    	return getCurrentDate().compareTo(c.getTime()) >=0;
    	
	}
	/**
	 * True while now is at or before date plus timeUnits hours, so at exactly the boundary both
	 * this and olderThan return true.
	 */
	@Override
	public boolean newerThan(Date date1, int timeUnits) {
		Calendar c = Calendar.getInstance();
		c.setTime(date1);	
    	c.add(timeUnit,  timeUnits);
    	
    	boolean toret = getCurrentDate().compareTo(c.getTime()) <=0;
    	return toret;
	}

	/**
	 * Overriding this moves the reference time for all three checks.
	 */
	protected Date getCurrentDate() {
		return new Date();
	}
}
