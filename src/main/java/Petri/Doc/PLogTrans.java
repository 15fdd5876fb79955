/*
 * Models a transition's editable data and the per-step state a simulator attaches to it.
 * setSimulState writes or clears four Moca@ properties together. getTrType combines them with the
 * document's mode and its Simul/Determinist option to pick the state shown. writeElementXML is
 * shared with PLogPlace and frames an element as attributes then content; Prio and Equi travel as
 * attributes, and the delay law and the two formats as content.
 */
package Petri.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Transition of a Petri net: its delay law ("Delay"), the predicate on the variables that must
 * hold for it to fire ("MsgIn"), the assignments made when it fires ("MsgOut"), its priority
 * ("Prio") and its equiprobability group ("Equi"). During a simulation the simulator gives it
 * "Moca@Valid", "Moca@Determinist", "Moca@FirstDeterminist" (it fires next) and
 * "Moca@FiringTime".
 */
public class PLogTrans extends LogNode {
	/** State of the transition shown on the net */
	public static enum TrType {
		/** out of a simulation */
		TRANS_STANDARD,
		/** in a simulation, not valid */
		TRANS_SIMULABLE,
		/** valid, random delay, may fire */
		TRANS_FIREABLE,
		/** valid, random delay, another fires first */
		TRANS_STOCHASTICS_LOCK,
		/** valid, fixed delay, may fire */
		TRANS_DETERMINIST,
		/** valid, fixed delay, another fires first */
		TRANS_DETERMINIST_LOCK,
		/** valid, fixed delay, fires first with others of its equiprobability group */
		TRANS_EQUIPROBABILITY
	}

	/**
	 * Shared by every transition and built with the same 4 that getDataType returns.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(4);

	public static GlobalActionType getGlobalAction() {
		return _globalAction;
	}

	public PLogTrans() {
		// Prio starts as the string "0", which PNetComputeHelper leaves out of the engine input.
		// Equi starts empty, meaning no equiprobability group.
		setProperty("Delay", LawManager.getManager("MoK10").createLaw(0));
		setProperty("MsgIn", new FormatLogicals(""));
		setProperty("MsgOut", new FormatLogicals(""));
		setProperty("Prio", "0");
		setProperty("Equi", "");
		setProperty(PROP_AUTONAME, new CvtBool(true));
	}

	@Override
	public int getDataType() {
		return 4;
	}

	@Override
	public String getXMLKey() {
		return "trans";
	}

	@Override
	public String getBaseName() {
		return "T";
	}

	@Override
	public Logical clone() {
		PLogTrans clone = new PLogTrans();
		clone.copy(this);
		return clone;
	}

	/** @return true when the transition may fire in the current simulation */
	public boolean isValid() {
		Object valid = getProperty("Moca@Valid");
		return valid != null && ((CvtBool) valid).Bool();
	}

	public TrType getTrType() {
		// Without Moca@Valid, without a document, or outside the simul mode, the transition shows
		// as standard, so leftover simulation properties are ignored once the mode changes.
		if (getProperty("Moca@Valid") == null || _doc == null || !_doc.getAppl().getCurrentMode().isMode(_doc, "simul"))
			return TrType.TRANS_STANDARD;
		if (!isValid())
			return TrType.TRANS_SIMULABLE;
		boolean first = getBoolProperty("Moca@FirstDeterminist");
		// locked means another transition fires first while the Simul/Determinist option is on.
		// For example, a random-delay transition that is not first gives TRANS_STOCHASTICS_LOCK
		// with the option on and TRANS_FIREABLE with it off.
		boolean locked = !first && _doc.getDocOptions().isProperty("Simul", "Determinist");
		if (!getBoolProperty("Moca@Determinist"))
			return locked ? TrType.TRANS_STOCHASTICS_LOCK : TrType.TRANS_FIREABLE;
		if (locked)
			return TrType.TRANS_DETERMINIST_LOCK;
		// A fixed-delay transition that fires first reports TRANS_EQUIPROBABILITY only when its
		// Equi group is non-empty.
		return first && getProperty("Equi").toString().length() > 0 ? TrType.TRANS_EQUIPROBABILITY : TrType.TRANS_DETERMINIST;
	}

	/** Sets the state given by the simulator; null values clear it (end of the simulation). */
	public void setSimulState(Boolean valid, Boolean determinist, Boolean first, Double firingTime) {
		// Removing first means no value survives from an earlier step. The four are then set
		// together, so whenever Moca@Valid exists the other three can be read.
		_props.remove("Moca@Valid");
		_props.remove("Moca@Determinist");
		_props.remove("Moca@FirstDeterminist");
		_props.remove("Moca@FiringTime");
		if (valid == null)
			return;
		setProperty("Moca@Valid", new CvtBool(valid));
		setProperty("Moca@Determinist", new CvtBool(determinist));
		setProperty("Moca@FirstDeterminist", new CvtBool(first));
		setProperty("Moca@FiringTime", new CvtFloat(firingTime));
	}

	/** The element named by getXMLKey, with the attributes and then the content. */
	static void writeElementXML(Logical log, IndentWriter out) throws IOException {
		out.write("<");
		out.write(log.getXMLKey());
		log.writeAttributXML(out);
		// Only the opening tag ends with a newline. The content is indented one level deeper, and
		// the closing tag gets no newline, leaving any line break after it to the caller.
		out.write(">\n");
		out.addIndent(1);
		log.writeContentXML(out);
		out.addIndent(-1);
		out.write("</");
		out.write(log.getXMLKey());
		out.write(">");
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		writeElementXML(this, out);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Petri12 holds them as formats, written in its content
		if (getProperty("Prio") instanceof String)
			writeStringPropertyXML(out, "Prio", false);
		if (getProperty("Equi") instanceof String)
			writeStringPropertyXML(out, "Equi", false);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		((Law) getProperty("Delay")).writeLogPropertyXML(out, "Delay");
		writeFLRessource(out, "MsgIn", "");
		writeFLRessource(out, "MsgOut", "");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readStringPropertyXML(attMap, helper, "Prio", false, "0");
		readStringPropertyXML(attMap, helper, "Equi", false, "");
	}
}
