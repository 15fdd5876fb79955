/*
 * Keeps every step of DCmdCreateBarrier in BARRIER mode and only changes where the law comes from:
 * chooseBarrierLaw. A null result from it leaves firstdo without effect.
 */
package Risk.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import java.util.List;

/**
 * Inserts a barrier on the selected links of a risk graph with a barrier law chosen among those of
 * the document.
 */
public class DCmdCreateFromExistingBarrier extends DCmdCreateBarrier {

	public DCmdCreateFromExistingBarrier(Document doc, List<ToolGraph> links, boolean sameSource) {
		super(doc, links, sameSource, BarrierMode.BARRIER);
	}

	@Override
	protected ELogBarrierLaw getBarrierLaw() {
		return chooseBarrierLaw();
	}
}
