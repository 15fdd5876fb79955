/*
 * Gives the numeric bean types a common base in which subclasses supply only Long() and Float().
 * Every other reading derives from those two: the java.lang.Number methods, the ordering and the
 * boolean view. The static createNumber, parse and getDoubleValue helpers turn texts, numbers and
 * booleans into beans or into boxed values of a wanted class, and fromHTML relies on them to read
 * back what toString wrote. Property XML stores the class name beside the text of the value.
 */
package Util.Bean;

import Cvt.Logical.CvtDomain;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A changeable number held as a property of a logical: an integer (CvtLong), a real (CvtFloat) or
 * a boolean (CvtBool, 0 or 1). It parses, formats (toString, read back by createNumber) and
 * compares by value.
 */
public abstract class CvtNumber extends Number
		implements CloneableLogProperty, HTMLExportable, Comparable<CvtNumber> {

	public abstract double Float();

	public abstract long Long();

	public int Int() {
		// The cast keeps only the low 32 bits, so a Long() of 2^32 + 1 gives 1.
		return (int) Long();
	}

	public boolean Bool() {
		// Any non-zero value is true, 0.5 included. NaN is also true, because NaN != 0 holds.
		return Float() != 0;
	}

	@Override
	public int intValue() {
		return Int();
	}

	@Override
	public long longValue() {
		return Long();
	}

	@Override
	public float floatValue() {
		return (float) Float();
	}

	@Override
	public double doubleValue() {
		return Float();
	}

	@Override
	public int compareTo(CvtNumber other) {
		// Orders by Float(), so beans of different subclasses compare by value, and Double.compare
		// places NaN after every other value. This ordering can return 0 where equals is false.
		return Double.compare(Float(), other.Float());
	}

	@Override
	public CvtNumber clone() {
		try {
			return (CvtNumber) super.clone();
		}
		catch (CloneNotSupportedException e) {
			// Turns the checked exception into an error so that callers of clone need not catch
			// it.
			throw new AssertionError(e);
		}
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		// Stores the subclass name beside the value's text, the same text that toString gives.
		CloneableLogProperties.writeProperty(out, getClass().getName(), propName, toString());
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		return (CloneableLogProperty) CloneableLogProperties.readProperty(atts, helper);
	}

	@Override
	public boolean isComplexProperty() {
		return false;
	}

	@Override
	public String toHTML() {
		return toString();
	}

	@Override
	public HTMLExportable fromHTML(String s) throws GrifException {
		try {
			// The bean's own class picks the result type: the text goes through
			// createNumber(String) and is then converted. A parse error is rethrown as the
			// program's checked exception.
			return (HTMLExportable) createNumber(s, getClass());
		}
		catch (NumberFormatException e) {
			throw new GrifException(e);
		}
	}

	/**
	 * The number written in s: a CvtBool for true or false, a CvtLong for an integer, else a
	 * CvtFloat.
	 *
	 * @throws NumberFormatException when s is not a number
	 */
	public static CvtNumber createNumber(String s) {
		String txt = s.trim();
		// Booleans are tested first and case is ignored, so "TRUE" gives a CvtBool rather than a
		// parse error.
		if (txt.equalsIgnoreCase("true") || txt.equalsIgnoreCase("false"))
			return new CvtBool(Boolean.parseBoolean(txt));
		try {
			// An integer text is tried before a real, so "12" gives a CvtLong while "12.0" and
			// "1e3" fall through to CvtFloat. A text that neither can read throws from
			// parseDouble.
			return new CvtLong(Long.parseLong(txt));
		}
		catch (NumberFormatException e) {
			return new CvtFloat(parseDouble(txt));
		}
	}

	/**
	 * The number written in s, as an object of the class given (a bean, or Integer, Long, Double).
	 */
	public static Object createNumber(String s, Class<?> expectedClass) {
		// For boolean targets the text goes to the CvtBool(Object) constructor. Every other class
		// goes through createNumber(String) and then through the Number conversion below.
		if (expectedClass == CvtBool.class || expectedClass == Boolean.class)
			return createNumber(new CvtBool((Object) s), expectedClass);
		return createNumber(createNumber(s), expectedClass);
	}

	/**
	 * The value as an object of the class given (a bean, or Integer, Long, Double, Float, Boolean).
	 */
	public static Object createNumber(Number value, Class<?> expectedClass) {
		// The checks run in a fixed order, and any class not listed, CvtFloat included, falls
		// through to the final CvtFloat. Boolean targets become true for any non-zero value, so
		// 0.2 gives true.
		if (expectedClass == CvtLong.class)
			return new CvtLong(value.longValue());
		if (expectedClass == CvtBool.class)
			return new CvtBool(value.doubleValue() != 0);
		if (expectedClass == Integer.class || expectedClass == int.class)
			return value.intValue();
		if (expectedClass == Long.class || expectedClass == long.class)
			return value.longValue();
		if (expectedClass == Float.class || expectedClass == float.class)
			return value.floatValue();
		if (expectedClass == Double.class || expectedClass == double.class)
			return value.doubleValue();
		if (expectedClass == Boolean.class || expectedClass == boolean.class)
			return value.doubleValue() != 0;
		return new CvtFloat(value.doubleValue());
	}

	/**
	 * The classes whose objects getDoubleValue reads: numbers and booleans.
	 */
	public static boolean isNumberClass(Class<?> clazz) {
		// Primitive classes such as int.class or boolean.class are not counted, because
		// isAssignableFrom and the Boolean test match only object classes.
		return Number.class.isAssignableFrom(clazz) || clazz == Boolean.class;
	}

	public static double getDoubleValue(Object value) {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		// Anything else is read through its text, so "2.5" gives 2.5. A null value throws a
		// NullPointerException, and unreadable text throws a NumberFormatException.
		return parseDouble(value.toString());
	}

	/**
	 * @throws NumberFormatException when s is not a number
	 */
	public static Double parseDouble(String s) {
		return Double.valueOf(s.trim());
	}

	/**
	 * The number written in s, or defaultValue when there is none.
	 */
	public static Double parseDouble(String s, double defaultValue) {
		try {
			return parseDouble(s);
		}
		catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * @throws NumberFormatException when s is not a number
	 */
	public static Double parseFloat(String s) {
		return parseDouble(s);
	}

	/**
	 * The value of s in the domain: a CvtBool, a CvtLong (s must be an integer) or a CvtFloat.
	 *
	 * @throws NumberFormatException when s does not fit the domain
	 */
	public static CvtNumber parseValue(String s, CvtDomain domain) {
		if (domain == CvtDomain.BOOL)
			return new CvtBool((Object) s);
		if (domain == CvtDomain.INT)
			return new CvtLong(Long.parseLong(s.trim()));
		return new CvtFloat(parseDouble(s));
	}
}
