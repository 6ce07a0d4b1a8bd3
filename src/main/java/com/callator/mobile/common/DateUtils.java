package com.callator.mobile.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

 public class DateUtils {

	/**
	 * 86,400,000 ms. The int arithmetic does not overflow, and multiplying by an int elsewhere
	 * widens the product to long.
	 */
	private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Whole days between the two dates, never negative, whichever comes first; e.g. 36 hours apart
	 * gives 1.
	 */
	public static int daysSince(DatedItem item, Date currentDate) {
		int differenceInDays = Math.abs(differenceInDays(currentDate, item.getDate()));
		return differenceInDays;
	}

	private static int differenceInDays(Date date1, Date date2) {
		long diffInMillis = date1.getTime() - date2.getTime();
		// Division truncates toward zero, so partial days are dropped in either direction.
		int diff = (int) Math.abs(diffInMillis / MILLIS_PER_DAY);
		return diff;
	}
	
    /**
     * Compares year and day-of-year in first's time zone. Null on either side gives false;
     * otherwise first is left holding second's time.
     */
    public static boolean isSameDay(Calendar first, Date second) {
        boolean sameDay = false;
        if (first != null && second != null) {
        	int year1 = first.get(Calendar.YEAR);
        	int dayOfYear1 = first.get(Calendar.DAY_OF_YEAR);
        	
        	first.setTime(second);
        	int year2 = first.get(Calendar.YEAR);
        	int dayOfYear2 = first.get(Calendar.DAY_OF_YEAR);
        	
        	sameDay = year1 == year2 && dayOfYear1 == dayOfYear2;
        }

        return sameDay;
    }


	/**
	 * Get the UTC day start in unix epoch milliseconds.
	 * @param epochMillis a time in unix epoch milliseconds
	 * @return the start of that UTC day in unix epoch milliseconds
	 */
    public static long startOfUtcDay (long epochMillis) {
		Date date = new Date(epochMillis);
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		// Example: 90,000,000 ms (01:00 UTC on the second day) becomes 86,400,000.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

    /**
     * UTC ISO timestamp in format yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * @param date the date to format
     * @return the formatted timestamp
     */
    public static String formatIsoUtc(Date date) {
        // A fresh formatter per call, because SimpleDateFormat holds mutable state and cannot be
        // shared between threads.
        SimpleDateFormat isoFormat = new SimpleDateFormat(ISO_DATE_FORMAT, Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.format(date);
    }

    private static final String ISO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
	 * Add days to timestamp.
	 * @param millisUtc timestamp in milliseconds
	 * @param daysToAdd number of days to add
	 * @return the shifted timestamp
	 */
    public static long addDays(long millisUtc, int daysToAdd) {
    	// Fixed 24-hour steps; negative counts move backwards.
    	return millisUtc + daysToAdd * MILLIS_PER_DAY;
    }
}
