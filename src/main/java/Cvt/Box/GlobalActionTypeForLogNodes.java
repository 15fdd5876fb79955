/*
 * Extends the variable action type to graphics. A ToolGraph is replaced by the logical its
 * document's mediator links to it, and that logical must still have the configured data type.
 * Every other action is inherited unchanged.
 */
package Cvt.Box;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

/**
 * Global actions on the nodes of one data type, reached through their logical or their graph.
 */
public class GlobalActionTypeForLogNodes extends GlobalActionTypeForLogVar {

	public GlobalActionTypeForLogNodes(int dataType) {
		super(dataType);
	}

	@Override
	protected Logical getLogical(Object data) {
		if (data instanceof ToolGraph) {
			ToolGraph tg = (ToolGraph) data;
			// The type check of the parent still applies, so a graph whose logical has another
			// data type gives null.
			return super.getLogical(tg.getParentDoc().getMediator().getLogical(tg));
		}
		return super.getLogical(data);
	}
}
