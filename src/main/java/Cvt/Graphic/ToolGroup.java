/*
 * Shows a Group on its parent page as a rectangle holding the group's name, and also serves as the
 * tool that creates empty groups. updateRessources grows the rectangle to fit the measured name
 * and centres the name in it. In XML the group's element wraps the graphics of the group, and
 * while reading, addGluedXML moves each graphic read inside it from the page into the group.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdEditGroup;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.ToolsMode;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Event.CvtEvent;
import Util.IO.IndentWriter;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Graphic of a group on its parent page: a rectangle with the name of the group.
 */
public class ToolGroup extends ToolDraw
{
	/** Size given to a new group (without element zoom) */
	private static final double DEFAULT_WIDTH = 80;
	private static final double DEFAULT_HEIGHT = 40;

	/** The group shown */
	protected Group _group;

	/** Width of the border, 0 for none */
	private int _borderSize = 1;

	/** Tool of the Group mode: it creates groups */
	public ToolGroup()
	{
		// The tool has no Group of its own; create builds a real group through a command.
		this(null);
	}

	public ToolGroup(Group group)
	{
		_group = group;
		_width = DEFAULT_WIDTH;
		_height = DEFAULT_HEIGHT;
	}

	@Override
	public Object clone()
	{
		// The copy gets no Group, so its getInfo gives an empty name.
		ToolGroup clone = new ToolGroup();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(ToolGraph tg)
	{
		super.copy(tg);
		// The cast assumes tg is a ToolGroup.
		_borderSize = ((ToolGroup) tg)._borderSize;
	}

	public Group getGroup()
	{
		return _group;
	}

	public void setBorderSize(int borderSize)
	{
		_borderSize = borderSize;
	}

	@Override
	protected String getXMLType()
	{
		return "grp";
	}

	/** @return the name of the group */
	@Override
	public String getInfo(boolean forToolTip)
	{
		return (_group == null) ? "" : _group.getName();
	}

	/** Edits the name of the group. */
	@Override
	public void setProperties()
	{
		CmdEditGroup cmd = new CmdEditGroup(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}

	/** Creates an empty group at the place of this tool. */
	@Override
	public ToolGraph create(Document doc)
	{
		Page page = doc.getCurrentPage();
		// The name is derived from "Group" and is free on the current page; the graphic returned
		// is the one built by the command, not this tool.
		CmdCreateGroupEmpty cmd = new CmdCreateGroupEmpty(doc, page.findAvailableGroupName("Group"), getCoord());
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return cmd.getCreatedGroup().getToolGroup();
	}

	/** The name is centred in the rectangle, which grows to hold it. */
	@Override
	public void updateRessources(Graphics2D g)
	{
		_drawTxt.setBorder(2);
		_drawTxt.setInterLine(1);
		if (g == null)
			g = getViewGraphics();
		if (g != null)
			computeDrawInfoDimension(g);
		// The size only grows: a wider name widens the rectangle, but a shorter one never shrinks
		// it. For 80x40 and a text of 120x18, the size becomes 120x40 and the text sits at (_x, _y
		// + 11).
		_width = Math.max(_width, _drawTxt.getWidth());
		_height = Math.max(_height, _drawTxt.getHeight());
		_drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2., _y + (_height - _drawTxt.getHeight()) / 2.);
		// Called last so that the bounds and handles use the enlarged size.
		super.updateRessources(g);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		Rectangle2D r = new Rectangle2D.Double(_x, _y, _width, _height);
		ShapePaintConfiguration cfg = getShapePaintCfg(0);
		// A null background colour leaves the rectangle unfilled.
		if (cfg.getBackgroundColor() != null)
		{
			g.setColor(cfg.getBackgroundColor());
			g.fill(r);
		}
		if (_borderSize > 0)
		{
			g.setColor(cfg.getBorderColor());
			g.setStroke(new BasicStroke(_borderSize));
			g.draw(r);
		}
		drawInfo(g);
	}

	/** Writes the group element holding the graphics of the group. */
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<");
		out.write(getXMLType());
		writeAttributXML(out);
		out.write(">\n");
		// The group writes its content between the start and end tags.
		_group.writeExternalXML(out);
		out.write("</");
		out.write(getXMLType());
		out.write(">");
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		out.write(" w=\"" + _width + "\" h=\"" + _height + "\" border=\"" + _borderSize + "\"");
		// The group's own attributes go on the same element, so the reader gets all of them from
		// one map.
		_group.writeAttributXML(out);
	}

	/** Reads the rectangle and the name of the group. */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		try
		{
			// Width and height are required; a missing or invalid value gives a parse error, like
			// the position.
			_width = Double.parseDouble(attMap.get("w").toString());
			_height = Double.parseDouble(attMap.get("h").toString());
		}
		catch (Exception e)
		{
			throw new SAXParseException("Invalid size", helper.getLocator());
		}
		Object border = attMap.get("border");
		// The border attribute is optional, and the size stays 1 when it is absent.
		if (border != null)
			_borderSize = Integer.parseInt(border.toString());
		_group.readExternalXML(attMap, helper);
	}

	/** The graphics read inside the group's element go from the parent page to the group. */
	@Override
	public void addGluedXML(ToolGraph tg)
	{
		// The graphic is removed from its page first so it is not listed twice, then it takes the
		// group as its page.
		if (tg.getParentPage() != null)
			tg.getParentPage().remove(tg);
		_group.add(tg);
		tg.setParentPage(_group);
	}

	/** A click on an empty place creates a group there. */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		// A press on a graphic makes this tool select and move it, as the default tool does.
		if (_selectGraph != null)
		{
			super.onCreateRelease(e, doc, g);
			return;
		}
		setCoord(e.getX(), e.getY());
		create(doc);
		// Without Ctrl, the mode goes back to the Select tool after one group; with Ctrl, the
		// group tool stays active for more groups.
		if (!CvtEvent.isCtrlDown(e))
		{
			ToolsMode mode = doc.getAppl().getModes().getMode();
			mode.setCurrentTool("Select");
		}
	}
}
