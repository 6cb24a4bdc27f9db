package es.pelvefen.ei.sing.sepia.domain;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Every method here shifts by this field, so timeUnits counts hours.
	 */
	private static int timeUnit = Calendar.HOUR;

	//dateStart is at most timeUnits older than dateEnd
	public static boolean olderThan(Date dateStart, Date dateEnd, int timeUnits) {
		Calendar c = Calendar.getInstance();
		c.setTime(dateEnd);
		c.add(timeUnit, -timeUnits);
		// The boundary is inclusive. With end at 10:00 and 3 units, a start of exactly 07:00
		// returns true.
		return dateStart.compareTo(c.getTime()) >= 0;
	}

	//timestamp must be timeUnits older than now
	public static boolean olderThan(Date timestamp, int timeUnits) {
		Calendar c = Calendar.getInstance();
		c.setTime(timestamp);
		c.add(timeUnit, timeUnits);
		// True once now reaches timestamp plus timeUnits hours, boundary included.
		return new Date().compareTo(c.getTime()) >= 0;
	}

	//date1 is at most timeUnits older than now
	public static boolean newerThan(Date date1, int timeUnits) {
		Calendar c = Calendar.getInstance();
		c.setTime(date1);
		c.add(timeUnit, timeUnits);
		// This is the mirror of olderThan; at the exact boundary both return true.
		boolean toret = new Date().compareTo(c.getTime()) <= 0;
		System.out.println("is " + date1 + " newer than " + timeUnits + " units: "+ toret);
		return toret;
	}

	public static boolean setMinute(int minute){
		Calendar c = Calendar.getInstance();
		c.add(timeUnit, minute);

		return new Date().compareTo(c.getTime()) >= 0;
	}
	
}
