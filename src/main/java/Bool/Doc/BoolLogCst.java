/*
 * Extends the constant logical with two boolean flags, uncertainty activation and macro parameter,
 * plus an uncertainty law. Both flags start false in every constructor and are written as XML
 * attributes and read back from them. The law is written in the element's content as a logprop
 * element.
 */
package Bool.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogCst;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A parameter of the boolean models: a constant that may carry an uncertainty law
 * ("UncertActivate", "UncertLaw") and be a macro parameter of the uncertainty studies.
 */
public class BoolLogCst extends LogCst {

	public static final String PROP_UNCERT_ACTIVATE = "UncertActivate";
	public static final String PROP_UNCERT_LAW = "UncertLaw";
	public static final String PROP_MACRO = "MacroParam";

	public BoolLogCst() {
		super();
		init();
	}

	public BoolLogCst(String name, double value, CvtDimension dim) {
		super(name, value, dim);
		init();
	}

	/**
	 * Shared by both constructors so a constant never lacks the two flags; the uncertainty law
	 * stays unset.
	 */
	private void init() {
		setProperty(PROP_UNCERT_ACTIVATE, new CvtBool(false));
		setProperty(PROP_MACRO, new CvtBool(false));
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// CvtBool.False is passed as the default of each flag, matching the false that
		// readBoolPropertyXML falls back to when an attribute is missing.
		writePropertyXML(out, PROP_UNCERT_ACTIVATE, CvtBool.False);
		writePropertyXML(out, PROP_MACRO, CvtBool.False);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		XMLUtils.writeLogPropertyXML(out, PROP_UNCERT_LAW, getProperty(PROP_UNCERT_LAW));
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, PROP_UNCERT_ACTIVATE, false);
		readBoolPropertyXML(attMap, helper, PROP_MACRO, false);
	}
}
