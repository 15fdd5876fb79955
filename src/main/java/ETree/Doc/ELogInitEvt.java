/*
 * Model of an initiating event: it carries a law, a compute behaviour, an initiator flag,
 * automatic naming and free attributes, and round-trips them through XML. Behaviour and Initiator
 * are written only when they differ from their defaults and read back with the same defaults, so
 * both sides must change together. The law and the attribute list go into the element content. The
 * law also takes part in format compilation and in the correctness check.
 */
package ETree.Doc;

import Bool.WithBooleanReference;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.LawManager;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Tree.Doc.LogEvt;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Initiating event of an event tree (data type 40): its law gives the frequency of the scenarios
 * starting from it.
 */
public class ELogInitEvt extends LogNode implements DagVariable, FailureMode, WithLawBehavior, WithBooleanReference {

	public static final String XML_KEY = "init-event";

	public ELogInitEvt() {
		// All five properties are set here so that write, read and copy always find them on a new
		// event; clone() builds through this constructor, then copy() overwrites the values.
		setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setProperty("Initiator", new CvtBool(false));
		setProperty("AutoName", new CvtBool(true));
		setProperty("Atts", new AssocValues());
	}

	@Override
	public int getDataType() {
		return 40;
	}

	@Override
	public String getBaseName() {
		return "IE";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		ELogInitEvt clone = new ELogInitEvt();
		clone.copy(this);
		return clone;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
		writePropertyXML(out, "Initiator", CvtBool.False);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		LogXMLUtils.writeLawProperty(out, "Law", getLaw());
		out.write("\n");
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
		readBoolPropertyXML(attMap, helper, "Initiator", false);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		getLaw().compilFormat(lfc);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		// The non-short-circuit & runs the law check even when the base check already failed, so
		// both checks report their messages to mess.
		return super.isCorrect(mess, opts) & ArlLawManager.isCorrectLaw(this, opts, mess);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		LogEvt.writeElementXML(this, out);
	}
}
