/*
 * Creates and registers the logical objects behind network graphics. addLogical builds one through
 * createLogical, numbers and names it, and gives a node the user's default law. It attaches the
 * object to the document only when the mediator adds to the manager.
 */
package Torsalio.Doc;

import Bool.Law.LawUtils;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;

/**
 * Mediator of the networks: a node graphic gets a RLogNode (with the user's default law), a link
 * a RLogLink; both take the next ID of their kind and their export name.
 */
public class RNetMediator extends Mediator
{
	public RNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr)
	{
		super(document, graphMgr, mathMgr);
	}

	public RNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager)
	{
		super(document, graphMgr, mathMgr, addToManager);
	}

	@Override
	public Logical createLogical(ToolGraph graph)
	{
		if (graph instanceof RToolNode)
			return new RLogNode();
		if (graph instanceof RToolLink)
			return new RLogLink();
		return super.createLogical(graph);
	}

	@Override
	public Logical addLogical(ToolGraph tg)
	{
		if (!(tg instanceof RToolNode || tg instanceof RToolLink))
			return super.addLogical(tg);
		Logical res = createLogical(tg);
		// IDs count per data type: with nodes up to ID 7, a new node gets 8, whatever the link IDs
		// are.
		res.setProperty("ID", new CvtLong(getDataManager().getLastID(res.getDataType()) + 1));
		res.setProperty("Name", res.getExportID());
		if (res instanceof RLogNode)
			LawUtils.setUserDefaultLaw(res, _document.getDocOptions(), "Node");
		// Without _addToManager the object is returned unregistered, with no document and no link
		// ends.
		if (_addToManager)
		{
			res.setDoc(tg.getParentDoc());
			if (tg instanceof ToolLink)
				initLogical((LogLink) res, (ToolLink) tg);
			addLogical(tg, res);
		}
		return res;
	}
}
