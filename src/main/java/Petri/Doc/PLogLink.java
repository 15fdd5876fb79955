/*
 * Stores an arc's token weight as a CvtLong property and carries it through XML as an attribute of
 * the plink element, on top of what LogLink already writes and reads.
 */
package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Arc of a Petri net between a place and a transition. Its weight ("Weight") is the number of
 * tokens taken or put; upstream of a transition, 0 makes it absorbing (one token needed, all
 * taken) and -1 inhibitor (valid only without token).
 */
public class PLogLink extends LogLink {
	public PLogLink() {
		// Weight 1 is the default, and the same 1 is handed to writePropertyXML and
		// readLongPropertyXML below, so keep all three in step when changing it.
		setProperty("Weight", new CvtLong(1));
	}

	@Override
	public int getDataType() {
		return 5;
	}

	@Override
	public String getXMLKey() {
		return "plink";
	}

	@Override
	public Logical clone() {
		PLogLink clone = new PLogLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, "Weight", new CvtLong(1));
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readLongPropertyXML(attMap, helper, "Weight", 1);
	}
}
