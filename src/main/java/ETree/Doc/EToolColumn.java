/*
 * Base graphic for event-tree column headers: a fixed-height box sized to its title, with the text
 * centred in it. It also gives the column's middle abscissa and tests whether another graphic
 * falls in the column. Editing runs the node edit command on the column's model, or on the barrier
 * law for a barrier header, and records the command for undo only when it changed something.
 */
package ETree.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Tree.Cmd.TCmdEditNode;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Header of a column of an event tree, drawn at the top of the column with its title; the
 * nodes of the column are laid out under its middle.
 */
public abstract class EToolColumn extends ToolNode {

	/** least width and height of a header */
	public static final double MIN_WIDTH = 90, HEIGHT = 30;

	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getLogical();
		return log == null ? "" : log.getExport();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// The old selection bounds are queued for repaint before resizing and the new ones after,
		// so both the area left and the area covered are redrawn.
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// The width grows with the text plus a 10-pixel margin but never drops below MIN_WIDTH: a
		// title 120 wide gives 130, and a title 40 wide stays at 90.
		_width = Math.max(MIN_WIDTH, _drawTxt.getWidth() + 10);
		_height = HEIGHT;
		_drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2, _y + (_height - _drawTxt.getHeight()) / 2);
		super.updateRessources(g);
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		getShapePaintCfg(0).drawAndFillRectangle(g, _x, _y, _width, _height, true);
		drawInfo(g);
	}

	/** @return the abscissa of the middle of the column */
	public double getCenterX() {
		return _x + _width / 2;
	}

	/** @return true if the graphic stands in the column */
	public boolean contains(ToolNode node) {
		Rectangle2D r = node.getBounds();
		return r.getCenterX() >= _x && r.getCenterX() <= _x + _width;
	}

	@Override
	public void setProperties() {
		Logical log = getLogical();
		if (this instanceof EToolBarrier && log instanceof ELogColumn)
			log = ((ELogColumn) log).getBarrierLaw();
		TCmdEditNode cmd = new TCmdEditNode(getParentDoc(), log);
		cmd.firstdo();
		if (!cmd.noEffect())
			getParentDoc().addCommandUndo(cmd);
	}
}
