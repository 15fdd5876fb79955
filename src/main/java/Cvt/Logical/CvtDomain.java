/*
 * The three value domains, read back from XML by a name in any letter case.
 */
package Cvt.Logical;

/**
 * Domain of the values of a variable or a parameter.
 */
public enum CvtDomain
{
	BOOL, INT, FLOAT;

	/**
	 * The domain written by name() in a document, in any letter case; null for null.
	 */
	public static CvtDomain fromXML(String value)
	{
		if (value == null)
			return null;
		// Trimmed and upper-cased, so " float" gives FLOAT; an unknown name makes valueOf throw
		// IllegalArgumentException.
		return valueOf(value.trim().toUpperCase());
	}
}
