/*
 * Creates the logical behind each Markov graphic. A state graphic gets an MLogNode and a
 * transition graphic gets an MLogLink; other graphics fall back to the base mediator. addLogical
 * gives the new logical the document, an ID one past the last of its kind on the graphic's page,
 * and a name equal to its export ID, then registers the pair.
 */
package Markov.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;

/**
 * Mediator of the Markov graphs: a state graphic gets a MLogNode, a transition a MLogLink; both
 * take the next ID of their kind on their page (a state drawn on several pages keeps one ID)
 * and their export name.
 */
public class MNetMediator extends Mediator
{
	public MNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr)
	{
		super(document, graphMgr, mathMgr);
	}

	@Override
	public Logical createLogical(ToolGraph graph)
	{
		if (graph instanceof MToolNode)
			return new MLogNode();
		if (graph instanceof MToolLink)
			return new MLogLink();
		return super.createLogical(graph);
	}

	@Override
	public Logical addLogical(ToolGraph tg)
	{
		if (!(tg instanceof MToolNode || tg instanceof MToolLink))
			return super.addLogical(tg);
		MNetManager mng = (MNetManager) getDataManager();
		Logical res = createLogical(tg);
		res.setDoc(tg.getParentDoc());
		if (tg instanceof MToolNode)
			res.setProperty("ID", new CvtLong(mng.getLastNodeID(tg.getParentPage()) + 1));
		else
		{
			res.setProperty("ID", new CvtLong(mng.getLastLinkID(tg.getParentPage()) + 1));
			// Only transitions go through initLogical with their graphic.
			initLogical((LogLink) res, (MToolLink) tg);
		}
		// The name is read from the export ID after the ID has been set.
		res.setProperty("Name", res.getExportID());
		addLogical(tg, res);
		return res;
	}
}
