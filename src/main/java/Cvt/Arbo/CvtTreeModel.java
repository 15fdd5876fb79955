/*
 * Shows the children of a Page through a filter when one is set and in use: only the children the
 * filter matches are counted and indexed, and they are renumbered from zero. getChildCount,
 * getChild and getIndexOfChild convert between these filtered positions and real ones through
 * toVirtualIndex and toRealIndex. A ToolGroup child is shown as its Group, and a Group is turned
 * back into its ToolGroup when it is looked up. With no filter, or a filter not in use, every call
 * goes to DefaultTreeModel.
 */
package Cvt.Arbo;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;

import Util.Filter;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public abstract class CvtTreeModel extends DefaultTreeModel
{
	/** filtre */
	protected Filter _filter;

	public CvtTreeModel(CvtTreeNode root)
	{
		// Passing true makes leaf status depend on getAllowsChildren rather than on having no
		// children.
		super(root,true);
	}

	@Override
	public CvtTreeNode getRoot()
	{
		return (CvtTreeNode) super.getRoot();
	}

	/** on change le filtre */
	public void setFilter(Filter filter)
	{
		_filter = filter;
	}

	public Filter getFilter()
	{
		return _filter;
	}

	/** mise à jour de la version des données ou des données */
	public void refreshDoc(Document doc)
	{

	}

	@Override
	public Object getChild(Object parent, int index)
	{
		if ((_filter == null) || (!_filter.isUseFull()))
			return super.getChild(parent, index);

		if (parent instanceof Page) {
			Page pg = (Page) parent;
			if (pg.size() == 0)		// tjrs null s'il y a rien
				return null;
			if ( (index < 0) || (index >= pg.size()) )
				return null;
			// The filtered index is turned into a real one before reading the page.
			Object child = pg.get(toRealIndex(pg, index));
			if (child instanceof ToolGroup)
				return ((ToolGroup)child).getGroup();
			return child;
		}
		return super.getChild(parent, index);
	}

	@Override
	public int getChildCount(Object parent)
	{
		int res = -1;
		if (root == null)
			res = 0;
		else if ((_filter == null) || (!_filter.isUseFull()))
			res = super.getChildCount(parent);
		else if (parent instanceof Page) {
			CvtTreeNode parentNode = (Page) parent;
			if (parentNode.getChildCount() == 0)
				res = 0;
			else {
				// The result equals the number of matching children, even when the last child does
				// not match. For example, with children match, no, match, real index 2 gives 1, so
				// the count is 2.
				int realIndexOfLast = parentNode.getChildCount()-1;
				int virualIndexOfLast = toVirtualIndex(parentNode, realIndexOfLast);
				res = virualIndexOfLast+1;
			}
		}
		else
			res = super.getChildCount(parent);

		return res;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		if ((_filter == null) || (!_filter.isUseFull()))
			return super.getIndexOfChild(parent, child);

		if (parent instanceof Page) {
			// Pages hold ToolGroups, but getChild hands out their Group, so the lookup is done on
			// the ToolGroup.
			if (child instanceof Group)
				child = ((Group)child).getToolGroup();
			Page pg = (Page) parent;
			int trueIdx = pg.indexOf(child);
			if (trueIdx == -1)
				return -1;
			return toVirtualIndex(pg, trueIdx);
		}
		return super.getIndexOfChild(parent, child);
	}

	/** converti un index réel en index virtuel */
	protected int toVirtualIndex(CvtTreeNode parentNode, int realIndex)
	{
		assert (parentNode.getChildCount() > realIndex);
		if ((_filter == null) || (!_filter.isUseFull()))
			return realIndex;

		int idx = -1;
		// The loop counts matches up to and including realIndex. A non-matching child therefore
		// gets the index of the previous match, or -1.
		for (int i=0; i<=realIndex; i++)
			if (_filter.matchFilter(parentNode.getChildAt(i)))
				idx++;
		return idx;
	}

	/** converti un index virtuel en index réel
	 * 
	 * @return index réel, ou -1 si reconversion impossible
	 */
	protected int toRealIndex(CvtTreeNode parentNode, int virtual)
	{
		if ((_filter == null) || (!_filter.isUseFull()))
			return virtual;

		int count = -1;
		// For children match, no, match, virtual index 1 stops at i = 2.
		for (int i=0; i<parentNode.getChildCount(); i++) {
			if (_filter.matchFilter(parentNode.getChildAt(i))) {
				count++;
				if (count == virtual)
					return i;
			}
		}
		assert(false);		// ne devrait jamais arriver
		return -1;
	}
	/**
	 * getTreePath qui travaille sur les CvtDefaultMutableTreeNode
	 */
	public TreeNode[] getTreePath(Object[] userObjectPath)
	{
		if ((userObjectPath == null) || (userObjectPath.length == 0))
			return null;

		CvtDefaultMutableTreeNode treeRoot = (CvtDefaultMutableTreeNode) getRoot();
		// The first path element must equal the root's user object. Each later element must match
		// a child of the node found before it, or the method returns null.
		if (!treeRoot.getUserObject().equals(userObjectPath[0]))
			return null;
		CvtDefaultMutableTreeNode nodeFound = treeRoot;
		for (int i = 1; i < userObjectPath.length; i++)
		{
			Object userObject = userObjectPath[i];
			nodeFound = getChildNode(nodeFound, userObject);
			if (nodeFound == null)
				return null;
		}
		return nodeFound.getPath();
	}

	/**
	 * Renvoie le fils de parent ayant pour userObject obj (si présent)
	 */
	protected CvtDefaultMutableTreeNode getChildNode(CvtDefaultMutableTreeNode parent,
																	Object userObject)
	{
		int childCount = parent.getChildCount();
		// The first child whose user object is equal is returned, so duplicates after it are never
		// reached.
		for (int i=0; i<childCount; i++) {
			CvtDefaultMutableTreeNode child = (CvtDefaultMutableTreeNode) parent.getChildAt(i);
			if (child.getUserObject().equals(userObject))
				return child;
		}
		return null;
	}

}
