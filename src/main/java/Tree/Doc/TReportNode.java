/*
 * Gives event and gate reports their common layout, text and file form. The reported node is the
 * observed node: getReportedLogical resolves it through the document's mediator, getInfo takes its
 * name from it, and setProperties edits it. updateRessources sizes the report to the fixed symbol
 * with the name centred below. readConnectXML rebinds the report from the ref attribute that
 * writeAttributXML writes.
 */
package Tree.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Report of a fault tree node drawn elsewhere (a transfer): it has no logical of its own, the links
 * hanging on it join the reported node's logical. The name of the reported node is written under
 * its symbol; the file keeps the reported logical as ref="dataType:ID".
 */
public abstract class TReportNode extends ToolReport {

	/** Draws the symbol of the report in r. */
	protected abstract void drawReportSymbol(Graphics2D g, Rectangle2D r, ShapePaintConfiguration cfg);

	@Override
	public void copy(ToolGraph tg) {
		super.copy(tg);
		// The copy shares the same observed node.
		_observed = ((TReportNode) tg)._observed;
	}

	/** @return the logical of the reported node */
	public Logical getReportedLogical() {
		// Null when the report observes nothing or has no document, so callers must handle a
		// missing logical.
		return (_observed == null || m_ParentDoc == null) ? null : m_ParentDoc.getMediator().getLogical(getSource());
	}

	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getReportedLogical();
		return log == null ? "" : log.getExport();
	}

	private Rectangle2D getSymbolBounds() {
		// The symbol is centred on the report's width: with MIN_WIDTH 60 and SYMBOL_SIZE 30, it
		// starts 15 to the right of _x.
		return new Rectangle2D.Double(_x + (ToolTNode.MIN_WIDTH - ToolTNode.SYMBOL_SIZE) / 2, _y, ToolTNode.SYMBOL_SIZE,
				ToolTNode.SYMBOL_SIZE);
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// Adds the old bounds to the clip area; the same call at the end adds the new ones, so
		// both get repainted.
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		_width = ToolTNode.MIN_WIDTH;
		_height = ToolTNode.SYMBOL_SIZE;
		// The text is centred under the symbol after a GAP: with _x=100 and a text 40 wide, it
		// starts at x=110 and y=_y+34.
		_drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2, _y + _height + ToolTNode.GAP);
		m_alignBounds.setRect(_x, _y, _width, _height);
		Rectangle2D all = new Rectangle2D.Double(_x, _y, _width, _height);
		all.add(new Rectangle2D.Double(_drawTxt.getX(), _drawTxt.getY(), _drawTxt.getWidth(), _drawTxt.getHeight()));
		_boundsSelect.setRect(all);
		refreshHeatPoint();
		_pointSrc.setLocation(_x + _width / 2, _y);
		_pointDst.setLocation(_x + _width / 2, _y + _height);
		notifyObservers(1);
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		drawReportSymbol(g, getSymbolBounds(), getShapePaintCfg(0));
		drawInfo(g);
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		Logical log = getReportedLogical();
		if (log != null)
			out.write(" ref=\"" + log.getDataType() + ":" + log.getProperty("ID") + "\"");
	}

	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		Object ref = attMap.get("ref");
		if (ref == null)
			return;
		String[] dtId = ref.toString().split(":");
		// For example, ref="10:5" looks up the read logical of data type 10 with ID 5; the graphic
		// found for it becomes the observed node unless it is this report itself.
		Logical log = helper.getReadLogical(Integer.parseInt(dtId[0]), Long.parseLong(dtId[1]));
		ToolGraph src = log == null ? null : m_ParentDoc.getMediator().getGraph(log);
		if (src instanceof ToolNode && src != this)
			setObserved((ToolNode) src);
	}

	@Override
	public void setProperties() {
		// Editing a report edits the node it reports; with none, nothing happens.
		if (_observed != null)
			_observed.setProperties();
	}
}
