/*
 * A Color usable as a logical's property: clone copies it, and it is written to XML as the integer
 * from getRGB.
 */
package Util.Bean;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A colour held as a property of a logical, written as its RGB integer.
 */
public class CvtColor extends Color implements CloneableLogProperty {
	public static final CvtColor CVT_WHITE = new CvtColor(Color.WHITE);

	public CvtColor(Color color) {
		// Keeps the alpha of color; the int constructor below makes an opaque colour.
		super(color.getRGB(), true);
	}

	public CvtColor(int rgb) {
		super(rgb);
	}

	/**
	 * The complementary colour.
	 */
	public static CvtColor getOpposite(CvtColor color) {
		// Each channel is mirrored, so red (255, 0, 0) gives (0, 255, 255); the result is opaque.
		return new CvtColor(new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue()));
	}

	/**
	 * The colour as "#rrggbb".
	 */
	public static String toHTMLString(Color color) {
		// The mask drops alpha and %06x pads with zeros, so blue gives "#0000ff".
		return String.format("#%06x", color.getRGB() & 0xFFFFFF);
	}

	@Override
	public CvtColor clone() {
		return new CvtColor(this);
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		// getRGB is signed, so opaque white is written as -1.
		CloneableLogProperties.writeProperty(out, getClass().getName(), propName, String.valueOf(getRGB()));
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		return new CvtColor(helper.getLongAttribut(atts, "value").intValue());
	}

	@Override
	public boolean isComplexProperty() {
		return false;
	}
}
