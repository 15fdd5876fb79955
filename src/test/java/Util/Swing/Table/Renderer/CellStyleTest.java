/*
 * Sends System.out to a buffer while CellStyle.main runs and compares the output with the text of
 * a default style: white background, black foreground, no bold, italic or underline. The finally
 * block restores the console stream even if main throws.
 */
package Util.Swing.Table.Renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The main prints the default style of a cell.
 */
class CellStyleTest {

	@Test
	void mainPrintsTheDefaultStyle() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			CellStyle.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		assertEquals("[BackGround Color : java.awt.Color[r=255,g=255,b=255]|ForeGround Color : java.awt.Color[r=0,g=0,b=0]"
				+ "|is Bold:false|is Italic:false|is Underlined:false]", bytes.toString().trim());
	}
}
