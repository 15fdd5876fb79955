/*
 * Models a fault tree event as a logical node. The constructor sets its default properties, the
 * XML methods write and read them with matching defaults, and isCorrect and compilFormat check and
 * compile them. Writing goes through writeElementXML, which puts the attributes inside the start
 * tag and then the indented content; writeLogProps writes the costs and the allocation values
 * inside that content. When the event references a boolean element through "Boolref", it is
 * checked and listed without a law of its own. The static writeLogProps helpers are shared with
 * LogGate.
 */
package Tree.Doc;

import Bool.BoolCCFUtils;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithAllocation;
import Bool.Doc.WithCost;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Event of a fault tree (data type 10): a leaf failing with its law, or standing for the boolean
 * element it references ("Boolref").
 * Properties: Law, Type (EventType), Initiator, Behavior, Atts, Boolref, the costs and the target
 * and allocated values.
 */
public class LogEvt extends LogTreeNode implements DagVariable, BooleanReference, WithBooleanReference, WithFailureMode,
		FailureMode, WithLawBehavior, WithAllocation, WithCost {

	public static final String XML_KEY = "event";

	public LogEvt() {
		// The law starts as one created by the "Aralia" manager with argument -1; the node's own
		// properties are set before setCommonProperties adds the shared ones.
		setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
		setProperty("Type", EventType.BASE);
		setProperty("Initiator", new CvtBool(false));
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setCommonProperties();
	}

	@Override
	public int getDataType() {
		// Type 10 is also the number given to the global action below and the first half of a
		// report's ref attribute.
		return 10;
	}

	@Override
	public String getBaseName() {
		return "E";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		LogEvt clone = new LogEvt();
		clone.copy(this);
		return clone;
	}

	@Override
	public Law getLaw() {
		return getLawProperty("Law");
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// The defaults passed here match those used when reading back in readExternalXML.
		writeEnumPropertyXML(out, "Type", EventType.BASE);
		writePropertyXML(out, "Initiator", CvtBool.False);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		// Content order: the law, the attributes, the boolean reference, the costs, then the
		// target and allocated values.
		LogXMLUtils.writeLawProperty(out, "Law", getLaw());
		out.write("\n");
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
		writeFLRessource(out, "Boolref");
		writeLogProps(this, out, WithCost.COST_PROPS_LIST);
		writeLogProps(this, out, "TgtValue", "AllocValue");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Type", EventType.class, EventType.BASE);
		readBoolPropertyXML(attMap, helper, "Initiator", false);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
	}

	/**
	 * Writes a logical node as the element of its XML key, attributes then content (LogNode writes
	 * only a bare "node" element).
	 */
	public static void writeElementXML(Logical log, IndentWriter out) throws IOException {
		// The attributes are written inside the start tag before it is closed, and the content is
		// indented one level deeper than the element.
		out.write("<" + log.getXMLKey());
		log.writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		log.writeContentXML(out);
		out.addIndent(-1);
		out.write("</" + log.getXMLKey() + ">");
	}

	/** Writes the given properties that are set as nested property elements. */
	static void writeLogProps(Logical log, IndentWriter out, String... keys) throws IOException {
		// Keys whose value is unset or not a CloneableLogProperty are skipped, so absent optional
		// properties leave no element.
		for (String key : keys) {
			Object val = log.getProperty(key);
			if (val instanceof CloneableLogProperty) {
				((CloneableLogProperty) val).writeLogPropertyXML(out, key);
				out.write("\n");
			}
		}
	}

	static void writeLogProps(Logical log, IndentWriter out, List<String> keys) throws IOException {
		writeLogProps(log, out, keys.toArray(new String[0]));
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);
		// The non-short-circuit & runs every check even after one fails, so all messages are
		// reported at once.
		result = BooleanReferenceUtils.isCorrectReference(this, mess) & result;
		result = BoolCCFUtils.isCorrect(this, mess) & result;
		// an event standing for a referenced element has no law of its own
		if (getBooleanReference() == null)
			result = ArlLawManager.isCorrectLaw(this, opts, mess) & result;
		return result;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// The law's format is always compiled; the referenced element's format only when Boolref
		// is set.
		getLaw().compilFormat(lfc);
		FormatLogicals ref = getFLProperty("Boolref");
		if (ref != null)
			lfc.action(ref);
	}

	public static GlobalActionType getGlobalAction() {
		return _globalAction;
	}

	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(10);

	/////////////////////////////////////////////////////////
	// BooleanReference / WithFailureMode

	@Override
	public boolean isReferenceAllowed(StringBuffer msg) {
		// A reference is refused while the event has a CCF; msg is not filled.
		return !BoolCCFUtils.hasCCF(this, null);
	}

	@Override
	public Collection<FailureMode> getFailureModes() {
		List<FailureMode> fms = new ArrayList<FailureMode>();
		// A referencing event yields an empty list; otherwise the event is its own single failure
		// mode.
		if (getBooleanReference() == null)
			fms.add(this);
		return fms;
	}
}
