/*
 * Holds a page's graphics as the list itself, in drawing order, together with its name, its
 * manager and page types, a least drawing size and named counters. Drawing, bounds and XML writing
 * walk the list from front to back. A group is a subclass whose parent comes from its ToolGroup.
 * As a tree node, its children are its graphics, with each ToolGroup replaced by its group page.
 * Equality is by identity, so lists of pages find the very page asked for.
 */
package Cvt.Graphic;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import org.xml.sax.SAXParseException;

/**
 * Page of a document: the graphics drawn on it, in drawing order. A page is one object: two pages
 * are equal only if they are the same.
 */
public class Page extends ArrayList<ToolGraph> implements CvtTreeNode
{
	static final long serialVersionUID = 1L;

	/** Document of the page */
	protected final Document _doc;

	private String _name = "";

	/** Type of manager (module) of the page, and type of page within it */
	private int _mngType = 0;
	private int _pageType = 0;

	/** Least size of the drawing area */
	private double _sizeWidth = 0;
	private double _sizeHeight = 0;

	/** Counters kept by the page, by name */
	private Map<String, Integer> _cpts = new HashMap<String, Integer>();

	public Page(Document doc)
	{
		_doc = doc;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/** @return the name with the names of the parent pages */
	public String getFullName()
	{
		Page parent = getParentPage();
		// The name is built by recursing up the parent pages; for example, group G in page P gives
		// "P/G", and a top page gives its bare name.
		return (parent == null) ? getName() : parent.getFullName() + "/" + getName();
	}

	/** @return the page holding this one, null for a page of the document */
	public Page getParentPage()
	{
		return null;
	}

	public int getMngType()
	{
		return _mngType;
	}

	public void setMngType(int mngType)
	{
		_mngType = mngType;
	}

	public int getPageType()
	{
		return _pageType;
	}

	public void setPageType(int pageType)
	{
		_pageType = pageType;
	}

	/** Sets a counter of the page. */
	public void changeCpt(String name, int value)
	{
		// An existing counter of the same name is overwritten.
		_cpts.put(name, value);
	}

	/** Takes the size of the drawing area of another page. */
	public void copySize(Page page)
	{
		// The other page's own size is taken first, then widened to reach its graphics. Example: a
		// page of size 100x50 whose graphics end at x 180 and y 40 gives 180x50.
		_sizeWidth = page._sizeWidth;
		_sizeHeight = page._sizeHeight;
		Rectangle2D r = page.getBoundsOfPage(false);
		_sizeWidth = Math.max(_sizeWidth, r.getMaxX());
		_sizeHeight = Math.max(_sizeHeight, r.getMaxY());
	}

	/**
	 * @param withHeatPoints true to add the handles of the graphics
	 * @return the area covering the graphics and the size of the page
	 */
	public Rectangle2D getBoundsOfPage(boolean withHeatPoints)
	{
		// The rectangle starts at the origin, so the result always includes (0,0) and the least
		// size. An empty page gives just that rectangle.
		Rectangle2D r = new Rectangle2D.Double(0, 0, _sizeWidth, _sizeHeight);
		for (ToolGraph tg : this)
			r.add(tg.getBounds(withHeatPoints));
		return r;
	}

	public ToolGraph graphAt(int i)
	{
		return get(i);
	}

	/** @return the graphics of the page (not those of its groups) */
	public Iterator<ToolGraph> graphicIterator()
	{
		return iterator();
	}

	/**
	 * @param base name wanted
	 * @return base, or base followed by a number, so that no page or group of the document has it
	 */
	public String findAvailableGroupName(String base)
	{
		String name = base;
		// Every page and group of the document is searched, and the suffixes start at 2. For
		// example, with "Group" and "Group 2" taken, the result is "Group 3".
		for (int i = 2; _doc.getGraphicManager().findPage(name) != null; i++)
			name = base + " " + i;
		return name;
	}

	/** Draws the graphics in their order. */
	public void draw(Graphics2D g, DrawingInfos drawingInfo)
	{
		// In selection-only mode, unselected graphics are skipped. Because of the list order,
		// later graphics paint over earlier ones.
		for (ToolGraph tg : this)
			if (!drawingInfo.isSelectionOnly() || tg.isSelected())
				tg.draw(g, drawingInfo);
	}

	/** Writes the page element with its graphics. */
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<page");
		// The attributes are written into the open tag before it is closed.
		writeAttributXML(out);
		out.write(">\n");
		writeGraphicsXML(out);
		out.write("</page>");
	}

	protected void writeAttributXML(IndentWriter out) throws IOException
	{
		XMLUtils.writeStringPropertyXML(out, "name", false, null, _name);
		out.write(" mng=\"" + _mngType + "\" type=\"" + _pageType + "\"");
		out.write(" sizew=\"" + _sizeWidth + "\" sizeh=\"" + _sizeHeight + "\"");
	}

	/** Writes the graphics, one a line; glued graphics are written by their glue. */
	protected void writeGraphicsXML(IndentWriter out) throws IOException
	{
		out.addIndent(1);
		for (ToolGraph tg : this)
		{
			// A glued graphic is skipped here because ToolGlue writes its members inside its own
			// element; writing them here too would duplicate them.
			if (tg.isInGlue())
				continue;
			tg.writeExternalXML(out);
			out.write("\n");
		}
		out.addIndent(-1);
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		// Missing attributes fall back to an empty name and zeros. The graphics are not read here.
		_name = XMLUtils.readStringPropertyXML(attMap, helper, "name", false, "");
		_mngType = XMLUtils.readLongPropertyXML(attMap, helper, "mng", 0).intValue();
		_pageType = XMLUtils.readLongPropertyXML(attMap, helper, "type", 0).intValue();
		_sizeWidth = XMLUtils.readFloatPropertyXML(attMap, helper, "sizew", 0);
		_sizeHeight = XMLUtils.readFloatPropertyXML(attMap, helper, "sizeh", 0);
	}

	/* Tree node: the graphics, a group being shown by its page */

	@Override
	public String getDisplayedName()
	{
		return getName();
	}

	@Override
	public Icon getDisplayedIcon()
	{
		// This uses getMngType, so a group takes the icon type of its parent page.
		return _doc.getIcon(getMngType(), getPageType());
	}

	/** @return the graphic manager for a page of the document, the parent page for a group */
	@Override
	public TreeNode getParent()
	{
		Page parent = getParentPage();
		// A top page has no parent page, so it hangs under the graphic manager.
		return (parent != null) ? parent : _doc.getGraphicManager();
	}

	@Override
	public TreeNode getChildAt(int childIndex)
	{
		ToolGraph tg = get(childIndex);
		// A ToolGroup is shown by its group page, so the group's graphics appear as a subtree. A
		// ToolGroup with a null group gives null.
		return (tg instanceof ToolGroup) ? ((ToolGroup) tg).getGroup() : tg;
	}

	@Override
	public int getChildCount()
	{
		return size();
	}

	@Override
	public int getIndex(TreeNode node)
	{
		// Reverses getChildAt: a group page is looked up through its ToolGroup.
		return indexOf((node instanceof Group) ? ((Group) node).getToolGroup() : node);
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		return isEmpty();
	}

	@Override
	public Enumeration<? extends TreeNode> children()
	{
		// The list is built through getChildAt so that children() and getChildAt always agree.
		List<TreeNode> children = new ArrayList<TreeNode>();
		for (int i = 0; i < size(); i++)
			children.add(getChildAt(i));
		return Collections.enumeration(children);
	}

	@Override
	public boolean equals(Object o)
	{
		// ArrayList would compare contents, which would make two empty pages equal. Identity keeps
		// List.remove, indexOf and contains in GraphManager on the exact page.
		return o == this;
	}

	@Override
	public int hashCode()
	{
		// Matches the identity equals.
		return System.identityHashCode(this);
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
