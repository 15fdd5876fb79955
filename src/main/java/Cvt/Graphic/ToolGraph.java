/*
 * Gives every page graphic its shared state and behaviour: position and size, two derived
 * rectangles (alignment bounds and selection bounds), handles placed on the alignment bounds, the
 * text drawn with it, and a leaf role in the tree under its page. updateRessources derives the
 * bounds and handles from _x, _y, _width and _height, so moves go through it, and VerifyOptions
 * runs it again when the document's option indice differs from the stored one. Mouse handling is a
 * press, drag and release sequence that shares _selectGraph, _pressX/_pressY and oldDx/oldDy. The
 * press picks and selects a graphic, each drag redraws XOR outlines, and the release commits one
 * undoable CmdMove or opens the properties on a double click. XML is written by writeExternalXML
 * and writeAttributXML, and read back through createGraphic, readExternalXML, addGluedXML and a
 * later readConnectXML pass.
 */
package Cvt.Graphic;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdMove;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.View;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Event.CvtEvent;
import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.xml.sax.SAXParseException;

/**
 * Base of every graphic drawn on a page. It holds the position and size, the text drawn with it,
 * the alignment and selection bounds, and the behaviour of the tool under the mouse: the default
 * one selects and moves the graphics of the page.
 */
public abstract class ToolGraph implements Cloneable, IRecupInfo, CvtTreeNode
{
	/** Colour of the outlines drawn while the mouse drags */
	public static final Color LINK_TRACE_COLOR_FOREGROUND = Color.BLACK;

	/** Position and size (without zoom of the view) */
	protected double _x = 0;
	protected double _y = 0;
	/**
	 * For links these four values are recomputed from the path bounds in updateRessources, so
	 * setting them directly does not last for a link.
	 */
	protected double _width = 0;
	protected double _height = 0;

	/** Bounds used to align graphics and to hang links */
	protected Rectangle2D m_alignBounds = new Rectangle2D.Double();

	/** Bounds of the whole drawing, used to select and to repaint */
	protected Rectangle2D _boundsSelect = new Rectangle2D.Double();

	/** Text drawn with the graphic: its content comes from getInfo */
	protected UtilDrawText _drawTxt = new UtilDrawText(this);

	/** Document and page of the graphic */
	protected Document m_ParentDoc = null;
	/**
	 * Returned as the tree parent by getParent. Links also use it to rank the page's graphics when
	 * writing ends, and a group sets itself here for the graphics it reads.
	 */
	protected Page _parentPage = null;

	/** Graphic under the mouse when the tool was pressed, null on an empty place */
	protected ToolGraph _selectGraph = null;

	/** Anchored graphics do not move */
	protected boolean _isAnchor = false;

	/** Last offsets drawn while dragging, erased by the next drawing */
	protected double oldDx = 0;
	/**
	 * Both are reset to 0 by initialize and onCreatePress, so the first drag of a gesture has no
	 * earlier outline to erase.
	 */
	protected double oldDy = 0;

	/** Point where the tool was pressed */
	protected double _pressX = 0;
	/**
	 * Drag and release offsets are measured from this point, in mouse coordinates.
	 */
	protected double _pressY = 0;

	/**
	 * Read by draw to add handles and by the mouse code to decide what moves; changed only through
	 * setSelected.
	 */
	private boolean _selected = false;
	/**
	 * Non-null makes isInGlue true, which keeps the graphic out of the top-level walk of
	 * getGraphicsInFileOrder in links, because its glue lists it there.
	 */
	private ToolGlue _glue = null;
	/**
	 * Copied by copy; otherwise only read and written through getFlag and setFlag.
	 */
	private long _flag = 0L;

	/** Indice of the document options the resources were last computed with */
	private int _indiceOption = -1;

	/** Handles of the alignment bounds: corners and middles of the sides */
	private Rectangle2D[] _heatPoints = new Rectangle2D[0];

	/** Default configurations when the options define none */
	private static TextPaintConfiguration __defaultFont = null;

	/* ***********************
	 * Abstract members
	 *************************/

	/** @return a copy of this graphic (made with copy) */
	@Override
	public abstract Object clone();

	/** Draws the graphic itself */
	protected abstract void doDraw(Graphics2D g, DrawingInfos drawingInfo);

	/** @return the element name of this graphic in the XML document */
	protected abstract String getXMLType();

	/* ***********************
	 * Life
	 *************************/

	/** Resets the size and the fields set by a creation. */
	public void initialize()
	{
		// Clears the state of a mouse gesture, as onCreatePress does, so a reused tool starts with
		// no pressed graphic and nothing to erase.
		_selectGraph = null;
		oldDx = 0;
		oldDy = 0;
		// The position is kept and only the size drops to 0, so both bounds below become empty
		// rectangles at (_x, _y); the handles are not rebuilt here.
		_width = 0;
		_height = 0;
		_boundsSelect.setRect(_x, _y, _width, _height);
		m_alignBounds.setRect(_x, _y, _width, _height);
	}

	/** Copies the position, size and settings of tg (used by clone). */
	public void copy(ToolGraph tg)
	{
		// Bounds are copied by value with setRect, so the copy never shares rectangles with tg;
		// the page, glue, selection and option indice are not taken from tg.
		_x = tg._x;
		_y = tg._y;
		_width = tg._width;
		_height = tg._height;
		m_alignBounds.setRect(tg.m_alignBounds);
		_boundsSelect.setRect(tg._boundsSelect);
		m_ParentDoc = tg.m_ParentDoc;
		_isAnchor = tg._isAnchor;
		_flag = tg._flag;
	}

	/**
	 * Creates a copy of this tool, with its logical, on the current page through an undoable
	 * command.
	 * @return the created graphic
	 */
	public ToolGraph create(Document doc)
	{
		// Each subclass builds its clone through copy, so the created graphic has this tool's
		// position, size and settings; firstdo runs the creation now, then the same command goes
		// to the document's undo list.
		ToolGraph created = (ToolGraph) clone();
		CmdCreateLogicalUtil cmd = new CmdCreateLogicalUtil(doc, created);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return created;
	}

	/* ***********************
	 * Accessors
	 *************************/

	public Document getParentDoc()
	{
		return m_ParentDoc;
	}

	public void setParentDoc(Document doc)
	{
		m_ParentDoc = doc;
	}

	public Page getParentPage()
	{
		return _parentPage;
	}

	public void setParentPage(Page page)
	{
		_parentPage = page;
	}

	/** @return the logical of this graphic, null without one */
	public Logical getLogical()
	{
		// The document's mediator pairs graphics with logicals, so a graphic not yet in a document
		// always has no logical.
		return (m_ParentDoc == null) ? null : m_ParentDoc.getMediator().getLogical(this);
	}

	/** @return the view showing this graphic's document, null if another document is shown */
	public View getView()
	{
		// Only the application's current document has a view, so graphics of another document get
		// null, and text measuring then falls back to no Graphics2D.
		if (m_ParentDoc == null || Appl.getAppl() == null || Appl.getAppl().getDocument() != m_ParentDoc)
			return null;
		return Appl.getAppl().getView();
	}

	/** @return the graphics of the view, null without a view */
	public Graphics2D getViewGraphics()
	{
		View view = getView();
		return (view == null) ? null : view.getGraphics();
	}

	public double getX()
	{
		return _x;
	}

	public double getY()
	{
		return _y;
	}

	public double getWidth()
	{
		return _width;
	}

	public double getHeight()
	{
		return _height;
	}

	public void setWidth(double width)
	{
		_width = width;
	}

	public void setHeight(double height)
	{
		_height = height;
	}

	/** @return the top left corner */
	public Point2D getCoord()
	{
		// A new point on each call, so changing it does not move the graphic.
		return new Point2D.Double(_x, _y);
	}

	public void setCoord(double x, double y)
	{
		// Only the fields change here; the bounds and handles keep their old values until
		// updateRessources runs, which translate calls but this does not.
		_x = x;
		_y = y;
	}

	public void setCoord(Point2D pt)
	{
		setCoord(pt.getX(), pt.getY());
	}

	/**
	 * Moves the graphic. An anchored graphic moves only when forced.
	 */
	public void translate(double dx, double dy, boolean force)
	{
		// The force flag lets a caller move an anchored graphic too.
		if (_isAnchor && !force)
			return;
		_x += dx;
		_y += dy;
		// Null lets subclasses that measure text use the view's graphics when there is one.
		updateRessources(null);
	}

	/** @return the bounds to align on */
	public Rectangle2D getAlignBounds()
	{
		// The live rectangle, not a copy: changing it changes this graphic's alignment bounds.
		return m_alignBounds;
	}

	/** @return a copy of the bounds of the whole drawing */
	public Rectangle2D getBounds()
	{
		return getBounds(false);
	}

	/**
	 * @param withHeatPoints true to add the handles drawn around a selected graphic
	 * @return a copy of the bounds
	 */
	public Rectangle2D getBounds(boolean withHeatPoints)
	{
		// With handles of width 6, a 100x50 selection rectangle at (10,20) becomes a 112x62
		// rectangle at (4,14).
		Rectangle2D r = new Rectangle2D.Double();
		r.setRect(_boundsSelect);
		if (withHeatPoints)
		{
			int w = getWidthHeatPoint();
			r.setRect(r.getX() - w, r.getY() - w, r.getWidth() + 2 * w, r.getHeight() + 2 * w);
		}
		return r;
	}

	/** @return true if the point is on the graphic */
	public boolean contains(double x, double y)
	{
		// Subclasses such as links narrow this test to a distance from their segments.
		return _boundsSelect.contains(x, y);
	}

	public boolean isSelected()
	{
		return _selected;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}

	/** @return the glue holding this graphic, null if none */
	public ToolGlue getGlue()
	{
		return _glue;
	}

	public void setGlue(ToolGlue glue)
	{
		_glue = glue;
	}

	public boolean isInGlue()
	{
		return _glue != null;
	}

	public long getFlag()
	{
		return _flag;
	}

	public void setFlag(long flag)
	{
		_flag = flag;
	}

	/** @return true if the graphic can be anchored */
	public boolean isAnchorable()
	{
		// Subclasses that can be anchored override this; setAnchor does not consult it.
		return false;
	}

	public boolean isAnchor()
	{
		return _isAnchor;
	}

	public void setAnchor(boolean anchor)
	{
		_isAnchor = anchor;
	}

	/** @return true if the button of this tool can be enabled */
	public boolean canBeEnable()
	{
		return true;
	}

	/** @return true if setProperties edits something */
	public boolean isPropertiesModificable()
	{
		return true;
	}

	/** Edits the properties of the graphic (nothing for a graphic without properties). */
	public void setProperties()
	{
		// Nothing to edit at this level
	}

	/** @return true if the graphic is valid; errors go to mess */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		return true;
	}

	/** @return the icon of this kind of graphic, null if none */
	@Override
	public Icon getDisplayedIcon()
	{
		return null;
	}

	/* ***********************
	 * Tree node: a graphic is a leaf under its page
	 *************************/

	/** @return the name of the logical, else the text of the graphic */
	@Override
	public String getDisplayedName()
	{
		Logical log = getLogical();
		// A graphic with no logical shows its own text, which is empty at this level.
		return (log != null) ? log.getDisplayedName() : getInfo(false);
	}

	@Override
	public TreeNode getParent()
	{
		// The page is the tree parent; a graphic has no children, so it is a leaf and gives index
		// -1 for any node.
		return _parentPage;
	}

	@Override
	public TreeNode getChildAt(int childIndex)
	{
		return null;
	}

	@Override
	public int getChildCount()
	{
		return 0;
	}

	@Override
	public int getIndex(TreeNode node)
	{
		return -1;
	}

	@Override
	public boolean getAllowsChildren()
	{
		return false;
	}

	@Override
	public boolean isLeaf()
	{
		return true;
	}

	@Override
	public Enumeration<? extends TreeNode> children()
	{
		return Collections.emptyEnumeration();
	}

	/* ***********************
	 * Options
	 *************************/

	/** @return the options key of this kind of graphic */
	public String getOptionKey()
	{
		// Subclasses return their own key so that fonts and line styles come from their own
		// options section; getZoomElement always reads "Element".
		return "Element";
	}

	/** @return the document option, null without document */
	public Object getOption(String key, String property)
	{
		// Null means no document or no such property; callers test the type with instanceof and
		// use a default otherwise.
		return (m_ParentDoc == null) ? null : m_ParentDoc.getDocOptions().getProperty(key, property);
	}

	/** @return the value of a view-or-tooltip option */
	public boolean isOption(String key, String property, boolean forToolTip)
	{
		Object opt = getOption(key, property);
		// Anything other than a ViewOrToolTipOption, null included, counts as false.
		return (opt instanceof ViewOrToolTipOption) && ((ViewOrToolTipOption) opt).getValue(forToolTip);
	}

	/** @return the zoom of the elements (option Element/Zoom), 1 without document */
	public double getZoomElement()
	{
		Object zoom = getOption("Element", "Zoom");
		// A missing or non-numeric option gives 1.0, which leaves sizes unscaled.
		return (zoom instanceof Number) ? ((Number) zoom).doubleValue() : 1.0;
	}

	/**
	 * @param id number of the text configuration (0: text inside or under the graphic)
	 * @return the option (getOptionKey(), "Font" + id) or the default configuration
	 */
	public TextPaintConfiguration getFontCfg(int id)
	{
		// With id 0 the property looked up is "Font0" under this graphic's options key.
		Object cfg = getOption(getOptionKey(), "Font" + id);
		if (cfg instanceof TextPaintConfiguration)
			return (TextPaintConfiguration) cfg;
		// The default is created once, lazily, and shared by every graphic that has no font
		// option, so changing it affects all of them.
		if (__defaultFont == null)
			__defaultFont = new TextPaintConfiguration();
		return __defaultFont;
	}

	/** @return the configuration of the text drawn with the graphic */
	public TextPaintConfiguration getInsideFont()
	{
		return getFontCfg(0);
	}

	/**
	 * Recomputes the resources when the document options changed since they were computed.
	 */
	protected void VerifyOptions(Graphics2D g)
	{
		// Without a document nothing is compared and the stored indice stays as it was.
		if (m_ParentDoc == null)
			return;
		int indice = m_ParentDoc.getDocOptions().getIndice();
		// Comparing the stored indice with the document's current one avoids measuring text again
		// on every call; for example, a stored -1 against a document indice of 3 triggers one
		// update and stores 3.
		if (indice != _indiceOption)
		{
			_indiceOption = indice;
			updateRessources(g);
		}
	}

	/** Records that the resources are up to date with this indice of the document options. */
	public void setIndiceOption(int indice)
	{
		// Lets a caller that has just run updateRessources with the current options skip the next
		// recompute in VerifyOptions.
		_indiceOption = indice;
	}

	/* ***********************
	 * Information
	 *************************/

	/** @return the text drawn with the graphic (forToolTip false) or its tooltip */
	public String getInfo(boolean forToolTip)
	{
		// Subclasses override this to supply the text; at this level it is empty.
		return "";
	}

	@Override
	public String getInfo(Graphics2D g)
	{
		// The text object was built with this graphic as its IRecupInfo, so this hands it the
		// drawn text, not the tooltip.
		return getInfo(false);
	}

	/** @return the tooltip at the mouse place */
	public String getToolTip(MouseEvent e)
	{
		return getInfo(true);
	}

	/* ***********************
	 * Resources and drawing
	 *************************/

	/**
	 * Recomputes the bounds from the position and size. Graphics with text or links override it.
	 * @param g graphics to measure the text, null for the view's
	 */
	public void updateRessources(Graphics2D g)
	{
		// Here both bounds equal the plain rectangle; subclasses widen the selection bounds for
		// text or for a hit distance.
		m_alignBounds.setRect(_x, _y, _width, _height);
		_boundsSelect.setRect(_x, _y, _width, _height);
		// The handles depend on the alignment bounds, so they are rebuilt after those bounds are
		// set.
		refreshHeatPoint();
	}

	/** Measures the text with the inside font. */
	protected void computeDrawInfoDimension(Graphics2D g)
	{
		TextPaintConfiguration cfg = getInsideFont();
		// The Graphics2D and the text object are both configured first, because the measured size
		// depends on the font set on g.
		cfg.configureGraphics(g);
		cfg.configureDrawText(_drawTxt);
		_drawTxt.computeDimension(g);
	}

	/** Draws the text with the inside font. */
	protected void drawInfo(Graphics2D g)
	{
		TextPaintConfiguration cfg = getInsideFont();
		cfg.configureGraphics(g);
		cfg.configureDrawText(_drawTxt);
		_drawTxt.draw(g);
	}

	/** @return the size in screen pixels of the handles */
	public int getWidthHeatPoint()
	{
		// getBounds(true) and the handle squares both use this size.
		return 6;
	}

	/** Places the handles on the corners and side middles of the alignment bounds. */
	protected void refreshHeatPoint()
	{
		Rectangle2D r = m_alignBounds;
		int w = getWidthHeatPoint();
		double[] xs = {r.getMinX(), r.getCenterX(), r.getMaxX()};
		double[] ys = {r.getMinY(), r.getCenterY(), r.getMaxY()};
		// Three x values by three y values give nine points; skipping the centre (i=1, j=1) fills
		// exactly 8 slots, column by column from the left. With width 6, the corner (10,20) gets
		// the 6x6 square at (7,17).
		_heatPoints = new Rectangle2D[8];
		int n = 0;
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (i != 1 || j != 1)
					_heatPoints[n++] = new Rectangle2D.Double(xs[i] - w / 2., ys[j] - w / 2., w, w);
	}

	/**
	 * Draws the graphic, and its handles when it is selected.
	 */
	public void draw(Graphics2D g, DrawingInfos drawingInfo)
	{
		doDraw(g, drawingInfo);
		// Handles are painted after the graphic so they stay on top, and only when the drawing
		// info asks for selection bounds.
		if (_selected && drawingInfo.isDrawSelectionBounds())
		{
			g.setColor(Color.BLACK);
			for (Rectangle2D r : _heatPoints)
				g.fill(r);
		}
	}

	/**
	 * Draws in XOR mode the alignment bounds changed by a drag, erasing the previous one.
	 * @param heatPoint 10 * (1 left side, 2 right side, 0 none) + (1 top side, 2 bottom side, 0 none)
	 * @param dx horizontal move of the sides
	 * @param dy vertical move of the sides
	 */
	protected void drawForModifyHeatPoint(int heatPoint, int dx, int dy, Graphics2D g)
	{
		// In XOR mode, drawing the same rectangle twice restores the pixels, so drawing the old
		// offsets first erases the previous outline before the new one appears.
		g.setXORMode(Color.WHITE);
		g.setColor(LINK_TRACE_COLOR_FOREGROUND);
		g.draw(modifiedBounds(heatPoint, oldDx, oldDy));
		g.draw(modifiedBounds(heatPoint, dx, dy));
		g.setPaintMode();
		// Kept for the next call to erase; they must be 0 at the start of a drag, or the first
		// call would draw a stray outline.
		oldDx = dx;
		oldDy = dy;
	}

	private Rectangle2D modifiedBounds(int heatPoint, double dx, double dy)
	{
		// For heatPoint 21 (right side, top side), dx 5 and dy -3 on a 100x50 rectangle at (0,0),
		// x2 becomes 105 and y1 becomes -3. setFrameFromDiagonal orders the corners, so a side
		// dragged past the opposite one still gives a positive size.
		double x1 = _x, y1 = _y, x2 = _x + _width, y2 = _y + _height;
		switch (heatPoint / 10)
		{
			case 1 : x1 += dx; break;
			case 2 : x2 += dx; break;
		}
		switch (heatPoint % 10)
		{
			case 1 : y1 += dy; break;
			case 2 : y2 += dy; break;
		}
		Rectangle2D r = new Rectangle2D.Double();
		r.setFrameFromDiagonal(x1, y1, x2, y2);
		return r;
	}

	/* ***********************
	 * XML
	 *************************/

	/** Writes the graphic as one element. */
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		// Written as an empty element; subclasses that hold other graphics write a start and an
		// end tag instead.
		out.write("<");
		out.write(getXMLType());
		writeAttributXML(out);
		out.write("/>");
	}

	/** Writes the ID of the logical and the position. */
	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		// The id and data type let the reader pair the graphic with its logical; a graphic without
		// a logical is written with its position only.
		Logical log = getLogical();
		if (log != null)
		{
			out.write(" id=\"");
			out.write(String.valueOf(log.getProperty("ID")));
			out.write("\" dt=\"");
			out.write(String.valueOf(log.getDataType()));
			out.write("\"");
		}
		out.write(" x=\"");
		out.write(String.valueOf(_x));
		out.write("\" y=\"");
		out.write(String.valueOf(_y));
		out.write("\"");
	}

	/** Reads the position. */
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		try
		{
			// A missing x or y (a NullPointerException on toString) or an unparsable number
			// becomes one SAXParseException at the reader's location; the bounds are not
			// recomputed here.
			setCoord(Double.parseDouble(attMap.get("x").toString()), Double.parseDouble(attMap.get("y").toString()));
		}
		catch (Exception e)
		{
			throw new SAXParseException("Invalid position", helper.getLocator());
		}
	}

	/**
	 * Takes a graphic read inside this one's element (glued graphics, content of a group). No
	 * graphic is written inside the others.
	 */
	public void addGluedXML(ToolGraph tg)
	{
		// Only glues and groups hold graphics
	}

	/**
	 * Second pass of the reading, once every graphic is paired with its logical: graphics joined
	 * to others (links, reports) find them here. Nothing for the others.
	 */
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// Nothing to join
	}

	/**
	 * @return a new framework graphic for its XML element name, null for another name
	 */
	public static ToolGraph createGraphic(String xmlType, Document doc)
	{
		// A group's Group and ToolGroup must point at each other before the graphic is returned,
		// so both links are set here; any other name gives null.
		switch (xmlType)
		{
			case "line" : return new ToolLine();
			case "cmt" : return new ToolComment();
			case "rect" : return new ToolRectangle();
			case "ellipse" : return new ToolEllipse();
			case "circle" : return new ToolCircle();
			case "pic" : return new ToolPicture();
			case "polygon" : return new ToolPolygon();
			case "dyn" : return new ToolDynaField();
			case "cou" : return new ToolCourbe();
			case "gluegrp" : return new ToolGlueGroup();
			case "grp" :
			{
				Group group = new Group(doc);
				ToolGroup toolGroup = new ToolGroup(group);
				group.setToolGroup(toolGroup);
				return toolGroup;
			}
			default : return null;
		}
	}

	/* ***********************
	 * Mouse: select and move
	 *************************/

	/**
	 * Keeps the graphic under the mouse and selects it (Ctrl adds it to or removes it from the
	 * selection).
	 */
	public void onCreatePress(MouseEvent e, Document doc, Graphics g)
	{
		// The press point and offsets are reset so that the drag and the release measure from
		// here.
		GraphManager mng = doc.getGraphicManager();
		_pressX = e.getX();
		_pressY = e.getY();
		oldDx = 0;
		oldDy = 0;
		// A press on empty space finds nothing and leaves the selection as it is.
		_selectGraph = mng.findToolGraph(e.getX(), e.getY());
		if (_selectGraph == null)
			return;
		// Ctrl toggles only this graphic. Without Ctrl, an already selected graphic keeps the
		// whole selection, so a drag moves all of it, while an unselected one replaces the
		// selection.
		if (CvtEvent.isCtrlDown(e))
			mng.setSelected(_selectGraph, !_selectGraph.isSelected());
		else if (!_selectGraph.isSelected())
		{
			mng.clearAllSelection();
			mng.setSelected(_selectGraph, true);
		}
	}

	/** Draws the outlines of the selected graphics moved with the mouse. */
	public void onCreateDrag(MouseEvent e, Document doc, Graphics g)
	{
		// After a Ctrl press that deselected the graphic, nothing is dragged.
		if (_selectGraph == null || !_selectGraph.isSelected())
			return;
		List<ToolGraph> selected = doc.getGraphicManager().getSelectedGraphs();
		// Outlines at the previous offsets are drawn again to erase them under XOR, then drawn at
		// the new offsets.
		g.setXORMode(Color.WHITE);
		g.setColor(LINK_TRACE_COLOR_FOREGROUND);
		drawMoved((Graphics2D) g, selected, oldDx, oldDy);
		oldDx = e.getX() - _pressX;
		oldDy = e.getY() - _pressY;
		drawMoved((Graphics2D) g, selected, oldDx, oldDy);
		g.setPaintMode();
	}

	private void drawMoved(Graphics2D g, List<ToolGraph> graphs, double dx, double dy)
	{
		// At (0,0) nothing is drawn, so the first drag has nothing to erase.
		if (dx == 0 && dy == 0)
			return;
		for (ToolGraph tg : graphs)
		{
			Rectangle2D r = tg.getAlignBounds();
			g.draw(new Rectangle2D.Double(r.getX() + dx, r.getY() + dy, r.getWidth(), r.getHeight()));
		}
	}

	/**
	 * Moves the selected graphics by the drag through a command; a double click edits the
	 * properties of the graphic.
	 */
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		if (_selectGraph == null)
			return;
		// Cleared before the work, so a later release without a press does nothing.
		ToolGraph pressed = _selectGraph;
		_selectGraph = null;
		double dx = e.getX() - _pressX;
		double dy = e.getY() - _pressY;
		if (dx != 0 || dy != 0)
		{
			// A Ctrl press that deselected the graphic cancels the move.
			if (!pressed.isSelected())
				return;
			// All selected graphics move by the same mouse offset in one undoable command; a press
			// at (100,100) and a release at (130,90) move them by (30,-10).
			CmdMove cmd = new CmdMove(doc, doc.getGraphicManager().getSelectedGraphs(), dx, dy);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}
		else if (e.getClickCount() == 2 && pressed.isPropertiesModificable() && !doc.isReadOnly())
			pressed.setProperties();
		else
			doc.getAppl().updateView();
	}
}
