package Risk.Doc;

import Bool.OptionItemResultDisplayForNodes;

import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemResultList;

import Risk.Res.ResRisk;

import Util.Logging.GRIFMessages;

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
		if (!Boolean.TRUE.equals(getOption(OPTION_KEY, "Link.Omega25")) || !(scripts instanceof ScriptItemResultList)
				|| ((ScriptItemResultList) scripts).size() == 0)
			return "";
		StringBuilder sb = new StringBuilder("\n");
		OptionItemResultDisplayForNodes.evaluateResult(link.getDoc(), (ScriptItemResultList) scripts, link.getVariableName(), sb);
		return sb.toString().trim().isEmpty() ? "" : sb.toString();
	}

	/** A link joins two nodes of the graph (states or barriers), not a node to itself. */
	@Override
	public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
		if (_src == _dest || !(_src instanceof DToolState || _src instanceof DToolBarrier)
				|| !(_dest instanceof DToolState || _dest instanceof DToolBarrier)) {
			msgs.addError(ResRisk.getString("DLG_MSG_BAD_LINK"));
			return false;
		}
		return super.isGoodSrcAndDst(doc, msgs);
	}
}
