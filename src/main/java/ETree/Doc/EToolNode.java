/*
 * Base graphic for boxed event-tree nodes: the box is at least BOX_WIDTH by BOX_HEIGHT and grows
 * with its text, which sits 3 pixels from the left edge and is centred vertically. After each
 * layout the branch anchors are set at mid-height on the right and left sides and observers are
 * notified. Links get those anchors whatever point they ask for.
 */
package ETree.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Tree.Cmd.TCmdEditNode;

import java.awt.Graphics2D;

/**
 * Node of an event tree: a box with its text (initiating event, sequence) or a branching point.
 * Branches leave from the right side (getPtSrc) and arrive on the left side (getPtDst).
 */
public abstract class EToolNode extends ToolNode {

	public static final double BOX_WIDTH = 90, BOX_HEIGHT = 24;

	/** @return the text in the box, "" for none */
	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getLogical();
		return log == null ? "" : log.getExport();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// Example: a text 100 wide and 30 high gives a 106 by 34 box, while a text 50 by 12 keeps
		// the 90 by 24 minimum.
		_width = Math.max(BOX_WIDTH, _drawTxt.getWidth() + 6);
		_height = Math.max(BOX_HEIGHT, _drawTxt.getHeight() + 4);
		_drawTxt.setCoord(_x + 3, _y + (_height - _drawTxt.getHeight()) / 2);
		super.updateRessources(g);
		_pointSrc.setLocation(_x + _width, _y + _height / 2);
		_pointDst.setLocation(_x, _y + _height / 2);
		notifyObservers(1);
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		getShapePaintCfg(0).drawAndFillRectangle(g, _x, _y, _width, _height, true);
		drawInfo(g);
	}

	/** The branches start and end on the sides of the node, at its middle height. */
	@Override
	public java.awt.geom.Point2D getRealPtSrc(Cvt.Graphic.ToolLink askingLink, java.awt.geom.Point2D specPoint) {
		return getPtSrc();
	}

	@Override
	public java.awt.geom.Point2D getRealPtDst(Cvt.Graphic.ToolLink askingLink, java.awt.geom.Point2D specPoint) {
		return getPtDst();
	}

	@Override
	public void setProperties() {
		TCmdEditNode cmd = new TCmdEditNode(getParentDoc(), getLogical());
		// The command is applied at once and goes on the undo stack only when it changed
		// something, so an edit with no effect leaves no undo step.
		cmd.firstdo();
		if (!cmd.noEffect())
			getParentDoc().addCommandUndo(cmd);
	}
}
