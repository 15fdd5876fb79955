/*
 * Lazy tree: just before a node expands, each of its children that has no child yet is filled with
 * nodes made from its user object's getChilds. This gives the newly shown children their expand
 * handles. Nodes stay in place after collapse. A CvtTreeModelLazyLog model also receives a
 * reference to this tree.
 */
package Cvt.Arbo;

import java.util.Enumeration;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

/**
 * Tree on a lazy model: the children of the children of a node are made when the node expands.
 */
public class CvtTreeLazy extends CvtTree
{
	static final long serialVersionUID = 1L;

	public CvtTreeLazy(CvtTreeModelLazy model)
	{
		super(model);
		if (model instanceof CvtTreeModelLazyLog)
			((CvtTreeModelLazyLog) model).setTree(this);
		addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent event)
			{
				addGrandChildren((CvtDefaultMutableTreeNode) event.getPath().getLastPathComponent());
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event)
			{
				// The nodes made stay
			}
		});
	}

	/** Makes the children of the children of a node, for those that have none yet. */
	private void addGrandChildren(CvtDefaultMutableTreeNode node)
	{
		CvtTreeModelLazy model = (CvtTreeModelLazy) getModel();
		for (Enumeration<?> e = node.children(); e.hasMoreElements();)
		{
			CvtDefaultMutableTreeNode child = (CvtDefaultMutableTreeNode) e.nextElement();
			// Children already filled are skipped, so expanding again adds no duplicates. A user
			// object with no children is asked again on every expansion.
			if (child.getChildCount() > 0)
				continue;
			// User objects must be CvtTreeUserObjects. insertNodeInto appends at the end and
			// notifies the model's listeners.
			for (CvtTreeUserObject obj : ((CvtTreeUserObject) child.getUserObject()).getChilds())
				model.insertNodeInto(model.addNode(obj), child, child.getChildCount());
		}
	}
}
