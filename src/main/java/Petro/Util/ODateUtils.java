/*
 * Formats a millisecond timestamp with a pattern chosen by the time unit of the steps.
 */
package Petro.Util;

import Util.Math.TimeUnit;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Texts of the dates of the results.
 */
public class ODateUtils
{
	/** @return the date (ms) as text precise to the unit of the steps */
	public static String getInterval(long date, TimeUnit unit)
	{
		String pattern;
		switch (unit)
		{
		case YEAR:
			pattern = "yyyy";
			break;
		case MONTH:
		case QUARTER:
			pattern = "MM/yyyy";
			break;
		case DAY:
		case WEEK:
			pattern = "dd/MM/yyyy";
			break;
		// Units not listed show date, hours and minutes; the formatter uses the default time zone
		// and locale.
		default:
			pattern = "dd/MM/yyyy HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(date));
	}
}
