/*
 * Builds the logical object behind each fault tree graphic and, when a new event or gate graphic
 * is added, numbers and names it before handing it on; every other graphic is left to the base
 * mediator. createLogical picks the type, and addLogical uses it, then sets the ID and name and,
 * for events, the default law.
 */
package Tree.Doc;

import Bool.Law.LawUtils;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Util.Bean.CvtLong;

/**
 * Mediator of the fault trees: an event graphic gets a LogEvt (with the user's default law), a gate
 * a LogGate, a link a TLogLink; a new node takes the next ID of its kind and its export name.
 * Reports have no logical of their own.
 */
public class TreeMediator extends Mediator {

	public TreeMediator(Document document, GraphManager graphMgr, DataManager mathMgr) {
		super(document, graphMgr, mathMgr);
	}

	public TreeMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager) {
		super(document, graphMgr, mathMgr, addToManager);
	}

	@Override
	public Logical createLogical(ToolGraph graph) {
		if (graph instanceof ToolEvent)
			return new LogEvt();
		if (graph instanceof ToolGate)
			return new LogGate();
		if (graph instanceof ToolTLink)
			return new TLogLink();
		return super.createLogical(graph);
	}

	@Override
	public Logical addLogical(ToolGraph tg) {
		// Only events and gates are numbered and named here; links and anything else keep the base
		// mediator's handling.
		if (!(tg instanceof ToolEvent || tg instanceof ToolGate))
			return super.addLogical(tg);
		Logical res = createLogical(tg);
		// IDs run per data type: if the last event ID is 7, the new event gets 8, and gate
		// numbering does not move.
		long id = getDataManager().getLastID(res.getDataType()) + 1;
		res.setProperty("ID", new CvtLong(id));
		res.setProperty("Name", getDataManager().findAvailableNamespace(res.getBaseName(), res.getDataType(), id, null));
		if (res instanceof LogEvt)
			LawUtils.setUserDefaultLaw(res, _document.getDocOptions(), "Event");
		// With _addToManager false the logical is returned without being tied to the graphic's
		// document or passed to addLogical(tg, res), so the caller has to do that.
		if (_addToManager) {
			res.setDoc(tg.getParentDoc());
			addLogical(tg, res);
		}
		return res;
	}
}
