/*
 * Makes clone build a RiskMatrixToolCourbe and copy this one into it, so a copied chart keeps its
 * class.
 */
package ETree.Courbe;

import Cvt.Graphic.ToolCourbe;

/**
 * Chart of the risk matrices placed on an event tree page: a curve graphic whose logical (a
 * curve controller) is created by the event tree mediator.
 */
public class RiskMatrixToolCourbe extends ToolCourbe {

	@Override
	public Object clone() {
		RiskMatrixToolCourbe clone = new RiskMatrixToolCourbe();
		clone.copy(this);
		return clone;
	}
}
