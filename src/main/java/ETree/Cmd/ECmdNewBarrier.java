/*
 * Finds a reference column from the selection, decides the side, and gets a new or chosen barrier
 * law. It then adds a barrier column beside the reference with that law and organises the page. A
 * page without columns, or no law, leaves the command without effect.
 */
package ETree.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolSequenceColumn;

import java.util.List;

/**
 * Inserts the column of a barrier left or right of the selected column (of the column of the
 * selected node; by default right of the initiating events, or left of the sequences), with a new
 * barrier law or one chosen among the document's. The branches cross the new column without
 * asking it until failures are created on them.
 */
public class ECmdNewBarrier extends ECmdAbstract {

	private final boolean _left;
	private final boolean _newLaw;

	/**
	 * @param left insert on the left of the reference column
	 * @param newLaw create a new barrier law, else choose an existing one
	 */
	public ECmdNewBarrier(Document doc, boolean left, boolean newLaw) {
		super(doc);
		_left = left;
		_newLaw = newLaw;
	}

	@Override
	public void firstdo() {
		Page page = _page;
		List<EToolColumn> cols = getColumns(page);
		if (cols.isEmpty()) {
			withoutEffect = true;
			return;
		}
		EToolColumn ref = null;
		populateGraphListIfEmpty();
		// The first selected graph that is a column, or a node lying in a column, sets the
		// reference.
		for (ToolGraph tg : _graphsList) {
			if (tg instanceof EToolColumn)
				ref = (EToolColumn) tg;
			else if (tg instanceof ToolNode)
				ref = getColumn(page, (ToolNode) tg);
			if (ref != null)
				break;
		}
		if (ref == null)
			ref = _left ? cols.get(cols.size() - 1) : cols.get(0);
		boolean left = _left;
		// Nothing may go left of the initiating event column or right of the sequence column, so
		// the side is forced there whatever _left asks.
		if (ref instanceof EToolInitEvtColumn)
			left = false;
		else if (ref instanceof EToolSequenceColumn)
			left = true;
		ELogBarrierLaw law = _newLaw ? newBarrierLaw() : chooseBarrierLaw();
		if (law == null) {
			withoutEffect = true;
			return;
		}
		EToolBarrier barrier = new EToolBarrier();
		addNode(barrier, page, left ? ref.getX() - 1 : ref.getX() + 1, ref.getY());
		setBarrierLaw(barrier.getLogical(), law);
		organise(page);
	}
}
