/*
 * Checks how a text becomes a CvtLong, CvtFloat or CvtBool, with or without a requested class or
 * domain, and the order these beans take when sorted together; every check relies on the beans'
 * value equality.
 */
package Util.Bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Logical.CvtDomain;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The number beans: what a text gives, in a domain or not, and how they compare.
 */
class CvtNumberTest {

	@Test
	void textGivesTheBeanOfItsKind() {
		// The blanks around 12 are expected to be ignored, a whole number gives a CvtLong, an
		// exponent gives a CvtFloat (1.5e3 equals CvtFloat 1500), and TRUE in capitals a CvtBool.
		assertEquals(new CvtLong(12), CvtNumber.createNumber(" 12 "));
		assertEquals(new CvtFloat(1500), CvtNumber.createNumber("1.5e3"));
		assertEquals(CvtBool.True, CvtNumber.createNumber("TRUE"));
		assertThrows(NumberFormatException.class, () -> CvtNumber.createNumber("abc"));
		// the class a table cell or a document asks for
		assertEquals(new CvtLong(3), CvtNumber.createNumber("3", CvtLong.class));
		assertEquals(new CvtFloat(3), CvtNumber.createNumber("3", CvtFloat.class));
		// With a class given, "1" reads as true for CvtBool, and Integer, which is not a bean,
		// gets a plain Integer back.
		assertEquals(CvtBool.True, CvtNumber.createNumber("1", CvtBool.class));
		assertEquals(Integer.valueOf(7), CvtNumber.createNumber("7", Integer.class));
	}

	@Test
	void valueInADomain() {
		assertEquals(new CvtLong(4), CvtNumber.parseValue("4", CvtDomain.INT));
		// The INT domain rejects a fraction rather than rounding it.
		assertThrows(NumberFormatException.class, () -> CvtNumber.parseValue("2.5", CvtDomain.INT));
		assertEquals(new CvtFloat(4), CvtNumber.parseValue("4", CvtDomain.FLOAT));
		assertTrue(CvtNumber.parseValue("1", CvtDomain.BOOL).Bool());
		assertFalse(CvtNumber.parseValue("false", CvtDomain.BOOL).Bool());
		assertThrows(NumberFormatException.class, () -> CvtNumber.parseValue("x", CvtDomain.FLOAT));
		// A text that is no number gives the fallback: "five" yields 5.0.
		assertEquals(5.0, CvtNumber.parseDouble("five", 5));
	}

	@Test
	void beansCompareByValueAcrossKinds() {
		List<CvtNumber> values = Arrays.asList(new CvtFloat(2.5), CvtBool.True, new CvtLong(-1), new CvtLong(2));
		// A null comparator sorts by natural order, so true is expected to rank above -1 and below
		// 2.
		values.sort(null);
		assertEquals(Arrays.asList(new CvtLong(-1), CvtBool.True, new CvtLong(2), new CvtFloat(2.5)), values);
		assertTrue(CvtFloat.NUMBER_PATTERN.matcher("-1.5E-3").matches());
		assertFalse(CvtFloat.NUMBER_PATTERN.matcher("1.5.2").matches());
	}
}
