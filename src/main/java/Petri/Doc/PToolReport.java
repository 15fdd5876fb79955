/*
 * Shortcut graphic that stands for a place drawn elsewhere: it observes that place, borrows its
 * text and properties, and saves only a ref to its logical. readConnectXML re-attaches the place
 * from that ref. onCreateRelease makes a new shortcut when the tool is dragged from a place.
 */
package Petri.Doc;

import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReportNet;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Shortcut of a place shown again elsewhere: a rounded box with the name of the place. The tool
 * creates one by dragging a place to where the shortcut goes.
 */
public class PToolReport extends ToolReportNet {

	@Override
	public Object clone() {
		PToolReport clone = new PToolReport();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(Cvt.Graphic.ToolGraph tg) {
		super.copy(tg);
		// The observed place is shared by reference, so the copy points at the same place.
		_observed = ((PToolReport) tg)._observed;
	}

	@Override
	protected String getXMLType() {
		return "preport";
	}

	@Override
	public String getOptionKey() {
		return "Place";
	}

	@Override
	protected int getRectWidth() {
		return 30;
	}

	@Override
	protected int getRectHeight() {
		return 30;
	}

	@Override
	public String getInfo(boolean forToolTip) {
		// When getSource returns the shortcut itself, no place is observed and the text is empty.
		return getSource() != this ? getSource().getInfo(forToolTip) : "";
	}

	/** A shortcut has no logical of its own: the file keeps the place's as ref="dataType:ID". */
	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		Logical log = getSource() == this ? null : m_ParentDoc.getMediator().getLogical(getSource());
		if (log != null)
			out.write(" ref=\"" + log.getDataType() + ":" + log.getProperty("ID") + "\"");
	}

	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		Object ref = attMap.get("ref");
		if (ref == null)
			return;
		// Expects the dataType:ID form written above; for example, 5:12 gives data type 5 and ID
		// 12.
		String[] dtId = ref.toString().split(":");
		Logical log = helper.getReadLogical(Integer.parseInt(dtId[0]), Long.parseLong(dtId[1]));
		ToolGraph src = (log == null) ? null : m_ParentDoc.getMediator().getGraph(log);
		// A ref whose logical was not read, or whose graphic is not a place, leaves the shortcut
		// unobserved.
		if (src instanceof PToolPlace)
			setObserved((PToolPlace) src);
	}

	@Override
	public boolean isPropertiesModificable() {
		return getSource() != this;
	}

	@Override
	public void setProperties() {
		if (getSource() != this)
			getSource().setProperties();
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		// The corner arcs are half the height, so a box 30 high gets arcs of 15.
		RoundRectangle2D box = new RoundRectangle2D.Double(_x, _y, _width, _height, _height / 2, _height / 2);
		g.setColor(Color.WHITE);
		g.fill(box);
		g.setColor(Color.BLACK);
		g.draw(box);
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "plink");
	}

	/** A place pressed and dropped elsewhere gets a shortcut there. */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		if (!(_selectGraph instanceof PToolPlace)) {
			super.onCreateRelease(e, doc, g);
			return;
		}
		PToolPlace place = (PToolPlace) _selectGraph;
		// The pressed place is forgotten first, so the next press starts afresh.
		_selectGraph = null;
		// This tool acts as the prototype: its clone is placed at the release point and observes
		// the place before the undoable creation command runs.
		PToolReport created = (PToolReport) clone();
		created.setCoord(e.getX(), e.getY());
		created.setObserved(place);
		CmdCreateToolReport cmd = new CmdCreateToolReport(doc, created);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}
}
