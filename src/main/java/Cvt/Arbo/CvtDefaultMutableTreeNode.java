/*
 * Wraps any object in a Swing tree node and answers the display questions by delegating to the
 * object when it is a CvtTreeNodeDisplay. Otherwise the name is String.valueOf of the object
 * ("null" for none) and there is no icon.
 */
package Cvt.Arbo;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding an object, shown with the object's name and icon when it gives them.
 */
public class CvtDefaultMutableTreeNode extends DefaultMutableTreeNode implements CvtTreeNode
{
	static final long serialVersionUID = 1L;

	public CvtDefaultMutableTreeNode(Object userObject)
	{
		super(userObject);
	}

	@Override
	public String getDisplayedName()
	{
		Object obj = getUserObject();
		return (obj instanceof CvtTreeNodeDisplay) ? ((CvtTreeNodeDisplay) obj).getDisplayedName() : String.valueOf(obj);
	}

	@Override
	public Icon getDisplayedIcon()
	{
		Object obj = getUserObject();
		return (obj instanceof CvtTreeNodeDisplay) ? ((CvtTreeNodeDisplay) obj).getDisplayedIcon() : null;
	}
}
