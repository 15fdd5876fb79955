/*
 * Logical side of a risk graph link. The constructor sets Success and Negate to false; Proba is
 * optional and absent by default. Writing and reading use the same rules: Success and Negate as
 * bool properties defaulting to false, and Proba as a plain proba attribute written only when
 * hasProba holds. A link without a probability therefore round-trips without one.
 */
package Risk.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Link of a risk graph (data type 302). Out of a barrier it follows the barrier's success or its
 * failure ("Success"); out of a state it may carry the negation of the state ("Negate") or the
 * probability of this way among the state's ("Proba").
 */
public class DLogLink extends LogLink implements DagVariable {

	public DLogLink() {
		setProperty("Success", new CvtBool(false));
		setProperty("Negate", new CvtBool(false));
	}

	@Override
	public int getDataType() {
		return 302;
	}

	@Override
	public String getBaseName() {
		return "DL";
	}

	/** A link has no name: its variable (results of the Omega25 post-processing) is its base name and ID. */
	@Override
	public String getVariableName() {
		// A link has no user name, so the base name and ID (DL and 7 give DL7) are passed to
		// AlbiziaEngineManager.quote.
		return AlbiziaEngineManager.quote(getBaseName() + getProperty("ID"));
	}

	@Override
	public Logical clone() {
		DLogLink clone = new DLogLink();
		clone.copy(this);
		return clone;
	}

	/** @return true when the link carries a probability */
	public boolean hasProba() {
		Object p = getProperty("Proba");
		// A missing property, a non-numeric one and a NaN value all count as no probability;
		// DToolLink.setProperties stores NaN to clear it.
		return p instanceof CvtNumber && !Double.isNaN(((CvtNumber) p).Float());
	}

	/** @return the probability of the link, NaN if none */
	public double getProba() {
		return hasProba() ? ((CvtNumber) getProperty("Proba")).Float() : Double.NaN;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, "Success", CvtBool.False);
		writePropertyXML(out, "Negate", CvtBool.False);
		if (hasProba())
			out.write(" proba=\"" + getProba() + "\"");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Success", false);
		readBoolPropertyXML(attMap, helper, "Negate", false);
		Object p = attMap.get("proba");
		// Double.parseDouble throws NumberFormatException on a malformed attribute; a value read
		// as NaN leaves hasProba false.
		if (p != null)
			setProperty("Proba", new Util.Bean.CvtFloat(Double.parseDouble(p.toString())));
	}
}
