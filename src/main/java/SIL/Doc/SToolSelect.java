/*
 * Extends the base press handling: after the usual selection, the graphic under the mouse is
 * looked up. When it is a SIF graphic shown in an SView, the variable under the point is pushed to
 * the view as its selection.
 */
package SIL.Doc;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolSelect;
import Cvt.Logical.Logical;

import SIL.SView;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The selection tool of the SIL pages: a click on a SIF also selects the variable of the SIF
 * under the mouse (part, channel, group or component), shown by the panels of the variables.
 */
public class SToolSelect extends ToolSelect {

	@Override
	public Object clone() {
		SToolSelect clone = new SToolSelect();
		clone.copy(this);
		return clone;
	}

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);
		ToolGraph pressed = doc.getGraphicManager().findToolGraph(e.getX(), e.getY());
		if (pressed instanceof ToolSIF && doc.getAppl().getView() instanceof SView) {
			// Passing true makes a click inside the frame but outside every variable box select
			// the SIF itself.
			SBDDVariable var = ((ToolSIF) pressed).getSelection(e.getX(), e.getY(), true);
			((SView) doc.getAppl().getView()).setSelection((Logical) var, true);
		}
	}
}
