/*
 * Builds the info text of a boolean node by appending blocks to one StringBuilder in a fixed
 * order: name, ID, description, law and CCF groups, attributes, script results and report
 * location. Each optional block is gated by a view-or-tooltip option read under the graph's option
 * key, and some also by flags of GetInfoParams. The shared GetInfoUtils helpers write the
 * remaining blocks.
 */
package Bool.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.GetInfoUtils.GetInfoParams;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;

/**
 * Info text of the nodes of the boolean models: name, ID, description, law and CCF groups,
 * attributes, results of the scripts of the option AddInfoString, and the pages of the reports.
 * Each block is shown as the document options of the graph's option key ask.
 */
public final class BoolGetInfoUtils {

	private BoolGetInfoUtils() {
	}

	/** @return true when the view-or-tooltip option of the graph asks the block */
	private static boolean isShown(GetInfoParams p, String property) {
		// Any value that is not a ViewOrToolTipOption, null included, hides the block; getValue
		// picks the tooltip or the view setting according to forToolTip.
		Object opt = p.opts.getProperty(p.optionKey, property);
		return (opt instanceof ViewOrToolTipOption) && ((ViewOrToolTipOption) opt).getValue(p.forToolTip);
	}

	/** @return the info text of the logical of the parameters, empty without one */
	public static String getInfo(GetInfoParams p) {
		// Without a logical or options nothing can be read, so the text is empty.
		if (p.logical == null || p.opts == null)
			return "";
		StringBuilder sb = new StringBuilder();
		if (isShown(p, "Name"))
			GetInfoUtils.appendName(sb, p);
		// ID, attributes and report location are written whatever the options say.
		GetInfoUtils.appendID(sb, p);
		if (isShown(p, "Desc"))
			GetInfoUtils.appendDesc(sb, p);
		if (p.displayLawAndCCF)
			appendLawAndCCF(sb, p);
		GetInfoUtils.appendAttributs(sb, p);
		if (p.displayResult)
			appendResult(sb, p);
		GetInfoUtils.appendReportLoc(sb, p);
		GetInfoUtils.removeLastCR(sb);
		return sb.toString();
	}

	/**
	 * Adds the law, or the referenced node when the logical refers to another one, then the CCF
	 * groups the logical belongs to (option Law).
	 */
	public static void appendLawAndCCF(StringBuilder sb, GetInfoParams p) {
		if (!isShown(p, "Law"))
			return;
		Logical log = p.logical;
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference(log);
		// A reference that is a Logical replaces the law: a node referring to X shows "=> X", and
		// its own Law property is not shown.
		if (ref instanceof Logical)
			sb.append("=> ").append(((Logical) ref).getProperty("Name")).append("\n");
		else {
			Law law = log.getLawProperty("Law");
			if (law != null)
				sb.append(law).append("\n");
		}
		StringBuilder ccfs = new StringBuilder();
		// With two groups the line reads "CCF: <name1>, <name2>"; when the logical is in no group,
		// no CCF line is written.
		for (LogCCF ccf : log.getParentUsers(LogCCF.class, LogCCF.PROP_LOGICALS)) {
			if (ccfs.length() > 0)
				ccfs.append(", ");
			ccfs.append(ccf.getProperty("Name"));
		}
		if (ccfs.length() > 0)
			sb.append("CCF: ").append(ccfs).append("\n");
	}

	/** Adds the results of the scripts of the option AddInfoString for the node's variable. */
	public static void appendResult(StringBuilder sb, GetInfoParams p) {
		Object scripts = p.opts.getProperty(p.optionKey, "AddInfoString");
		// Only DagVariable nodes have a variable name to evaluate the scripts on, and an absent or
		// empty script list writes nothing, not even the line break.
		if (!(p.logical instanceof DagVariable) || !(scripts instanceof ScriptItemResultList)
				|| ((ScriptItemResultList) scripts).size() == 0)
			return;
		OptionItemResultDisplayForNodes.evaluateResult(p.logical.getDoc(), (ScriptItemResultList) scripts,
				((DagVariable) p.logical).getVariableName(), sb);
		sb.append("\n");
	}
}
