/*
 * Model of an event-tree branch: a Failure flag tells which outcome of the source barrier it
 * stands for, and a law of its own is used only when SpecificLaw is set. Both flags are attributes
 * with false as the default on write and read. The law is written as content only when SpecificLaw
 * is true, yet compilFormat always compiles it.
 */
package ETree.Doc;

import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Branch of an event tree (data type 42): the success or the failure ("Failure") of the barrier of
 * its source node; with "SpecificLaw" the branch has a law of its own instead of the barrier's.
 */
public class ELogLink extends LogLink implements DagVariable, FailureMode {

	public ELogLink() {
		setProperty("Failure", new CvtBool(false));
		setProperty("SpecificLaw", new CvtBool(false));
		// A law is present even while SpecificLaw is off, so turning the flag on later finds one
		// ready, and compilFormat always has a law to compile for a new link.
		setProperty("Law", LawManager.getManager("Aralia").createLaw(0));
	}

	@Override
	public int getDataType() {
		return 42;
	}

	@Override
	public String getBaseName() {
		return "L";
	}

	@Override
	public Logical clone() {
		ELogLink clone = new ELogLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, "Failure", CvtBool.False);
		writePropertyXML(out, "SpecificLaw", CvtBool.False);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		if (isBoolProperty("SpecificLaw"))
			LogXMLUtils.writeLawProperty(out, "Law", getLaw());
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "Failure", false);
		readBoolPropertyXML(attMap, helper, "SpecificLaw", false);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		getLaw().compilFormat(lfc);
	}
}
