/*
 * Reads the check box icon from the current look and feel defaults each time it is called.
 */
package Util.Swing;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icon of the check boxes, for the check boxes the look and feel does not draw itself.
 */
public class CvtCheckBoxIcon
{
	/**
	 * The check box icon of the current look and feel.
	 */
	public static Icon getCheckBoxIcon()
	{
		// UIManager returns null when the look and feel has no Icon under this key.
		return UIManager.getIcon("CheckBox.icon");
	}
}
