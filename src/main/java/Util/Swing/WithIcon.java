/*
 * Implemented by values that supply an icon to draw beside their text.
 */
package Util.Swing;

import javax.swing.Icon;

/**
 * A value that gives the icon shown beside its text in a combo.
 */
public interface WithIcon
{
	public Icon getIcon();
}
