/*
 * The risk event itself, shared by every state node that shows it. The constructor sets all
 * defaults: an Aralia law created with -1, no character, not an initiator, empty texts, default
 * behavior, automatic naming and empty attributes. The write and read methods use the same
 * defaults for attributes that are absent. Its role in the graph comes from its nodes. getNodes
 * lists the state nodes referring to it through State, and isCI, isCIOnly and isFinal count the
 * links entering or leaving each of them.
 */
package Risk.Doc;

import Bool.BooleanReference;
import Bool.WithBooleanReference;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.LogConsequence;
import Bool.Doc.WithLawBehavior;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.LawManager;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Util.Xml.LogXMLUtils;

import ETree.Doc.StateCharacter;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Risk event (data type 300), shown by the state nodes that refer to it ("State"): an initiating
 * cause has a law (its frequency), a dangerous state its consequence. Properties: Law, Character,
 * Initiator, CCEDescription, Consequence, Boolref (the boolean element it stands for), remark,
 * datasource.
 */
public class DLogState extends Logical implements DagVariable, FailureMode, WithBooleanReference, BooleanReference,
		WithLawBehavior {

	public static final String XML_KEY = "risk-state";

	public DLogState() {
		setProperty("Law", LawManager.getManager("Aralia").createLaw(-1));
		setProperty("Character", StateCharacter.NONE);
		setProperty("Initiator", new CvtBool(false));
		setProperty("CCEDescription", "");
		setProperty("remark", "");
		setProperty("datasource", "");
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setProperty("AutoName", new CvtBool(true));
		setProperty("Atts", new AssocValues());
	}

	@Override
	public int getDataType() {
		return 300;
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
		DLogState clone = new DLogState();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		// Any element with a boolean reference may point to a risk event.
		return true;
	}

	/** @return the consequence of the state, null if none */
	public LogConsequence getConsequence() {
		// Only the first attached LogConsequence is returned; any other attached logicals are
		// skipped.
		FormatLogicals fl = getFLProperty("Consequence");
		if (fl != null)
			for (Logical log : fl.getAttachedLogicals())
				if (log instanceof LogConsequence)
					return (LogConsequence) log;
		return null;
	}

	/** @return the state nodes showing the state */
	public Collection<Logical> getNodes() {
		// Parent users of the State property are the nodes whose State refers to this event; the
		// callers below cast them to DLogStateNode.
		return getParentUsers("State");
	}

	/** @return true when a node of the state starts a scenario (an initiating cause) */
	public boolean isCI() {
		// One node without input is enough: with node A having no input and node B one input, isCI
		// is true and isCIOnly false.
		Collection<Logical> nodes = getNodes();
		if (nodes != null)
			for (Logical node : nodes)
				if (((DLogStateNode) node).getCountPrev() == 0)
					return true;
		return false;
	}

	/** @return true when every node of the state starts a scenario */
	public boolean isCIOnly() {
		Collection<Logical> nodes = getNodes();
		// A state with no node is neither CI only nor final, and isCI also returns false for it.
		if (nodes == null || nodes.isEmpty())
			return false;
		for (Logical node : nodes)
			if (((DLogStateNode) node).getCountPrev() != 0)
				return false;
		return true;
	}

	/** @return true when the nodes of the state end the scenarios (a final event) */
	public boolean isFinal() {
		Collection<Logical> nodes = getNodes();
		if (nodes == null || nodes.isEmpty())
			return false;
		// Every node must have no outgoing link; a single node with a next makes the state
		// non-final.
		for (Logical node : nodes)
			if (((DLogStateNode) node).getCountNext() != 0)
				return false;
		return true;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Each property is written against the same default that readExternalXML falls back to
		// when the attribute is missing.
		writeEnumPropertyXML(out, "Character", StateCharacter.NONE);
		writePropertyXML(out, "Initiator", CvtBool.False);
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
		writeStringPropertyXML(out, "CCEDescription", true);
		writeStringPropertyXML(out, "remark", true);
		writeStringPropertyXML(out, "datasource", true);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		// Content order: law, attributes, consequence, then boolean reference.
		LogXMLUtils.writeLawProperty(out, "Law", getLaw());
		out.write("\n");
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
		writeFLRessource(out, "Consequence");
		writeFLRessource(out, PROP_BOOLREF);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws org.xml.sax.SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Character", StateCharacter.class, StateCharacter.NONE);
		readBoolPropertyXML(attMap, helper, "Initiator", false);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
		readStringPropertyXML(attMap, helper, "CCEDescription", true, "");
		readStringPropertyXML(attMap, helper, "remark", true, "");
		readStringPropertyXML(attMap, helper, "datasource", true, "");
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// The law has its own formats, compiled with the same compiler after the state's own.
		getLaw().compilFormat(lfc);
	}
}
