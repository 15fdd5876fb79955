/*
 * Describes one observed statistic. Histo travels as an XML attribute, while the Define expression
 * is written as a resource in the element content. PNetComputeHelper later emits the statistic as
 * an observe line and skips it when Define is empty.
 */
package Petri.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Statistic of a Petri net: an expression on its data ("Define") whose values are observed by
 * the Monte Carlo computation, with their histogram when "Histo" is set.
 */
public class PLogStat extends Logical {
	public PLogStat() {
		// An empty Define is the starting state, and such a statistic is left out of the engine
		// input until an expression is given.
		setProperty("Define", new FormatLogicals(""));
		setProperty("Histo", new CvtBool(false));
	}

	@Override
	public int getDataType() {
		return 106;
	}

	@Override
	public String getXMLKey() {
		return "stat";
	}

	@Override
	public String getBaseName() {
		return "Stat";
	}

	@Override
	public Logical clone() {
		PLogStat clone = new PLogStat();
		clone.copy(this);
		return clone;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, "Histo", new CvtBool(false));
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, "Define");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Histo", false);
	}
}
