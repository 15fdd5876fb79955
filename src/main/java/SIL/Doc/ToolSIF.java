/*
 * Draws a SIF as nested boxes and maps clicks back to variables. updateRessources walks the parts
 * recursively through layout, stores each variable's rectangle in page coordinates in _boxes, and
 * sizes the graphic. doDraw and getSelection only read that map, so it must be rebuilt whenever
 * the position, the image option or the SIF's structure changes; translate, readConnectXML and the
 * log listener do this. The SIF is resolved lazily through the mediator and cached, and the
 * optional image is saved in the XML as a base 64 PNG attribute.
 */
package SIL.Doc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDraw;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.View;

import SIL.SView;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.xml.sax.SAXParseException;

/**
 * The graphic of a SIF: its three parts side by side, each with its channels one under the other,
 * each channel with its components (or groups of actuators). The boxes of the variables are
 * computed by updateRessources; a click selects the variable under the mouse. An image may be
 * drawn above the parts (document option "Export"/"ExportImgOnSil").
 */
public class ToolSIF extends ToolDraw {

	private static final double MARGIN = 8;
	private static final double TITLE = 22;
	private static final double COMP_W = 80;
	private static final double COMP_H = 22;
	private static final double GAP = 6;
	private static final double IMG_H = 90;
	private static final Color PART_COLOR = new Color(230, 238, 250);
	private static final Color COMP_COLOR = new Color(255, 250, 220);
	private static final Color SELECT_COLOR = new Color(40, 90, 200);

	private SSIF _sif;

	/** Box of each variable, in page coordinates */
	private final Map<Logical, Rectangle2D> _boxes = new IdentityHashMap<Logical, Rectangle2D>();

	@Override
	public Object clone() {
		ToolSIF clone = new ToolSIF();
		clone.copy(this);
		// The image is handed to the clone as well, so a copied graphic keeps its picture.
		clone.setBufferedImg(getBufferedImg());
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "toolsif";
	}

	@Override
	public String getOptionKey() {
		return "ToolSif";
	}

	/** Once paired with its SIF, the graphic lays out the variables read. */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readConnectXML(attMap, helper);
		// Layout needs the SIF, which getSif can only find through the mediator once the
		// connection has been read.
		updateRessources(null);
	}

	/** @return the SIF drawn */
	public SSIF getSif() {
		// The first lookup is cached in _sif; before the graphic belongs to a document this
		// returns null.
		if (_sif == null && m_ParentDoc != null)
			_sif = (SSIF) m_ParentDoc.getMediator().getLogical(this);
		return _sif;
	}

	public void setSif(SSIF sif) {
		_sif = sif;
	}

	/* ***********************
	 * Layout
	 *************************/

	@Override
	public void updateRessources(Graphics2D g) {
		// Old boxes are dropped first, so a variable removed from the SIF leaves no stale box to
		// be clicked.
		_boxes.clear();
		SSIF sif = getSif();
		// Parts start under the title, and also under the image band (90 plus one gap) when the
		// image is shown.
		double top = _y + TITLE + (isImageShown() ? IMG_H + GAP : 0);
		double x = _x + MARGIN;
		double bottom = top;
		if (sif != null) {
			// The SIF gets a placeholder box now, resized below once the width and height are
			// known.
			_boxes.put(sif, new Rectangle2D.Double(_x, _y, 0, 0));
			for (LogSILBDDVariable part : sif.getSons()) {
				Rectangle2D r = layout(part, x, top);
				// Two gaps separate the parts: three parts 92 wide, starting at _x + 8, leave x at
				// _x + 320.
				x = r.getMaxX() + GAP * 2;
				bottom = Math.max(bottom, r.getMaxY());
			}
		}
		// The trailing gap is taken back and the margin added, so the example gives a width of
		// 322; the width is never less than three component widths (240), even with no SIF.
		_width = Math.max(x - _x + MARGIN - GAP, 3 * COMP_W);
		_height = bottom - _y + MARGIN;
		if (sif != null)
			_boxes.get(sif).setRect(_x, _y, _width, _height);
		super.updateRessources(g);
	}

	/** Places the box of var at (x, y) around the boxes of its sons, and returns it. */
	private Rectangle2D layout(LogSILBDDVariable var, double x, double y) {
		Rectangle2D r;
		if (var instanceof SComponentGroup) {
			// primary actuator on the left, secondary actuators stacked on its right
			List<? extends LogSILBDDVariable> sons = ((SLogWithSons) var).getSons();
			// Right and bottom start so that an empty group still gets a box 12 wide and 34 high.
			double right = x + GAP, bottom = y + COMP_H + GAP;
			double sy = y + GAP;
			for (int i = 0; i < sons.size(); i++) {
				// Example: a primary leaf and one secondary leaf get boxes at (x+6, y+6) and
				// (x+92, y+6), inside a group box of 178 by 34.
				Rectangle2D s = (i == 0) ? layout(sons.get(0), x + GAP, y + GAP)
					: layout(sons.get(i), x + 2 * GAP + COMP_W, sy);
				if (i > 0)
					sy = s.getMaxY() + GAP;
				right = Math.max(right, s.getMaxX());
				bottom = Math.max(bottom, s.getMaxY());
			}
			r = new Rectangle2D.Double(x, y, right - x + GAP, bottom - y + GAP);
		}
		else if (var instanceof SLogWithSons) {
			// Parts keep room for their title; channels keep room only for a short label line of
			// 17.
			double header = (var instanceof SPart) ? TITLE : COMP_H / 2 + GAP;
			double sy = y + header, right = x + COMP_W + 2 * GAP;
			for (LogSILBDDVariable son : ((SLogWithSons) var).getSons()) {
				Rectangle2D s = layout(son, x + GAP, sy);
				sy = s.getMaxY() + GAP;
				right = Math.max(right, s.getMaxX() + GAP);
			}
			// The height is at least one component under the header, so an empty part is 44 high
			// and an empty channel 39.
			r = new Rectangle2D.Double(x, y, right - x, Math.max(sy, y + header + COMP_H) - y);
		}
		else
			r = new Rectangle2D.Double(x, y, COMP_W, COMP_H);
		_boxes.put(var, r);
		return r;
	}

	private boolean isImageShown() {
		return getBufferedImg() != null && m_ParentDoc != null
			&& m_ParentDoc.getDocOptions().isProperty("Export", "ExportImgOnSil");
	}

	/**
	 * @param withSif true to answer the SIF itself out of the boxes of its variables
	 * @return the deepest variable whose box holds the point, null when none
	 */
	public SBDDVariable getSelection(double x, double y, boolean withSif) {
		Logical best = null;
		for (Map.Entry<Logical, Rectangle2D> e : _boxes.entrySet()) {
			// The SIF box covers everything, so it is skipped here and only offered as a fallback
			// when withSif is set.
			if (e.getKey() instanceof SSIF || !e.getValue().contains(x, y))
				continue;
			// Boxes nest, so the smallest box holding the point is the deepest variable: a click
			// on a component inside a channel inside a part returns the component.
			if (best == null || e.getValue().getWidth() * e.getValue().getHeight() < area(best))
				best = e.getKey();
		}
		// contains tests the whole graphic, so a click on the title or the image selects the SIF.
		if (best == null && withSif && contains(x, y))
			return getSif();
		return (SBDDVariable) best;
	}

	private double area(Logical log) {
		Rectangle2D r = _boxes.get(log);
		return r.getWidth() * r.getHeight();
	}

	/** @return the box of a variable of the SIF, null when it is not drawn */
	public Rectangle2D getBox(Logical var) {
		return _boxes.get(var);
	}

	@Override
	public void translate(double dx, double dy, boolean force) {
		super.translate(dx, dy, force);
		// The boxes hold absolute page coordinates, so moving the graphic means laying it out
		// again.
		updateRessources(null);
	}

	/* ***********************
	 * Drawing
	 *************************/

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		SSIF sif = getSif();
		if (sif == null)
			return;
		// A graphic that has never been laid out is laid out on its first draw.
		if (_boxes.isEmpty())
			updateRessources(g);
		Logical selection = getSelectedVariable();
		Font font = g.getFont();
		g.setStroke(new BasicStroke(1f));
		g.setColor(Color.WHITE);
		RoundRectangle2D frame = new RoundRectangle2D.Double(_x, _y, _width, _height, 12, 12);
		g.fill(frame);
		g.setColor(selection == sif ? SELECT_COLOR : Color.DARK_GRAY);
		g.draw(frame);
		g.setFont(font.deriveFont(Font.BOLD, 13f));
		g.drawString(sif.getUserUnderstandableName() + "  " + sif.getConclusion(), (float) (_x + MARGIN), (float) (_y + 16));
		if (isImageShown()) {
			BufferedImage img = getBufferedImg();
			// The height is fixed and the width keeps the ratio, so a 200 by 100 image is drawn
			// 180 by 90; the max avoids dividing by zero.
			double h = IMG_H, w = h * img.getWidth() / Math.max(1, img.getHeight());
			g.drawImage(img, (int) (_x + MARGIN), (int) (_y + TITLE), (int) w, (int) h, null);
		}
		g.setFont(font.deriveFont(11f));
		// Each variable is drawn after the frame and before its sons, so inner boxes paint over
		// the fills of outer ones.
		for (LogSILBDDVariable part : sif.getSons())
			drawVar(g, part, selection);
		g.setFont(font);
	}

	private void drawVar(Graphics2D g, LogSILBDDVariable var, Logical selection) {
		Rectangle2D r = _boxes.get(var);
		if (r == null)
			return;
		boolean withSons = var instanceof SLogWithSons;
		g.setColor(withSons ? (var instanceof SPart ? PART_COLOR : Color.WHITE) : COMP_COLOR);
		g.fill(r);
		g.setColor(var == selection ? SELECT_COLOR : Color.GRAY);
		g.setStroke(new BasicStroke(var == selection ? 2.5f : 1f));
		g.draw(r);
		g.setStroke(new BasicStroke(1f));
		g.setColor(Color.BLACK);
		String label;
		if (var instanceof SPart) {
			SPart part = (SPart) var;
			label = part.getPartID().getDesc() + "  " + part.getK() + "oo" + part.getTrueSonsCount();
		}
		else if (withSons)
			label = ((SLogWithSons) var).getK() + "oo" + ((SLogWithSons) var).getTrueSonsCount();
		else
			label = var.getUserUnderstandableName();
		if (withSons && ((SLogWithSons) var).getBoolProperty("ccfactivate"))
			label += "  \u03b2";
		if (withSons && ((SLogWithSons) var).getBooleanReference() != null)
			label += "  = " + ((Logical) ((SLogWithSons) var).getBooleanReference()).getUserUnderstandableName();
		// Containers put their label in their header band, while leaves place it near the middle
		// of their 22 high box.
		g.drawString(label, (float) (r.getX() + 4), (float) (r.getY() + (withSons ? 11 : 15)));
		if (withSons)
			for (LogSILBDDVariable son : ((SLogWithSons) var).getSons())
				drawVar(g, son, selection);
	}

	/** @return the variable selected in the view, null when none */
	private Logical getSelectedVariable() {
		View view = getView();
		return (view instanceof SView) ? ((SView) view).getSelectedLogical() : null;
	}

	@Override
	public String getToolTip(MouseEvent e) {
		SBDDVariable var = getSelection(e.getX(), e.getY(), true);
		if (var == null)
			return null;
		Logical log = (Logical) var;
		String desc = (String) log.getProperty("Desc");
		return log.getUserUnderstandableName() + ((desc == null || desc.isEmpty()) ? "" : " : " + desc);
	}

	@Override
	public String getInfo(boolean forToolTip) {
		SSIF sif = getSif();
		return sif == null ? "" : sif.getUserUnderstandableName();
	}

	/* ***********************
	 * XML: the image, as a PNG in base 64
	 *************************/

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		BufferedImage img = getBufferedImg();
		if (img != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The image is always written as PNG, whatever it was read from, and base 64 encoded
			// so it fits in an attribute.
			ImageIO.write(img, "png", bytes);
			out.write(" img=\"");
			out.write(Base64.getEncoder().encodeToString(bytes.toByteArray()));
			out.write("\"");
		}
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		Object img = attMap.get("img");
		if (img != null) {
			try {
				setBufferedImg(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(img.toString()))));
			}
			catch (IOException | IllegalArgumentException e) {
				Loggeur.log(e);
			}
		}
	}
}
