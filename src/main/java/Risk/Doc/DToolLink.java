/*
 * Draws and edits a link of a risk graph. getInfo shows one label, chosen in order: probability,
 * negation, or success or failure of a barrier source. It adds the engine results of the link's
 * variable when the options ask for them. setProperties asks the user for the probability and
 * stores it through an undoable command. isGoodSrcAndDst rejects any link that does not join two
 * distinct states or barriers, before the base checks run.
 */
package Risk.Doc;

import Bool.OptionItemResultDisplayForNodes;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemResultList;

import Risk.Res.ResRisk;

import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

/**
 * Link of a risk graph, drawn with an arrow; it shows the probability it carries, the negation of
 * its source, or the success branch of a barrier.
 */
public class DToolLink extends ToolLink {

	public static final String OPTION_KEY = "dlink";

	@Override
	public Object clone() {
		DToolLink clone = new DToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getLogical();
		if (!(log instanceof DLogLink))
			return "";
		DLogLink link = (DLogLink) log;
		String info = "";
		// Probability comes first: a negated link or a barrier branch that has a probability shows
		// only p=..., for example p=0.1.
		if (link.hasProba())
			info = "p=" + link.getProba();
		else if (link.isBoolProperty("Negate"))
			info = ResRisk.getString("DLG_LINK_NEGATE");
		else if (link.getSrc() instanceof DLogBarrierNode)
			info = ResRisk.getString(link.isBoolProperty("Success") ? "DLG_LINK_SUCCESS" : "DLG_LINK_FAILURE");
		return info + getResultsInfo(link);
	}

	/** @return the results asked by the option (dlink, AddInfoString) when (dlink, Link.Omega25) is set */
	private String getResultsInfo(DLogLink link) {
		Object scripts = getOption(OPTION_KEY, "AddInfoString");
		// Results are shown only when Link.Omega25 is exactly Boolean.TRUE and at least one result
		// script is set.
		if (!Boolean.TRUE.equals(getOption(OPTION_KEY, "Link.Omega25")) || !(scripts instanceof ScriptItemResultList)
				|| ((ScriptItemResultList) scripts).size() == 0)
			return "";
		StringBuilder sb = new StringBuilder("\n");
		OptionItemResultDisplayForNodes.evaluateResult(link.getDoc(), (ScriptItemResultList) scripts, link.getVariableName(), sb);
		// If the evaluation added only blanks, nothing is appended, so the label is not followed
		// by an empty line.
		return sb.toString().trim().isEmpty() ? "" : sb.toString();
	}

	/**
	 * Asks the probability that the link carries (a way among those of its source, a coefficient
	 * of a barrier's failure), none when left empty.
	 */
	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		DLogLink link = (DLogLink) getLogical();
		Object txt = CvtOptionPane.showInputDialog(doc.getAppl().getFrame(), ResRisk.getString("DLG_LINK_PROBA"), link.getExport(),
				CvtOptionPane.QUESTION_MESSAGE, null, null, link.hasProba() ? String.valueOf(link.getProba()) : "");
		// Cancel returns null and leaves the link unchanged.
		if (txt == null)
			return;
		double p;
		try {
			// An empty answer gives NaN, which clears the probability since hasProba ignores NaN;
			// unparsable text gives -1 so that the range check below refuses it.
			p = txt.toString().trim().isEmpty() ? Double.NaN : Double.parseDouble(txt.toString().trim());
		} catch (NumberFormatException e) {
			p = -1;
		}
		// NaN fails both comparisons and passes through; 1.5 or -1 shows the error and changes
		// nothing.
		if (p < 0 || p > 1) {
			CvtOptionPane.showErrorDialog(doc.getAppl().getFrame(), ResRisk.getString("DLG_LINK_PROBA"));
			return;
		}
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(doc, link, "Proba", new CvtFloat(p));
		cmd.firstdo();
		if (!cmd.noEffect())
			doc.addCommandUndo(cmd);
	}

	/** A link joins two nodes of the graph (states or barriers), not a node to itself. */
	@Override
	public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
		// A link from a node to itself, or from or to any graphic other than a state or a barrier,
		// is refused with an error message.
		if (_src == _dest || !(_src instanceof DToolState || _src instanceof DToolBarrier)
				|| !(_dest instanceof DToolState || _dest instanceof DToolBarrier)) {
			msgs.addError(ResRisk.getString("DLG_MSG_BAD_LINK"));
			return false;
		}
		return super.isGoodSrcAndDst(doc, msgs);
	}
}
