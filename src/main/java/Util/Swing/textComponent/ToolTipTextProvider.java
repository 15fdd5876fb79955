package Util.Swing.textComponent;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Gives the tooltip of a text component from the position of the mouse.
 */
public interface ToolTipTextProvider {

	/**
	 * @return the tooltip, or null for the component's own one
	 */
	public String getToolTipText(MouseEvent e);

	/**
	 * @return where to show the tooltip, or null for Swing's default place
	 */
	public Point getToolTipLocation(MouseEvent e);
}
