/*
 * Makes the SIF drawing tool create an SSIF as its logical; every other tool keeps the base
 * creation. Both constructors pass their arguments straight to the base mediator.
 */
package SIL.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;

/**
 * Mediator of the SIL pages: a SIF graphic is paired with a SIF, a chart with a curve controller.
 */
public class SMediator extends Mediator {

	public SMediator(Document doc, GraphManager graphMgr, DataManager dataMgr) {
		super(doc, graphMgr, dataMgr);
	}

	public SMediator(Document doc, GraphManager graphMgr, DataManager dataMgr, boolean addToManager) {
		super(doc, graphMgr, dataMgr, addToManager);
	}

	@Override
	public Logical createLogical(ToolGraph tg) {
		if (tg instanceof ToolSIF)
			return new SSIF();
		return super.createLogical(tg);
	}
}
