/*
 * Text utilities: wrap lays words into lines of a maximum width, wrapToHtml wraps into an HTML
 * body, unHtml strips tags and entities, and toHtmlTable builds an HTML table from tab-separated
 * text.
 */
package Util.Txt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapping of texts into lines, and conversions between plain text and HTML.
 */
public class TextWrapper
{
	/**
	 * Match only a leading opening html tag and a trailing closing one, in any case and with
	 * whitespace allowed around them.
	 */
	private static final Pattern HTML_HEADER = Pattern.compile("^\\s*<html>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_FOOTER = Pattern.compile("</html>\\s*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_BREAK = Pattern.compile("<br\\s*/?>|</p>|</tr>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");

	/**
	 * Cuts the text into lines of at most width characters, at the spaces when possible; the lines
	 * are joined by lineSeparator. The line breaks of the text are kept.
	 */
	public static String wrap(String txt, int width, String lineSeparator)
	{
		StringBuilder sb = new StringBuilder();
		// Limit -1 keeps empty paragraphs, so blank lines and a trailing line break each give a
		// separator.
		String[] paragraphs = txt.split("\r\n|\n|\r", -1);
		for (int p = 0; p < paragraphs.length; p++)
		{
			if (p > 0)
			{
				sb.append(lineSeparator);
			}
			// Length of the current output line, reset for each paragraph.
			int lineLength = 0;
			for (String word : paragraphs[p].split(" "))
			{
				// a word longer than a line is cut
				while (width > 0 && word.length() > width)
				{
					// For example, with width 3 the word "abcdefg" gives "abc", then "def" on a
					// new line, and "g" is then placed by the normal rule below, giving
					// "abc|def|g" with "|" as separator.
					if (lineLength > 0)
					{
						sb.append(lineSeparator);
					}
					sb.append(word, 0, width);
					word = word.substring(width);
					lineLength = width;
				}
				// For example, with width 6, "aaa bb cccc" gives "aaa bb" (3+1+2 = 6 fits) and
				// then "cccc" on a new line. A width of 0 or less puts every word on its own line.
				if (lineLength > 0 && lineLength + 1 + word.length() > width)
				{
					sb.append(lineSeparator);
					lineLength = 0;
				}
				else if (lineLength > 0)
				{
					sb.append(' ');
					lineLength++;
				}
				sb.append(word);
				lineLength += word.length();
			}
		}
		return sb.toString();
	}

	/**
	 * The text wrapped at width characters, as an HTML text (for tooltips and labels).
	 */
	public static String wrapToHtml(String txt, int width)
	{
		return "<html>" + wrap(removeHtmlHeaderFooter(txt), width, "<br>") + "</html>";
	}

	/**
	 * The text without its surrounding html tags, to be put inside another HTML text.
	 */
	public static String removeHtmlHeaderFooter(String txt)
	{
		String result = HTML_HEADER.matcher(txt).replaceFirst("");
		return HTML_FOOTER.matcher(result).replaceFirst("");
	}

	/**
	 * The plain text of an HTML text, its line breaks becoming spaces.
	 */
	public static String unHtml(String txt)
	{
		return unHtml(txt, " ");
	}

	/**
	 * The plain text of an HTML text: tags are removed, line breaks (br, end of paragraph or row)
	 * become lineSeparator and the usual entities are decoded.
	 */
	public static String unHtml(String txt, String lineSeparator)
	{
		if (txt == null)
		{
			return null;
		}
		String result = removeHtmlHeaderFooter(txt);
		// Breaks are replaced before tags are stripped, or they would vanish with them;
		// quoteReplacement keeps a $ or \ in the separator literal.
		result = HTML_BREAK.matcher(result).replaceAll(Matcher.quoteReplacement(lineSeparator));
		result = HTML_TAG.matcher(result).replaceAll("");
		// &amp; is decoded last so that "&amp;lt;" yields the text "&lt;" instead of "<".
		return result.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
	}

	/**
	 * Converts a text table (cells separated by tabs, rows by line breaks, as spreadsheets copy
	 * them) into an HTML table.
	 */
	public static String toHtmlTable(String txt)
	{
		StringBuilder sb = new StringBuilder("<html><table>");
		// Without a limit, trailing empty lines are dropped, so the final line break of a
		// spreadsheet copy adds no empty row.
		String[] rows = txt.split("\r\n|\n|\r");
		for (String row : rows)
		{
			sb.append("<tr>");
			// Limit -1 keeps empty cells at the end of a row.
			for (String cell : row.split("\t", -1))
			{
				sb.append("<td>").append(toHtml(cell)).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table></html>").toString();
	}

	private static String toHtml(String txt)
	{
		// Ampersands are escaped first so the entities added afterwards are not escaped again.
		return txt.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
