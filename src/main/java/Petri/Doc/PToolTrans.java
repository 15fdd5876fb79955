/*
 * Graphic of a transition drawn as a bar of 40 by 15 times the element zoom, filled by fillColor
 * from the type of its PLogTrans and labelled by getInfo below it. updateRessources sizes the bar,
 * the text and the selection box that doDraw and contains use. In the document's simul mode,
 * opening the properties fires the transition through the manager's PSimulator instead of editing
 * it.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.Logical;

import Petri.PCmdPropertyTrans;
import Petri.Res.TransIcon;

import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Graphic of a transition: a bar coloured by its state during a simulation, with its information
 * (name, law, predicate, assignments) under it.
 */
public class PToolTrans extends ToolNode {
	public static final Color TRANSITION_NODE_COLOR_FOREGROUND = Color.BLACK;

	/** Size of the bar, zoom applied */
	protected int _rectWidth = 40;
	protected int _rectHeight = 15;

	@Override
	public Object clone() {
		PToolTrans clone = new PToolTrans();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "trans";
	}

	@Override
	public String getOptionKey() {
		return "Trans";
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	/** In the simulation mode the transition fires instead. */
	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		PSimulator sim = ((PNetManager) doc.getLogicalManager()).getSimulator();
		// Fires only in the simul mode with a simulator. The result of fireTransition is not used,
		// so a transition that may not fire just does nothing.
		if ("simul".equals(doc.getDocMode()) && sim != null) {
			sim.fireTransition((PLogTrans) getLogical());
			return;
		}
		PCmdPropertyTrans cmd = new PCmdPropertyTrans(doc, this);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public Icon getDisplayedIcon() {
		return TransIcon.getIcon("TRANS_ICON_STANDARD");
	}

	@Override
	public String getInfo(Graphics2D g) {
		return getInfo(false);
	}

	@Override
	public String getToolTip(MouseEvent e) {
		return getInfo(true);
	}

	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getLogical();
		if (log == null)
			return "";
		StringBuilder sb = new StringBuilder();
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		GetInfoUtils.appendName(sb, params);
		GetInfoUtils.appendID(sb, params);
		GetInfoUtils.appendDesc(sb, params);
		// The law text comes from the Delay property as a Law. If writing it fails, the failure is
		// logged at FINE and the raw property is written instead.
		if (isOption("Trans", "Law", forToolTip)) {
			try {
				((Law) log.getProperty("Delay")).writeForUser(sb, log.getDoc().getLogicalManager().getEvaluateHelper(), null, log.getDoc().getDocOptions());
			} catch (Exception e) {
				Loggeur.log(Loggeur.FINE, e);
				sb.append(log.getProperty("Delay"));
			}
			sb.append("\n");
		}
		append(sb, "? ", log.getProperty("MsgIn"), isOption("Trans", "MsgIn", forToolTip));
		append(sb, "! ", log.getProperty("MsgOut"), isOption("Trans", "MsgOut", forToolTip));
		// The priority is shown only when it is not the text 0.
		append(sb, "Prio ", log.getProperty("Prio"), isOption("Trans", "Prio", forToolTip) && !"0".equals(String.valueOf(log.getProperty("Prio"))));
		Object time = log.getProperty("Moca@FiringTime");
		// The Moca@FiringTime property is added only in tooltips and only while the transition is
		// valid.
		if (forToolTip && time != null && ((PLogTrans) log).isValid())
			sb.append("t = ").append(time).append("\n");
		return sb.toString().trim();
	}

	private static void append(StringBuilder sb, String prefix, Object value, boolean shown) {
		// Null or blank values add nothing, even when the option shows them.
		String txt = value == null ? "" : value.toString().trim();
		if (shown && !txt.isEmpty())
			sb.append(prefix).append(txt).append("\n");
	}

	/** The bar scaled by the element zoom, the text centred under it. */
	@Override
	public void updateRessources(Graphics2D g) {
		double zoom = getZoomElement();
		// Sizes are truncated to int, so zoom 1.5 gives a bar of 60 by 22.
		_rectWidth = (int) (40 * zoom);
		_rectHeight = (int) (15 * zoom);
		_width = _rectWidth;
		_height = _rectHeight;
		m_alignBounds.setRect(_x, _y, _width, _height);
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		_drawTxt.setCoord(_x + (_rectWidth - _drawTxt.getWidth()) / 2, _y + _rectHeight + 2);
		// The size grows to take in the text: the width is the wider of bar and text, and the
		// height adds the gap of 2 and the text height.
		_width = Math.max(_drawTxt.getWidth(), _width);
		_height += _drawTxt.getHeight() + 2;
		double x = Math.min(_drawTxt.getX(), _x);
		// The selection box is widened by the heat point width, half on each side.
		_boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
		refreshHeatPoint();
		notifyObservers(1);
	}

	@Override
	public boolean contains(double x, double y) {
		// Only the selection box counts, and it takes in the text and the heat point margin.
		return _boundsSelect.contains(x, y);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		Logical log = getLogical();
		// A logical that is not a PLogTrans is drawn as a standard transition, which fillColor
		// paints white.
		PLogTrans.TrType type = log instanceof PLogTrans ? ((PLogTrans) log).getTrType() : PLogTrans.TrType.TRANS_STANDARD;
		Rectangle2D bar = new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight);
		g.setColor(fillColor(type));
		g.fill(bar);
		g.setColor(TRANSITION_NODE_COLOR_FOREGROUND);
		g.draw(bar);
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "plink");
	}

	/** @return the colour of the bar for the state of the transition */
	protected static Color fillColor(PLogTrans.TrType type) {
		switch (type) {
		case TRANS_FIREABLE: return PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
		case TRANS_DETERMINIST: return PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
		case TRANS_EQUIPROBABILITY: return PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
		case TRANS_STOCHASTICS_LOCK:
		case TRANS_DETERMINIST_LOCK: return Color.LIGHT_GRAY;
		case TRANS_SIMULABLE: return Color.GRAY;
		default: return Color.WHITE;
		}
	}
}
