/*
 * Models a fault tree gate whose inputs are the sources of its incoming links. getChildren returns
 * these inputs in link order, and getGateChildFormula names each one by its DAG variable. The
 * constructor sets logic OR with K and AtMost of 1, and writeAttributXML and readExternalXML
 * handle the same properties with the same defaults, observables included. isCorrect checks the
 * input count against the logic and against the K-of-N and cardinality parameters. Unlike an
 * event, a gate writes no law in its content.
 */
package Tree.Doc;

import Bool.BooleanReference;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithAllocation;
import Bool.Doc.WithCost;
import Bool.Doc.WithLawBehavior;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Res.ResTree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Gate of a fault tree (data type 11): combines its inputs (the sources of its incoming links, in
 * link order) with its logic "Typ"; "KofN" and "AtMost" parameterise the K-of-N and cardinality
 * gates.
 */
public class LogGate extends LogTreeNode implements DagVariable, BooleanReference, IGate, WithObservable, WithLawBehavior,
		WithAllocation, WithCost {

	public static final String XML_KEY = "gate";

	public LogGate() {
		// With these defaults and a single input, a new gate passes every gate check in isCorrect.
		setProperty("Typ", GateType.OR);
		setProperty("KofN", new CvtLong(1L));
		setProperty("AtMost", new CvtLong(1L));
		setProperty("Behavior", ComputeBehavior.DEFAULT);
		setProperty("Confidentiality", new CvtBool(false));
		setCommonProperties();
	}

	@Override
	public int getDataType() {
		return 11;
	}

	@Override
	public String getBaseName() {
		return "G";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		LogGate clone = new LogGate();
		clone.copy(this);
		return clone;
	}

	/** @return true for a top gate (no successor) */
	public boolean isRoot() {
		return getCountNext() == 0;
	}

	@Override
	public GateType getGateType() {
		return (GateType) getProperty("Typ");
	}

	@Override
	public int getK() {
		// The stored long is narrowed to int.
		return getLongProperty("KofN").intValue();
	}

	@Override
	public int getAtMost() {
		return getLongProperty("AtMost").intValue();
	}

	/** No logic of the gates takes an if/then/else input. */
	@Override
	public LogNode getIfNode() {
		return null;
	}

	@Override
	public LogNode getThenNode() {
		return null;
	}

	@Override
	public LogNode getElseNode() {
		return null;
	}

	/** @return the inputs (sources of the incoming links), in input order */
	@Override
	public List<? extends Logical> getChildren() {
		return getPreviousNodes();
	}

	@Override
	public String getGateChildFormula(Logical child, OptionsToolsInterface opts) {
		// The input is resolved to its DAG variable through LogNodeUtils with the given options,
		// and that variable's name is what the gate's formula uses.
		return LogNodeUtils.getDagVariable((LogNode) child, opts).getVariableName();
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// The defaults here match those of the constructor and readExternalXML.
		writeEnumPropertyXML(out, "Typ", GateType.OR);
		writePropertyXML(out, "KofN", new CvtLong(1L));
		writePropertyXML(out, "AtMost", new CvtLong(1L));
		writeEnumPropertyXML(out, "Behavior", ComputeBehavior.DEFAULT);
		writePropertyXML(out, "Confidentiality", CvtBool.False);
		writeObservableProperties(this, out);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		((AssocValues) getProperty("Atts")).writeExternalXML(out, "Atts");
		LogEvt.writeLogProps(this, out, WithCost.COST_PROPS_LIST);
		LogEvt.writeLogProps(this, out, "TgtValue", "AllocValue");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Typ", GateType.class, GateType.OR);
		readLongPropertyXML(attMap, helper, "KofN", 1L);
		readLongPropertyXML(attMap, helper, "AtMost", 1L);
		readEnumPropertyXML(attMap, helper, "Behavior", ComputeBehavior.class, ComputeBehavior.DEFAULT);
		readBoolPropertyXML(attMap, helper, "Confidentiality", false);
		readObservableProperties(this, attMap, helper);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);
		// n counts the incoming links, that is, the inputs.
		int n = getCountPrev();
		GateType typ = getGateType();
		if (n == 0) {
			GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_GATE_WITHOUT_INPUT"));
			result = false;
		}
		else if ((typ == GateType.NEG || typ == GateType.RMK) && n > 1) {
			GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("DLG_MSG_NEG_RMK_ONE_SON"));
			result = false;
		}
		// Independent of the checks above: a K-of-N gate with K=3 and 2 inputs fails, and with 0
		// inputs any K of 1 or more fails a second time.
		if ((typ == GateType.KOFN || typ == GateType.CARD) && getK() > n) {
			GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_K_OF_N_INVALID_K"));
			result = false;
		}
		// A cardinality gate needs K ≤ AtMost; K=2 with AtMost=1 fails, and both cardinality
		// errors can be reported together.
		if (typ == GateType.CARD && getAtMost() < getK()) {
			GRIFMessageLog.addLogicalError(mess, this, ResTree.getString("VERIFY_AT_MOST_INVALID"));
			result = false;
		}
		return result;
	}

	public static GlobalActionType getGlobalAction() {
		return _globalAction;
	}

	/**
	 * Same number 11 as getDataType.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(11);
}
