/*
 * Keeps the sons of a SIF-tree node, in order, in the "Sons" property. printDAG turns them into
 * equations: a vote over the sons' variable names for the dangerous failure, and optionally a
 * second vote for the spurious trip. When "Boolref" points to another architecture, both printDAG
 * and flagDAGChildren hand over to it, and the component searches can follow it. Common cause
 * betas count only while "ccfactivate" is set. updateFromPlugin refreshes them from plug-in
 * values, using the node's k and n.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.Doc.DagVariable;
import Bool.LogNodeUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogPropsValue;

import SIL.Util.SBDDVariableUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A variable of the SIF tree holding other ones (its sons, property "Sons", in order): a SIF, a
 * part, a channel, a group of actuators or a system of SIFs. It fails when at least n-k+1 of its
 * n sons fail, k being its configuration (property "cgfk"), unless it refers to an existing
 * architecture (property "Boolref"), whose value it then takes. Its common cause failures
 * (property "ccfs") are generated from its betas (in percent) when "ccfactivate" is set.
 */
public abstract class SLogWithSons extends LogSILBDDVariable implements WithBooleanReference, BooleanReference, WithPluginDefine {

	public static final String PROP_SONS = "Sons";

	public SLogWithSons() {
		// cgfk 1 means the node fails only when all of its n sons fail: at least n-1+1.
		setProperty(PROP_SONS, new FormatLogicals());
		setProperty("cgfk", new CvtLong(1L));
		setProperty("ccfactivate", new CvtBool(false));
		setProperty("beta", new CvtFloat(0.));
		setProperty("betaDD", new CvtFloat(0.));
		setProperty("ccfs", new FormatLogicals());
		setProperty(PROP_BOOLREF, new FormatLogicals());
		setProperty("AutoName", new CvtBool(true));
		setProperty("Atts", new AssocValues());
	}

	/* ***********************
	 * Tree
	 *************************/

	/** @return the sons, in order */
	public List<? extends LogSILBDDVariable> getSons() {
		return getFLProperty(PROP_SONS).getAttachedLogicals(LogSILBDDVariable.class);
	}

	/**
	 * @param withRef true to take the sons of the architecture this variable refers to, when it
	 *        refers to one
	 * @return the sons
	 */
	public List<? extends LogSILBDDVariable> getSons(boolean withRef) {
		// The reference chain is followed recursively until a node that does not refer to another
		// SLogWithSons.
		if (withRef && getBooleanReference() instanceof SLogWithSons)
			return ((SLogWithSons) getBooleanReference()).getSons(true);
		return getSons();
	}

	/** @return every variable of the given data type under this one, in depth-first order */
	public List<LogSILBDDVariable> getSons(int dataType) {
		List<LogSILBDDVariable> res = new ArrayList<LogSILBDDVariable>();
		// Depth-first, with a son placed before its descendants; a son is searched even when it
		// does not match.
		for (LogSILBDDVariable son : getSons()) {
			if (son.getDataType() == dataType)
				res.add(son);
			if (son instanceof SLogWithSons)
				res.addAll(((SLogWithSons) son).getSons(dataType));
		}
		return res;
	}

	public int getSonsCount() {
		return getSons().size();
	}

	/** @return the number of sons taking part in the configuration k out of n */
	public int getTrueSonsCount() {
		// Equal to getSonsCount here; updateFromPlugin and SPart take n from this count.
		return getSonsCount();
	}

	public LogSILBDDVariable getTrueSonAt(int idx) {
		return getSons().get(idx);
	}

	/**
	 * @param withRefs true to take the components of the architectures referred to as well
	 * @return the components under this variable
	 */
	public List<SLogComponent> getAllComponentsRec(boolean withRefs) {
		List<SLogComponent> res = new ArrayList<SLogComponent>();
		BooleanReference ref = getBooleanReference();
		// With a reference and withRefs false, the result is an empty list and the node's own sons
		// are not searched. With withRefs true, the referenced components come first, followed by
		// those of the own sons.
		if (ref != null) {
			if (withRefs && ref instanceof SLogWithSons)
				res.addAll(((SLogWithSons) ref).getAllComponentsRec(true));
			else if (withRefs && ref instanceof SLogComponent)
				res.add((SLogComponent) ref);
			if (!withRefs)
				return res;
		}
		for (LogSILBDDVariable son : getSons()) {
			if (son instanceof SLogComponent)
				res.add((SLogComponent) son);
			else if (son instanceof SLogWithSons)
				res.addAll(((SLogWithSons) son).getAllComponentsRec(withRefs));
		}
		return res;
	}

	@Override
	public SLogWithSons getParent() {
		return SBDDVariableUtils.getParent(this);
	}

	/**
	 * Moves this variable from its parent to comp, without command.
	 */
	@Override
	public void setParent(SLogWithSons comp, boolean refreshLinks) {
		SBDDVariableUtils.setParent(this, comp, refreshLinks);
	}

	@Override
	public SSIF getSif() {
		return SBDDVariableUtils.getSif(this);
	}

	@Override
	public Object getTrueProperty(String property) {
		// This type has no separate true value, so the plain property is returned.
		return getProperty(property);
	}

	/** @return k of the configuration k out of n */
	public int getK() {
		return getLongProperty("cgfk").intValue();
	}

	/**
	 * @param dd true for the beta of the dangerous detected failures
	 * @return the beta (percent) used for the common cause failures, 0 when not activated
	 */
	protected double getEffectiveBeta(String betaKey, boolean dd) {
		if (!getBoolProperty("ccfactivate"))
			return 0.;
		// betaKey + "DD" selects the detected-failure beta, e.g. "betaDD". A missing property
		// gives 0.
		Object beta = getProperty(dd ? betaKey + "DD" : betaKey);
		return beta == null ? 0. : ((Number) beta).doubleValue();
	}

	@Override
	public String getSpuriousVarName() {
		return SBDDVariableUtils.getSpuriousVarName(this);
	}

	/* ***********************
	 * Boolean model
	 *************************/

	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		// A node may refer only to another node, not itself, of the same data type, e.g. a part to
		// a part.
		return withBoolRef != this && withBoolRef instanceof SLogWithSons && getDataType() == ((Logical) withBoolRef).getDataType();
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		// When changeFlag returns false, the walk stops before any son, reference or common cause
		// is flagged.
		if (!changeFlag(flag, incr))
			return;
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, incr, opts);
		BooleanReference ref = getBooleanReference();
		// A referenced node flags its own subtree in place of this node's sons and common causes.
		if (ref instanceof DagVariable) {
			((DagVariable) ref).flagDAGChildren(flag, incr, opts);
			return;
		}
		for (LogSILBDDVariable son : getSons())
			son.flagDAGChildren(flag, incr, opts);
		for (Logical ccf : getFLProperty("ccfs").getAttachedLogicals())
			ccf.changeFlag(flag, incr);
	}

	/**
	 * Writes the equations of this variable: its dangerous failure, then its spurious trip.
	 */
	public void printDAG(Appendable wrForm, Appendable wrLaw, boolean withSpurious) throws IOException {
		// When the reference delegation has been written, the spurious variable becomes a plain
		// alias of the reference's spurious variable, if the reference has one.
		if (printRefDelegationDAG(wrForm, wrLaw)) {
			if (withSpurious && getBooleanReference() instanceof WithSpuriousTrip) {
				wrForm.append(getSpuriousVarName()).append(" := ");
				wrForm.append(((WithSpuriousTrip) getBooleanReference()).getSpuriousVarName()).append(";\n");
			}
			return;
		}
		List<String> dangerous = new ArrayList<String>();
		List<String> spurious = new ArrayList<String>();
		// Both lists keep the order of the sons, so the two votes list the sons in the same order.
		for (LogSILBDDVariable son : getSons()) {
			dangerous.add(son.getVariableName());
			spurious.add(son.getSpuriousVarName());
		}
		wrForm.append(getVariableName()).append(" := ");
		printKOutOfN(wrForm, dangerous, getK());
		wrForm.append(";\n");
		if (withSpurious) {
			wrForm.append(getSpuriousVarName()).append(" := ");
			// For 2 out of 3, getSpuriousK gives 3-2+1 = 2, and printKOutOfN then needs 3-2+1 = 2
			// spurious sons; the failure likewise needs 2 failed sons.
			printKOutOfN(wrForm, spurious, getSpuriousK(spurious.size()));
			wrForm.append(";\n");
		}
	}

	/**
	 * A vote k out of n trips as soon as k sons trip: the spurious trip is a vote n-k+1 out of n
	 * of the sons' spurious trips.
	 */
	protected int getSpuriousK(int n) {
		// For 1 out of 2 this gives 2, which makes printKOutOfN need only 1 spurious son: either
		// son's trip trips the node.
		return n - getK() + 1;
	}

	/**
	 * Writes the failure of a k out of n vote: at least n-k+1 sons failed.
	 */
	protected static void printKOutOfN(Appendable wr, List<String> sons, int k) throws IOException {
		int n = sons.size();
		// m is the number of sons that must fail; n=3 and k=2 give m=2, written "@(2,[A, B, C])".
		int m = n - k + 1;
		// With no sons the output is "0", never failed. With k > n it is "1", always failed.
		if (n == 0 || m <= 0) {
			wr.append(n == 0 ? "0" : "1");
			return;
		}
		if (n == 1) {
			wr.append(sons.get(0));
			return;
		}
		// m=1 means any son's failure counts, so the sons are joined with "|"; m=n means all must
		// fail, so they are joined with "&".
		if (m == 1 || m == n) {
			wr.append("(").append(String.join(m == 1 ? " | " : " & ", sons)).append(")");
			return;
		}
		wr.append("@(").append(String.valueOf(m)).append(",[").append(String.join(", ", sons)).append("])");
	}

	/**
	 * The betas given by a plug-in (its value chosen by "plugin.beta" or "plugin.beta2") follow the
	 * configuration: k out of the n sons sharing the common cause (the secondary actuators of a group).
	 */
	@Override
	public Command updateFromPlugin(GRIFMessages msgs) {
		CmdArray cmds = new CmdArray(getDoc());
		// In a SComponentGroup one son is left out of n, so that only the sons sharing the common
		// cause are counted.
		int n = getTrueSonsCount() - (this instanceof SComponentGroup ? 1 : 0);
		for (String betaKey : new String[] { "beta", "beta2" }) {
			// For each beta, the plug-in id is read under a choice key specific to this data type.
			// Its value is read under that plug-in's key. A missing id, or a value that is not a
			// PluginLogPropsValue, adds no command.
			String choiceKey = LogicalDefinePlugin.getLogPropKeyPluginChoice(getDataType(), betaKey);
			Object pluginID = getProperty(choiceKey);
			Object value = pluginID == null ? null : getProperty(LogicalDefinePlugin.getLogPropKeyPlugin(pluginID.toString(), choiceKey));
			Command cmd = !(value instanceof PluginLogPropsValue) ? null
				: ((PluginLogPropsValue) value).updateValues(this, msgs, betaKey, new String[] { betaKey }, getK(), n);
			if (cmd != null)
				cmds.add(cmd);
		}
		// When nothing was updated, the CmdArray is returned empty.
		return cmds;
	}

	/* ***********************
	 * XML
	 *************************/

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		SBDDVariableUtils.writeProperties(this, out);
	}
}
