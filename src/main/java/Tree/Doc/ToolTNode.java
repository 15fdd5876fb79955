/*
 * Lays out and draws a fault tree node as a description box over a centred symbol, with the node's
 * text to the right of the symbol. updateRessources first takes the box size from getRectWidth and
 * getRectHeight, then places the symbol, text, bounds and link points; doDraw paints them in the
 * same places. Subclasses only supply drawNodeSymbol and extra text lines through appendInfo.
 * Hiding the description box collapses it to height 0 while keeping the least width, and that
 * choice is copied and saved with the node.
 */
package Tree.Doc;

import Bool.Doc.DagVariable;
import Bool.Doc.RmkPartRect;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Graphic.WithRmk;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.Cmd.TCmdEditNode;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Node of a fault tree: its description box on top, its symbol under it, its text (name, law,
 * results) beside the symbol. Links leave from the top of the node (getPtSrc) and arrive under
 * the symbol (getPtDst).
 */
public abstract class ToolTNode extends ToolNodeRect implements WithRmk {

	/** side of the symbol, gap between the parts, least width of the node */
	public static final double SYMBOL_SIZE = 30, GAP = 4, MIN_WIDTH = 60;

	/** false when the description box is hidden */
	protected boolean _rmkVisible = true;

	/** Draws the node's symbol in its bounds. */
	protected abstract void drawNodeSymbol(Graphics2D g, Rectangle2D r, ShapePaintConfiguration cfg);

	@Override
	public RmkPartRect getRmk() {
		return _rmkRect;
	}

	public boolean isRmkVisible() {
		return _rmkVisible;
	}

	public void setRmkVisible(boolean visible) {
		_rmkVisible = visible;
	}

	@Override
	public double getRectWidth() {
		// The node is at least MIN_WIDTH wide; a hidden box counts as 0, so the node is then
		// exactly 60 wide.
		return Math.max(MIN_WIDTH, _rmkVisible ? getRmk().getWidth() : 0);
	}

	@Override
	public double getRectHeight() {
		return _rmkVisible ? getRmk().getHeight() : 0;
	}

	/** @return the bounds of the symbol, under the description box */
	public Rectangle2D getSymbolBounds() {
		// At _x=0 with a 100 by 20 box, the symbol is at (35, 24); with the box hidden, it is at
		// (15, 0), with no gap.
		return new Rectangle2D.Double(_x + (_rectWidth - SYMBOL_SIZE) / 2, _y + _rectHeight + (_rectHeight > 0 ? GAP : 0),
				SYMBOL_SIZE, SYMBOL_SIZE);
	}

	@Override
	public void copy(ToolGraph tg) {
		super.copy(tg);
		_rmkVisible = ((ToolTNode) tg)._rmkVisible;
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// The old selection bounds are repainted here and the new ones at the end.
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
		// These fields must be set before getSymbolBounds, which reads them.
		_rectWidth = getRectWidth();
		_rectHeight = getRectHeight();
		if (g == null)
			g = getViewGraphics();
		if (g != null) {
			computeDrawInfoDimension(g);
			getRmk().computeDrawDimension(g);
		}
		Rectangle2D sym = getSymbolBounds();
		_width = _rectWidth;
		// The node's height ends at the bottom of the symbol, so with a 20-high box it is 54.
		_height = sym.getMaxY() - _y;
		_drawTxt.setCoord(sym.getMaxX() + GAP, sym.getY());
		if (_rectHeight > 0)
			getRmk().updateRessourceRmk(g, new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
		m_alignBounds.setRect(_x, _y, _width, _height);
		Rectangle2D all = new Rectangle2D.Double(_x, _y, _width, _height);
		all.add(new Rectangle2D.Double(_drawTxt.getX(), _drawTxt.getY(), _drawTxt.getWidth(), _drawTxt.getHeight()));
		double w = getWidthHeatPoint();
		// The selection bounds cover the box, the symbol and the text, grown by half the heat
		// point width on each side.
		_boundsSelect.setRect(all.getX() - w / 2, all.getY() - w / 2, all.getWidth() + w, all.getHeight() + w);
		refreshHeatPoint();
		notifyObservers(1);
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
	}

	/** The links leave from the top middle and arrive under the symbol. */
	@Override
	protected void refreshHeatPoint() {
		super.refreshHeatPoint();
		_pointSrc.setLocation(_x + _width / 2, _y);
		_pointDst.setLocation(_x + _width / 2, _y + _height);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		ShapePaintConfiguration cfg = getShapePaintCfg(0);
		// The box is drawn only when it has height, as in updateRessources.
		if (_rectHeight > 0) {
			cfg.drawAndFillRectangle(g, _x, _y, _rectWidth, _rectHeight, true);
			getRmk().draw(g, false);
		}
		drawNodeSymbol(g, getSymbolBounds(), cfg);
		drawInfo(g);
	}

	/** @return the name, and the results asked by the option (getOptionKey(), "AddInfoString") */
	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getSource().getLogical();
		if (log == null)
			return "";
		StringBuilder sb = new StringBuilder();
		Object name = getOption(getOptionKey(), "Name");
		// The name line shows unless its option is present as a ViewOrToolTipOption turned off for
		// this use.
		if (!(name instanceof ViewOrToolTipOption) || ((ViewOrToolTipOption) name).getValue(forToolTip))
			sb.append(log.getExport()).append("\n");
		appendInfo(sb, log, forToolTip);
		Object scripts = getOption(getOptionKey(), "AddInfoString");
		if (scripts instanceof ScriptItemResultList && ((ScriptItemResultList) scripts).size() > 0) {
			// The variable name comes from casting the logical to DagVariable, which LogEvt and
			// LogGate both implement.
			OptionItemResultDisplayForNodes.evaluateResult(log.getDoc(), (ScriptItemResultList) scripts,
					((DagVariable) log).getVariableName(), sb);
			sb.append("\n");
		}
		// Drops the trailing line break.
		GetInfoUtils.removeLastCR(sb);
		return sb.toString();
	}

	/** Adds the lines proper to the kind of node. */
	protected void appendInfo(StringBuilder sb, Logical log, boolean forToolTip) {
	}

	/** Edits the logical of the node in its box. */
	@Override
	public void setProperties() {
		TCmdEditNode cmd = new TCmdEditNode(getParentDoc(), getSource().getLogical());
		cmd.firstdo();
		// Only a command that changed something is kept for undo.
		if (!cmd.noEffect())
			getParentDoc().addCommandUndo(cmd);
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// Only a hidden box is written, and readExternalXML treats anything but "false", or a
		// missing attribute, as visible.
		if (!_rmkVisible)
			out.write(" rmk=\"false\"");
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		_rmkVisible = !"false".equals(attMap.get("rmk"));
	}
}
