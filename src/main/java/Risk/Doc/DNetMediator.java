/*
 * Creates the logical data for each graphic of a risk graph. createLogical maps state, barrier and
 * link graphics to their logical classes, and addLogical numbers new states and barriers itself.
 * All other graphics are handled by the base Mediator.
 */
package Risk.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;

/**
 * Mediator of the risk graphs: a state graphic gets a DLogStateNode, a barrier a
 * DLogBarrierNode, a link a DLogLink; a new node takes the next ID of its kind.
 */
public class DNetMediator extends Mediator {

	public DNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
		super(document, graphMgr, mathMgr);
	}

	public DNetMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager) {
		super(document, graphMgr, mathMgr, addToManager);
	}

	@Override
	public Logical createLogical(ToolGraph graph) {
		if (graph instanceof DToolState)
			return new DLogStateNode();
		if (graph instanceof DToolBarrier)
			return new DLogBarrierNode();
		if (graph instanceof DToolLink)
			return new DLogLink();
		return super.createLogical(graph);
	}

	@Override
	public Logical addLogical(ToolGraph tg) {
		// Links and other graphics keep the base numbering.
		if (!(tg instanceof DToolState || tg instanceof DToolBarrier))
			return super.addLogical(tg);
		Logical res = createLogical(tg);
		// IDs run per data type: if the last barrier ID is 4, the new barrier gets 5, and its Name
		// is its export ID.
		res.setProperty("ID", new CvtLong(getDataManager().getLastID(res.getDataType()) + 1));
		res.setProperty("Name", res.getExportID());
		// Without _addToManager the logical is only created and numbered, not attached to the
		// document or the graphic.
		if (_addToManager) {
			res.setDoc(tg.getParentDoc());
			addLogical(tg, res);
		}
		return res;
	}
}
