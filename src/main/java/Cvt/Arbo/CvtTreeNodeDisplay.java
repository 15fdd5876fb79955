/*
 * Display contract for tree entries: a name, an optional icon, and a tool tip for each mouse
 * position, which by default is none.
 */
package Cvt.Arbo;

import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * Object shown in a tree with its own name, icon and tool tip.
 */
public interface CvtTreeNodeDisplay
{
	public String getDisplayedName();

	/** @return the icon, null for none */
	public Icon getDisplayedIcon();

	/** @return the tool tip of the node under the mouse, null for none */
	public default String getToolTip(MouseEvent e)
	{
		return null;
	}
}
