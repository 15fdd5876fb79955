/*
 * A node of the graph that stands for one risk event. Its State property points to a DLogState,
 * and the node is named, edited and delegated through that event. The constructor sets the logic
 * defaults (OR, K of N of 1, not CCE, default behavior), and writeAttributXML and readExternalXML
 * use the same defaults. A getCountPrev of zero marks a node that starts scenarios, which
 * DLogState.isCI and isCIOnly rely on. The State reference is written as content and the element
 * through LogEvt.writeElementXML, as for the barrier node.
 */
package Risk.Doc;

import Bool.WithBooleanReference;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Tree.Doc.LogEvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Node of a risk graph (data type 304) showing a risk event ("State"): its inputs (links from
 * other nodes and barriers) are combined by its logic ("Type", "KofN"); "CCE" marks a node of a
 * common cause sequence, "BehaviorState" a value forced by the user.
 */
public class DLogStateNode extends LogNode implements DagVariable, WithBooleanReference, WithLogDelegate {

	public static final String XML_KEY = "state-node";

	public DLogStateNode() {
		setProperty("Type", StateType.OR);
		setProperty("KofN", new CvtLong(1L));
		setProperty("CCE", new CvtBool(false));
		setProperty("BehaviorState", StateBehavior.DEFAULT);
	}

	@Override
	public int getDataType() {
		return 304;
	}

	@Override
	public String getBaseName() {
		return "SN";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		DLogStateNode clone = new DLogStateNode();
		clone.copy(this);
		return clone;
	}

	/** @return the risk event shown, null if none */
	public DLogState getState() {
		// As in DLogState.getConsequence, the first attached DLogState is returned and other
		// attached logicals are skipped.
		FormatLogicals fl = getFLProperty("State");
		if (fl != null)
			for (Logical log : fl.getAttachedLogicals())
				if (log instanceof DLogState)
					return (DLogState) log;
		return null;
	}

	/** The node stands for its risk event: edits, descriptions and CCF groups go to it. */
	@Override
	public Logical getLogDelegate() {
		return getState();
	}

	/** @return true for a node starting scenarios (without input) */
	public boolean isCIOnly() {
		// Unlike DLogState.isCIOnly, this looks at this one node only, not at every node of its
		// event.
		return getCountPrev() == 0;
	}

	public StateType getType() {
		return (StateType) getProperty("Type");
	}

	public GateType getGateType() {
		// Type always holds a StateType, set by the constructor or read with OR as default, so the
		// gate type follows from it.
		return getType().getGateType();
	}

	/** The node is known by the name of its risk event. */
	@Override
	public String getUserUnderstandableName() {
		DLogState state = getState();
		// Before a risk event is attached, the node shows its own export name.
		return state == null ? getExport() : state.getExport();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Type", StateType.OR);
		writePropertyXML(out, "KofN", new CvtLong(1L));
		writePropertyXML(out, "CCE", CvtBool.False);
		writeEnumPropertyXML(out, "BehaviorState", StateBehavior.DEFAULT);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		writeFLRessource(out, "State");
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		LogEvt.writeElementXML(this, out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Type", StateType.class, StateType.OR);
		// A missing KofN attribute reads as 1, the constructor's value.
		readLongPropertyXML(attMap, helper, "KofN", 1L);
		readBoolPropertyXML(attMap, helper, "CCE", false);
		readEnumPropertyXML(attMap, helper, "BehaviorState", StateBehavior.class, StateBehavior.DEFAULT);
	}
}
