/*
 * Collects the logicals behind the selection that refer to a barrier law, and for each selected
 * event tree barrier column also the nodes on its page that use that column's law. It then asks
 * for one law and sets it on all of them. Nothing is asked when no logical qualifies, and a
 * cancelled choice leaves the command without effect.
 */
package ETree.Cmd;

import Bool.WithBooleanReference;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolBarrier;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gives the selected barriers (event tree barrier columns, with the nodes asking them, or risk
 * graph barriers) another barrier law chosen among the document's.
 */
public class ECmdChangeBarrier extends ECmdAbstract {

	public ECmdChangeBarrier(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		// A linked set, so a node that is both selected and reached through its column is set only
		// once, in selection order.
		Set<Logical> logs = new LinkedHashSet<Logical>();
		for (ToolGraph tg : _graphsList) {
			Logical log = _doc.getMediator().getLogical(tg);
			if (!(log instanceof WithBooleanReference) || !(((WithBooleanReference) log).getBooleanReference() instanceof ELogBarrierLaw))
				continue;
			logs.add(log);
			// the nodes of an event tree column ask its law
			if (tg instanceof EToolBarrier) {
				ELogBarrierLaw old = ((EToolBarrier) tg).getBarrierLaw();
				for (ToolGraph other : tg.getParentPage())
					if (_doc.getMediator().getLogical(other) instanceof ELogNode
							&& ((ELogNode) _doc.getMediator().getLogical(other)).getBarrierLaw() == old)
						logs.add(_doc.getMediator().getLogical(other));
			}
		}
		ELogBarrierLaw law = logs.isEmpty() ? null : chooseBarrierLaw();
		if (law == null) {
			withoutEffect = true;
			return;
		}
		for (Logical log : logs)
			setBarrierLaw(log, law);
		withoutEffect = _cmds.noEffect();
		refresh();
	}
}
