/*
 * Parses dates strictly: each public method delegates to one parser that rejects null, impossible
 * dates and trailing text, then turns failure into null or -1.
 */
package Util.Time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reading of dates typed by the user, in the pattern yyyy/MM/dd unless another one is given.
 */
public class DateUtility
{
	public static final String DEFAULT_PATTERN = "yyyy/MM/dd";

	/**
	 * True if the text is a valid date in the default pattern.
	 */
	public static boolean canBeParsed(String date)
	{
		return getDateFromStr(date) != null;
	}

	/**
	 * @return the date written in the default pattern, null if the text is not one
	 */
	public static Date getDateFromStr(String date)
	{
		try
		{
			return parse(DEFAULT_PATTERN, date);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * @return the date in milliseconds since 1970, -1 if the text does not follow the pattern
	 */
	public static long getLongFromDate(String pattern, String date)
	{
		try
		{
			return parse(pattern, date).getTime();
		}
		catch (ParseException e)
		{
			return -1;
		}
	}

	private static Date parse(String pattern, String date) throws ParseException
	{
		if (date == null)
		{
			// Null is reported like any other unreadable text, so callers get null or -1 rather
			// than an exception.
			throw new ParseException("null", 0);
		}
		// A new format is created per call because SimpleDateFormat keeps state while parsing and
		// cannot be shared across threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// 2021/02/30 is refused rather than read as March 2nd, and so is text after the date
		format.setLenient(false);
		// Surrounding spaces are allowed, so " 2021/02/03 " parses.
		String txt = date.trim();
		ParsePosition pos = new ParsePosition(0);
		Date result = format.parse(txt, pos);
		// parse stops at the first unread character without failing, so the position must also
		// equal the trimmed length.
		if (result == null || pos.getIndex() != txt.length())
		{
			throw new ParseException(txt, pos.getErrorIndex());
		}
		return result;
	}
}
