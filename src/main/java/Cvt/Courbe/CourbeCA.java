/*
 * Curve bound to a case analysis, with two flags: whether it follows the displayed case and
 * whether it shows a sojourn time. Both are written as XML attributes after those of the parent
 * class and read back with the same defaults.
 */
package Cvt.Courbe;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Curve of a result of a case analysis that may follow the case displayed by the document (its
 * case is then replaced when another case is displayed).
 */
public class CourbeCA extends CourbeWithCase {

	/**
	 * Follows the displayed case by default.
	 */
	private boolean _linkToCaDisplayed = true;
	private boolean _sojournTime = false;

	public boolean isLinkedToCaDisplayed() {
		return _linkToCaDisplayed;
	}

	public void setLinkToCaDisplayed(boolean link) {
		_linkToCaDisplayed = link;
	}

	/** @return true if the result shown is a sojourn time */
	public boolean isSojournTime() {
		return _sojournTime;
	}

	public void setSojournTime(boolean sojournTime) {
		_sojournTime = sojournTime;
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// The attribute names here must match those read in readLogPropertyXML.
		out.write(" linked=\"" + _linkToCaDisplayed + "\" sojourn=\"" + _sojournTime + "\"");
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		super.readLogPropertyXML(atts, helper);
		// The defaults equal the field initial values, so a document without these attributes
		// reads like a new curve.
		_linkToCaDisplayed = XMLUtils.readBoolPropertyXML(atts, helper, "linked", true);
		_sojournTime = XMLUtils.readBoolPropertyXML(atts, helper, "sojourn", false);
		return this;
	}
}
