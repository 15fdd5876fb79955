/*
 * A logical of data type 58 with two properties, Objectif (default false) and Color (default
 * white). Both are written as attributes of the acceptability element and read back from them.
 */
package Bool.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A level of acceptability of a risk (the cells of the risk matrices): its color and whether it
 * reaches the objective ("Objectif").
 */
public class LogAcceptability extends Logical {

	public LogAcceptability() {
		setProperty("Objectif", new CvtBool(false));
		setProperty("Color", new CvtColor(Color.WHITE));
	}

	@Override
	public int getDataType() {
		return 58;
	}

	@Override
	public String getBaseName() {
		return "Acc";
	}

	@Override
	public String getXMLKey() {
		return "acceptability";
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// false is the default passed for Objectif, matching the reader's fallback below.
		writePropertyXML(out, "Objectif", CvtBool.False);
		XMLUtils.writeColorPropertyXML(out, "Color", (CvtColor) getProperty("Color"));
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Objectif", false);
		// A missing Color attribute gives white again, the constructor's default, so a reread
		// element matches a new one.
		setProperty("Color", XMLUtils.readColorPropertyXML(attMap, helper, "Color", new CvtColor(Color.WHITE)));
	}
}
