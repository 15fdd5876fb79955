/*
 * Graphic of a branching point: a small black square of fixed SIZE with no text, except the
 * barrier law in its tooltip. Its source and destination anchors are both the square's centre, so
 * incoming and outgoing branches meet at one point. Editing it edits the barrier law, and does
 * nothing when the node has no law.
 */
package ETree.Doc;

import Cvt.Graphic.DrawingInfos;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Branching point of an event tree, under the header of its barrier: its branches go up
 * (success) and down (failure).
 */
public class EToolNodeBarrier extends EToolNode {

	private static final double SIZE = 6;

	@Override
	public Object clone() {
		EToolNodeBarrier clone = new EToolNodeBarrier();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "etree-node";
	}

	@Override
	public String getInfo(boolean forToolTip) {
		if (!forToolTip)
			return "";
		// The cast assumes the model of this graphic is an ELogNode, which is the class the
		// mediator creates for it.
		ELogNode log = (ELogNode) getLogical();
		return (log == null || log.getBarrierLaw() == null) ? "" : log.getBarrierLaw().getExport();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
		_width = SIZE;
		_height = SIZE;
		m_alignBounds.setRect(_x, _y, _width, _height);
		// The selection bounds reach 2 pixels beyond each side, 10 by 10 in all around the 6 by 6
		// square.
		_boundsSelect.setRect(_x - 2, _y - 2, _width + 4, _height + 4);
		refreshHeatPoint();
		_pointSrc.setLocation(_x + SIZE / 2, _y + SIZE / 2);
		_pointDst.setLocation(_pointSrc);
		notifyObservers(1);
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		g.setColor(Color.BLACK);
		g.fill(new Rectangle2D.Double(_x, _y, SIZE, SIZE));
	}

	/** Edits the law of the barrier of the node. */
	@Override
	public void setProperties() {
		ELogNode log = (ELogNode) getLogical();
		if (log != null && log.getBarrierLaw() != null) {
			Tree.Cmd.TCmdEditNode cmd = new Tree.Cmd.TCmdEditNode(getParentDoc(), log.getBarrierLaw());
			cmd.firstdo();
			if (!cmd.noEffect())
				getParentDoc().addCommandUndo(cmd);
		}
	}
}
