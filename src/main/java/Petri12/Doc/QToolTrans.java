/*
 * Builds the graphical node for a Petri-net transition. It assembles the transition's info and
 * tooltip text from the properties of its logical counterpart, sizes and draws the node by IEC
 * type and simulation firing state, chooses a simulation icon, and handles creation clicks.
 * getInfo, updateRessources, doDraw and getDisplayedIcon each start by asking the parent
 * document's mediator for the logical transition linked to this graphic. updateRessources sets the
 * rectangle sizes and text bounds that the drawing methods then use. Property edits and node
 * additions run as commands that are recorded for undo on the document.
 */
package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.StrokeUtils;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;
import Petri.Doc.PToolTrans;
import Petri.Res.TransIcon;

import Petri12.Cmd.QCmdAddNewSonOrFather;
import Petri12.Cmd.QCmdPropertyTransition;
import Petri12.Option.OptionItemResultDisplayForTrans;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Event.CvtEvent;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

import javax.swing.Icon;

/** Graphical transition tool

 *@see Petri.Doc.PToolTrans

 */
public class QToolTrans extends PToolTrans {

	@Override
	public Object clone() {
		// Copying into a new QToolTrans keeps the subclass type in the clone.
		QToolTrans clone = new QToolTrans();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getInfo(Graphics2D g) {
		// The on-canvas text uses the non-tooltip variant, whose long entries getShortInfo
		// shortens.
		return getInfo(false);
	}

	@Override
	public String getToolTip(MouseEvent e) {
		// The tooltip variant shows message and law text in full, without shortening.
		return getInfo(true);
	}

	@Override
	public String getInfo(boolean forToolTip) {
		StringBuilder sb = new StringBuilder(64);
		Mediator mediator = getParentDoc().getMediator();
		Logical logical = mediator.getLogical(this);
		// Without a logical transition, an error string is returned in place of the info text.
		if (logical == null) return "Internal Error : no find logical information";
		OptionsTools docOptions = logical.getDoc().getDocOptions();
		boolean forTooltipInfo = forToolTip;
		GetInfoUtils.GetInfoParams df = new GetInfoUtils.GetInfoParams(this);
		df.forToolTip = forTooltipInfo;
		GetInfoUtils.appendID(sb, df);
		GetInfoUtils.appendName(sb, df);
		GetInfoUtils.appendDesc(sb, df);
		// Each section is shown only if its ViewOrToolTipOption is enabled for the requested
		// variant, view or tooltip.
		if(((ViewOrToolTipOption) getOption("Trans", "Law")).getValue(forTooltipInfo)) {
			Law law = (Law) logical.getProperty("Delay");
			if (law != null) {
				// A failure while writing the delay law is reported inline, so the rest of the
				// text is still built.
				try {
					law.writeForUser(sb, logical.getDoc().getLogicalManager().getEvaluateHelper(), null, docOptions);
				} catch (Exception e) {
					sb.append("Law").append(" : <error>");
				}
				sb.append("\n");
			}
			Law msg = (Law) logical.getProperty("Fire");
			// The Fire law is shown only when its ID is nonzero.
			if (msg.getID() != 0) {
				sb.append(forTooltipInfo ? msg.toString() : getShortInfo(msg.toString()));
				sb.append("\n");
			}
		}
		// Input message
		if(((ViewOrToolTipOption) getOption("Trans", "MsgIn")).getValue(forTooltipInfo)) {
			String st = logical.getProperty("MsgIn").toString();
			if (st.length() > 0) {
				sb.append("? ");
				sb.append(forTooltipInfo ? st : getShortInfo(st));
				sb.append("\n");
			}
		}
		// Output message
		if(((ViewOrToolTipOption) getOption("Trans", "MsgOut")).getValue(forTooltipInfo)) {
			String st = logical.getProperty("MsgOut").toString();
			if (st.length() > 0) {
				// When Seq is set, the output message is wrapped as "!{ msg }! ", otherwise it is
				// prefixed with "! ".
				if (((CvtBool) logical.getProperty("Seq")).Bool()) {
					sb.append("!{ ");
					sb.append(forTooltipInfo ? st : getShortInfo(st));
					sb.append(" }! ");
					sb.append("\n");
				} else {
					sb.append("! ");
					sb.append(forTooltipInfo ? st : getShortInfo(st));
					sb.append("\n");
				}
			}
		}
		// Attributes
		df.header = "<";
		df.footer = ">";
		GetInfoUtils.appendAttributs(sb, df);

		if(((ViewOrToolTipOption) getOption("Trans", "Prio")).getValue(forTooltipInfo)) {
			if (((CvtNumber) logical.getProperty("Memory")).Bool()) {
				sb.append("MEM");
				FormatLogicals amne = (FormatLogicals) logical.getProperty("Amne");
				if(amne != null) {
					String stAmne = amne.toString();
					// The Amne value follows MEM unless it reads "true" in any case, e.g. "2"
					// gives "MEM 2".
					if(! "true".equalsIgnoreCase(stAmne)) sb.append(" ").append(stAmne);
				}
				sb.append("\n");
			}
			FormatLogicals prio = (FormatLogicals) logical.getProperty("Prio");
			// A priority of "0" is not displayed.
			if (prio != null && !("0".equals(prio.toString()))) sb.append("PRIO ").append(prio.toString()).append("\n");
			FormatLogicals eqp = (FormatLogicals) logical.getProperty("Equi");
			if (eqp != null) {
				String stEqp = eqp.toString();
				if (stEqp.length() > 0) {
					sb.append("EQP");
					// A value of "1" shows as a bare "EQP", while "3" gives "EQP 3".
					if(!"1".equals(stEqp)) sb.append(" ").append(stEqp);
					sb.append("\n");
				}
			}
			CvtNumber limit = (CvtNumber) logical.getProperty("Limit");
			// A limit of 1 shows "LIMIT", 4 shows "LIMIT 4", and 0 or less shows nothing.
			if (limit.Long() > 0) {
				sb.append("LIMIT");
				if(limit.Long() > 1) sb.append(" ").append(limit);
				sb.append("\n");
			}
			if(logical.getBoolProperty("Dyn")) {
				sb.append("DYN");
				sb.append("\n");
			}
		}
		if(((ViewOrToolTipOption) getOption("Trans", "Histo")).getValue(forTooltipInfo)) {
			if (((CvtNumber) logical.getProperty("Histo")).Bool()) sb.append("HST\n");
		}
		// Script results from the AddInfoString option are evaluated against this transition's ID
		// and appended.
		ScriptItemResultList addInfo = (ScriptItemResultList) getOption("Trans", "AddInfoString");
		if(addInfo != null && addInfo.size() > 0){
			OptionItemResultDisplayForTrans.evaluateResult(logical.getDoc(), addInfo, (CvtLong) logical.getProperty("ID"), sb);
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public void setProperties()  {
		// The command is applied with firstdo and recorded for undo only if that succeeds.
		// Exceptions are logged and not rethrown.
		try {
			QCmdPropertyTransition cmd = new QCmdPropertyTransition(getParentDoc(), this);
			cmd.firstdo();
			getParentDoc().addCommandUndo(cmd);
		} catch (Exception e) {
			Loggeur.log(Loggeur.SEVERE, e);
		}
	}

	protected String getShortInfo(String st) {
		Long maxLenght = (Long) getOption("Trans", "MaxLenght");
		// A negative MaxLenght counts as 0.
		if(maxLenght < 0L) maxLenght = 0L;
		int max = maxLenght.intValue();
		// Text shorter than the limit is returned as is. Other text is split on newlines, each
		// line is shortened, and each line ends with "\n". StringTokenizer skips empty lines. With
		// max 10, "abcdefghijkl" becomes "abcdefg...\n".
		if (st.length() < max) return st;
		StringBuffer sb = new StringBuffer(max);
		StringTokenizer stk = new StringTokenizer(st, "\n");
		while(stk.hasMoreElements()) {
			String ligne = (String) stk.nextElement();
			sb.append(getShortLine(ligne, max));
			sb.append("\n");
		}
		return sb.toString();
	}

	protected String getShortLine(String st, int max) {
		// A line that fits is kept. Otherwise the result is exactly max characters long and ends
		// in "..." when there is room. With max 3, "abcdef" gives "abc".
		if (st.length() <= max) return st;
		if (max <= 3) return st.substring(0, max);
		StringBuffer sb = new StringBuffer(max);
		sb.append(st.substring(0, max - 3));
		sb.append("...");
		return sb.toString();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// The base size of 40 by 15 scales with zoom, so a zoom of 2 gives 80 by 30.
		double taux = (Double) getOption("Element", "Zoom");
		QLogTrans logT = (QLogTrans) getParentDoc().getMediator().getLogical(this);
		if (logT == null)
			return;
		_rectHeight = (int) (15 * taux);
		_rectWidth = (int) (40 * taux);

		_width = _rectWidth;
		_height = _rectHeight;

		// Instantaneous transitions align on the thin centered bar, not on the full rectangle.
		if (logT.getIECType() == QLogTrans.IECType.INST) {
			m_alignBounds.setFrame(getInstantaneousRect());
		} else {
			m_alignBounds.setRect(_x,_y,_width,_height);
		}

		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);

		// With no graphics available, the text size is not recomputed and the previous _drawTxt
		// dimensions are used.
		if (g == null)
			g = getViewGraphics();
		if(g != null)
			computeDrawInfoDimension(g);

		// -- Update Text bounds
		int drawWidth = (int) (_drawTxt.getWidth());
		// The text is centered under the rectangle with a 2-pixel gap. For a 40-wide rectangle and
		// 60-wide text, x is _x-10.
		_drawTxt.setCoord(_x+(_rectWidth-drawWidth)/2, _y+_rectHeight+2);

		// -- Update Bounds
		_width = Math.max(drawWidth, _width);
		_height += _drawTxt.getHeight()+2;

		// Text wider than the rectangle starts left of _x, so the leftmost edge is taken.
		int x = (int) Math.min(_drawTxt.getX(),_x);

		// The selection area is padded by half the heat-point width on each side.
		_boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2,_width + getWidthHeatPoint(), _height + getWidthHeatPoint());

		refreshHeatPoint();
		notifyObservers(1);
	}

	/** Draw the QIEC Transition (contour)
	 * @param g
	 */
	protected void drawTransContour(Graphics2D g, QLogTrans.IECType iec, PLogTrans.TrType trType) {
		// The stroke is reset first, so only a locked stochastic transition keeps the thicker
		// 2-pixel outline.
		g.setStroke(StrokeUtils.BASIC_STROKE_1_1);
		switch(trType) {
			case TRANS_STOCHASTICS_LOCK:
				g.setStroke(StrokeUtils.BASIC_STROKE_2);
				g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
				break;
			case TRANS_FIREABLE:
				g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
				break;
			case TRANS_DETERMINIST_LOCK:
			case TRANS_DETERMINIST:
				g.setColor(PSimulator.__COLOR_TRANS_VALID_DETERMINIST);
				break;
			case TRANS_EQUIPROBABILITY:
				g.setColor(PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY);
				break;
			default :
				g.setColor(TRANSITION_NODE_COLOR_FOREGROUND);
				break;
		}

		// The outline uses the same shape as the fill, the thin bar for INST.
		if (iec == QLogTrans.IECType.INST) {
			g.draw(getInstantaneousRect());
		} else {
			g.draw(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
		}
	}

	/**
	 * Draw QIECTransition
	 * @param g Graphics
	 * @param iec Transition IEC Type
	 */
	protected  void drawTrans(Graphics2D g, QLogTrans.IECType iec, PLogTrans.TrType trType)
	{
		if (g instanceof PrintGraphics) g.setColor(Color.white);

		Color firingColor = Color.black;
		Color color2 = Color.white;
		// Locked and simulable transitions fill gray, types not listed keep black, and the others
		// use their simulator color.
		switch(trType){
			case TRANS_STOCHASTICS_LOCK: case TRANS_DETERMINIST_LOCK:case TRANS_SIMULABLE:
				firingColor = Color.gray;
				break;
			case TRANS_FIREABLE:
				firingColor = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
				break;
			case TRANS_DETERMINIST:
				firingColor = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
				break;
			case TRANS_EQUIPROBABILITY:
				firingColor = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
				break;
			default : break;
		}

		switch (iec)
		{
			case DET:		g.setPaint(firingColor); break;
			case INST:		g.setPaint(firingColor); break;
			// A standard exponential transition is drawn hollow (white). OTHER fades from the
			// firing color at the left edge to white at the right.
			case EXPO:		g.setPaint(PLogTrans.TrType.TRANS_STANDARD == trType ? Color.white : firingColor); break;
			case OTHER:		g.setPaint(new GradientPaint((int)_x, (int)_y, firingColor, (int)(_x + _rectWidth), (int)_y, color2)); break;
		}

		if (iec == QLogTrans.IECType.INST)
		{
			g.fill(getInstantaneousRect());
		} else {
			g.fill(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
		}
	}

	private Rectangle2D getInstantaneousRect() {
		// The bar is a fifth of the height and vertically centered. With _rectHeight 15, it is 3
		// high and starts 6 below _y.
		double instHeight = _rectHeight / 5;
		return new Rectangle2D.Double(_x, _y + (_rectHeight - instHeight) / 2.0, _rectWidth, instHeight);
	}

	/** Affiche l'objet
	 * @param g
	 */
	@Override
	public void doDraw(Graphics2D g, DrawingInfos df)
	{
		// The fill is drawn before the contour so the outline stays visible, then the text and
		// incoming arrows are drawn.
		VerifyOptions(g);
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		QLogTrans logT = (QLogTrans) mediator.getLogical(this);
		// A missing logical fails the assertion when assertions are enabled, and otherwise the
		// draw is skipped.
		assert(logT != null);
		if(logT == null) {
			return;
		}
		QLogTrans.IECType iec = logT.getIECType();

		PLogTrans.TrType trType = logT.getTrType();
		drawTrans(g, iec, trType);
		drawTransContour(g, iec, trType);
		drawInfo(g);
		drawIncomingArrows(g, df, "plink");
	}

	/** Return the current valid icon
	 * @return an Icon
	 */
	@Override
	public Icon getDisplayedIcon() {
		// Later checks override earlier ones. For example, a valid determinist transition with a
		// non-empty Equi shows equiprobability, unless the Simul/Determinist option is on and it
		// is not FirstDeterminist, which gives the determinist lock.
		Icon result = TransIcon.getIcon("TRANS_ICON_STANDARD");
		// Without a parent document, the standard icon is returned.
		if (m_ParentDoc == null)
			return result;
		boolean simul = m_ParentDoc.getAppl().getCurrentMode().isMode(m_ParentDoc, "simul");
		if (simul) {
			result = TransIcon.getIcon("TRANS_ICON_SIMUL");
			PLogTrans log = (PLogTrans) m_ParentDoc.getMediator().getLogical(this);
			if (log.isValid()) {
				result = TransIcon.getIcon("TRANS_ICON_VALID");
				if (((CvtBool) log.getProperty("Moca@Determinist")).Bool()) {
					result = TransIcon.getIcon("TRANS_ICON_DETERMINIST");
					if (log.getProperty("Equi").toString().length() > 0) {
						result = TransIcon.getIcon("TRANS_ICON_EQUIPROBABILITY");
					}
					if ((Boolean) m_ParentDoc.getDocOptions().getProperty("Simul", "Determinist")) {
						if (!((CvtBool) log.getProperty("Moca@FirstDeterminist")).Bool()) {
							result = TransIcon.getIcon("TRANS_ICON_DETERMINIST_LOCK");
						}
					}
				}
				// An infinite firing time with the Determinist option on overrides everything with
				// a lock icon chosen by Moca@Determinist.
				if (((CvtFloat) log.getProperty("Moca@FiringTime")).Float() == Float.POSITIVE_INFINITY && (Boolean) m_ParentDoc.getDocOptions().getProperty("Simul", "Determinist")) {
					if (((CvtBool) log.getProperty("Moca@Determinist")).Bool()) {
						result = TransIcon.getIcon("TRANS_ICON_DETERMINIST_LOCK");
					} else {
						result = TransIcon.getIcon("TRANS_ICON_INFINITY_LOCK");
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		// With nothing selected, a new transition is created. Ctrl on a place or transition adds a
		// node of the other kind, passing the Shift state as the amont flag. Other cases go to the
		// parent class.
		if(_selectGraph == null) {
			create(doc);
		}else if((_selectGraph instanceof QToolPlace || _selectGraph instanceof QToolTrans) && CvtEvent.isCtrlDown(e)) {
			boolean amont = e.isShiftDown();
			ToolNode newNode = (_selectGraph instanceof QToolPlace) ? new QToolTrans() : new QToolPlace();
			QCmdAddNewSonOrFather cmd = new QCmdAddNewSonOrFather(doc, (ToolNode) _selectGraph, newNode, amont);
			// The command is applied, then recorded for undo.
			cmd.setSelected(_selectGraph);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}else{
			super.onCreateRelease(e, doc, g);
		}
	}

}
