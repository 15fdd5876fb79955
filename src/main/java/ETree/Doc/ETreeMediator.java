/*
 * Binds event-tree graphics to their models: each graphic class maps to one model class, and each
 * column header to an ELogColumn with the matching column data type. New nodes and headers get the
 * next free ID of their data type and a name. The initiating-events and sequences columns get a
 * localized title, and the others their export ID. They are registered only when the mediator adds
 * to the manager.
 */
package ETree.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import ETree.Res.ResETree;

import Util.Bean.CvtLong;

/**
 * Mediator of the event trees: each node and header graphic gets its logical (initiating event,
 * branching node, sequence, column), each branch an ELogLink; a new logical takes the next ID of
 * its kind and its export name (the column headers their title).
 */
public class ETreeMediator extends Mediator {

	public ETreeMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
		super(document, graphMgr, mathMgr);
	}

	public ETreeMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager) {
		super(document, graphMgr, mathMgr, addToManager);
	}

	@Override
	public Logical createLogical(ToolGraph graph) {
		if (graph instanceof EToolInitEvt)
			return new ELogInitEvt();
		if (graph instanceof EToolNodeBarrier)
			return new ELogNode();
		if (graph instanceof EToolSequence)
			return new ELogSequence();
		if (graph instanceof EToolLink)
			return new ELogLink();
		if (graph instanceof EToolBarrier)
			return new ELogColumn(45);
		if (graph instanceof EToolInitEvtColumn)
			return new ELogColumn(46);
		if (graph instanceof EToolSequenceColumn)
			return new ELogColumn(47);
		return super.createLogical(graph);
	}

	@Override
	public Logical addLogical(ToolGraph tg) {
		// Other graphics, links among them, go through the base mediator, so they do not get the
		// ID and name set here.
		if (!(tg instanceof EToolNode || tg instanceof EToolColumn))
			return super.addLogical(tg);
		Logical res = createLogical(tg);
		// IDs are counted per data type: if the last sequence ID is 4, a new sequence gets 5,
		// whatever the IDs of the other kinds.
		res.setProperty("ID", new CvtLong(getDataManager().getLastID(res.getDataType()) + 1));
		if (tg instanceof EToolInitEvtColumn)
			res.setProperty("Name", ResETree.getString("DLG_COLUMN_INIT_EVENTS"));
		else if (tg instanceof EToolSequenceColumn)
			res.setProperty("Name", ResETree.getString("DLG_COLUMN_SEQUENCES"));
		else
			res.setProperty("Name", res.getExportID());
		if (_addToManager) {
			res.setDoc(tg.getParentDoc());
			addLogical(tg, res);
		}
		return res;
	}
}
