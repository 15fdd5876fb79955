/*
 * Holds a statistic's compute times, effective time type and unit, read from and written to a
 * one-line text. Parsing uses the last bracket only when the text ends with "]"; each word in it
 * is a type or, failing that, the unit.
 */
package Petri12.Tables;

/**
 * Compute times of a statistic, as shown and edited in one cell of the statistics table: the
 * times (Moca "ComputeTimes" form), the effective time taken at each of them (0 just after the
 * time, 1 just before it, 2 both) and their unit. The text form is
 * "times [unit t+|t-|t+-]", the bracket being optional when the text is typed.
 */
public class ComputeTimeEpsilon
{
	private static final String[] TYPES = { "t+", "t-", "t+-" };

	public String computeTime = "";
	public long effectiveTimeType;
	public String computeTimeUnit = Util.Math.TimeUnit.HOUR.name();

	public ComputeTimeEpsilon()
	{
	}

	/**
	 * Reads the text form (used by the table's default editor).
	 */
	public ComputeTimeEpsilon(String text)
	{
		String txt = text.trim();
		int open = txt.lastIndexOf('[');
		if (open >= 0 && txt.endsWith("]"))
		{
			for (String part : txt.substring(open + 1, txt.length() - 1).trim().split("\\s+"))
			{
				// A word that is not one of the three types becomes the unit; e.g. "10 [MIN t-]"
				// gives time "10", unit MIN and type 1, and with several unit words the last one
				// wins.
				int type = java.util.Arrays.asList(TYPES).indexOf(part);
				if (type >= 0)
					effectiveTimeType = type;
				else
					computeTimeUnit = part;
			}
			txt = txt.substring(0, open).trim();
		}
		computeTime = txt;
	}

	@Override
	public String toString()
	{
		int type = (int) effectiveTimeType;
		// A type out of range is written as "t+".
		return computeTime + " [" + computeTimeUnit + " " + TYPES[type >= 0 && type < TYPES.length ? type : 0] + "]";
	}
}
