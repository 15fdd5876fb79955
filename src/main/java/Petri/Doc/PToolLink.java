/*
 * Graphic of an arc between a place and a transition, whose weight is read through
 * PNetComputeHelper from its logical. isGoodSrcAndDst rejects ends that are not a place and a
 * transition, then lets the logical nodes veto the link. The weight decides both the text beside
 * the arc and the head drawn by drawArrow.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.PCmdPropertyLink;
import Petri.Res.ResPetri;

import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Graphic of an arc between a place and a transition. The arrow head shows its kind: a circle
 * for an inhibitor arc, a double head for an absorbing one; a weight other than 1 is written.
 */
public class PToolLink extends ToolLink {

	@Override
	public Object clone() {
		PToolLink clone = new PToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "plink";
	}

	@Override
	public String getOptionKey() {
		return "plink";
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		PCmdPropertyLink cmd = new PCmdPropertyLink(doc, this);
		// The command applies itself first and then goes on the undo stack, so the edit can be
		// undone.
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	/** @return the weight of the arc, 1 without logical */
	public long getWeight() {
		Logical log = getLogical();
		return log == null ? 1 : PNetComputeHelper.weight(log, (PNetManager) m_ParentDoc.getLogicalManager());
	}

	@Override
	public String getInfo(boolean forToolTip) {
		long weight = getWeight();
		// Weights of 1, 0 or below show no number.
		return weight > 1 ? String.valueOf(weight) : "";
	}

	/** A link joins a place and a transition (or their shortcuts), once. */
	@Override
	public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
		if (!super.isGoodSrcAndDst(doc, msgs))
			return false;
		ToolNode src = _src.getSource(), dst = _dest.getSource();
		// Rejected when both ends or neither end are places, or when no end is a transition, so
		// place to place and transition to transition fail.
		if (src instanceof PToolPlace == dst instanceof PToolPlace || !(src instanceof PToolTrans || dst instanceof PToolTrans)) {
			msgs.addError(ResPetri.getString("DLG_MSG_LINK_PLACE_TRANS"));
			return false;
		}
		Logical logSrc = doc.getMediator().getLogical(src), logDst = doc.getMediator().getLogical(dst);
		// canConnect is asked only when both ends have LogNode logicals; otherwise the graphic
		// test alone decides.
		return !(logSrc instanceof LogNode) || !(logDst instanceof LogNode) || ((LogNode) logSrc).canConnect((LogNode) logDst, msgs);
	}

	@Override
	public boolean isGoodSrcAndDst(Document doc) {
		GRIFMessages msgs = new GRIFMessages();
		boolean ok = isGoodSrcAndDst(doc, msgs);
		if (!msgs.isEmpty())
			GRIFMessagesBox.showMessages(doc.getAppl().getFrame(), msgs, ResCvt.getString("GLOBAL_ERROR"));
		return ok;
	}

	@Override
	public void drawArrow(Graphics2D g, Color color) {
		long weight = getWeight();
		if (weight >= 1 || !(_dest.getSource() instanceof PToolTrans)) {
			super.drawArrow(g, color);
			return;
		}
		getConfiguration().configureGraphics(g);
		g.setColor(color);
		Point2D from = _points.get(_points.size() - 2), to = _pointDst;
		double len = from.distance(to), r = 4;
		// Unit vector along the last segment; a zero-length segment gives (0, 0) instead of
		// dividing by zero.
		double ux = len == 0 ? 0 : (to.getX() - from.getX()) / len, uy = len == 0 ? 0 : (to.getY() - from.getY()) / len;
		if (weight < 0) {
			// A circle of radius 4 whose centre sits 4 before the end point, so it touches the
			// transition. From (0,0) to (10,0) it spans x from 2 to 10, and its white fill hides
			// the line under it.
			Ellipse2D circle = new Ellipse2D.Double(to.getX() - ux * r - r, to.getY() - uy * r - r, 2 * r, 2 * r);
			g.setColor(Color.WHITE);
			g.fill(circle);
			g.setColor(color);
			g.draw(circle);
		} else {
			super.drawArrow(g, color);
			// A weight of 0 gets a second head 8 units back along the segment, which makes the
			// double head.
			getConfiguration().drawArrow(g, from, new Point2D.Double(to.getX() - ux * 8, to.getY() - uy * 8));
		}
	}
}
