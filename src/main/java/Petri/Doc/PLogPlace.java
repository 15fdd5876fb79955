/*
 * Holds a place's initial token count and reads it back as the current marking. The place is
 * written as a full element through PLogTrans.writeElementXML, so Init goes out as an attribute
 * and the LogNode content follows inside the element.
 */
package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Place of a Petri net: its initial marking ("Init"); during a simulation its marking is
 * "Moca@Marking".
 */
public class PLogPlace extends LogNode {
	public static final String PROP_INIT = "Init";
	public static final String PROP_MARKING = "Moca@Marking";

	public PLogPlace() {
		// Init starts at 0, the same default handed to writePropertyXML and readLongPropertyXML
		// below.
		setProperty(PROP_INIT, new CvtLong(0));
		setProperty(PROP_AUTONAME, new CvtBool(true));
	}

	@Override
	public int getDataType() {
		return 3;
	}

	@Override
	public String getXMLKey() {
		return "place";
	}

	@Override
	public String getBaseName() {
		return "P";
	}

	@Override
	public Logical clone() {
		PLogPlace clone = new PLogPlace();
		clone.copy(this);
		return clone;
	}

	/** @return the marking in the simulation, the initial one out of a simulation */
	public long getMarking() {
		// Moca@Marking exists only while a simulator has set it. For example, Init 2 with
		// Moca@Marking 5 gives 5, and once that property is gone the result falls back to 2.
		Object marking = getProperty(PROP_MARKING);
		return marking != null ? ((CvtLong) marking).Long() : getLongProperty(PROP_INIT);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		PLogTrans.writeElementXML(this, out);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, PROP_INIT, new CvtLong(0));
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readLongPropertyXML(attMap, helper, PROP_INIT, 0);
	}
}
