package pl.fenvolin.crashcourse.online.helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class contains time-related utils.
 *
 */
public class TimeHelper {

	/**
	 * Converts a date from UTC timezone to local timezone.
	 *
	 * @param utcDate
	 *            The date to convert to local timezone.
	 * @return Date converted to local timezone.
	 */
	public static Date ConvertUtcDateToLocal(Date utcDate) {
		// Converting the time zone
		// The phone's zone is taken as it is: its long display name is no zone ID, and looking that
		// name up would give GMT.
		final TimeZone tzPhone = Calendar.getInstance().getTimeZone();

		Calendar c = new GregorianCalendar(tzPhone);
		// utcDate must not be null, or getTime() throws NullPointerException. Its millisecond
		// value is moved by the phone zone's offset at that instant.
		c.setTimeInMillis(utcDate.getTime() + tzPhone.getOffset(utcDate.getTime()));

		return c.getTime();
	}
}
