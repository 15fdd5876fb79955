/*
 * Captures what RegExpUtils.main prints and expects, for each sample, true where a minus lies
 * outside every parenthesis and false where all of them are inside, as in a + (a - b); carriage
 * returns are removed so the check holds with either line separator.
 */
package Util.Txt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The main tells which expressions hold a minus outside parentheses.
 */
class RegExpUtilsTest {

	@Test
	void mainPrintsWhereAMinusStandsOutsideParentheses() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			RegExpUtils.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		assertEquals(" a - b : true\n a - 3*b : true\n a + (a - b) : false\n a - ( 4 + 3) : true\n"
				+ " (a - b) * 3 - (8*780) : true\n(6*8760.) + (6*8760.) - (6*8760.) : true\n"
				+ "((6*8760.) + (6*8760.) - (6*8760.)) : false\n", bytes.toString().replace("\r", ""));
	}
}
