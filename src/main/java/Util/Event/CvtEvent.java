/*
 * Reads modifier and popup state from mouse events the same way on every platform. The system name
 * is checked once, when the class loads.
 */
package Util.Event;

import java.awt.event.MouseEvent;

/**
 * Platform-independent reading of mouse events.
 */
public class CvtEvent
{
	private static final boolean MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	/**
	 * True when the mouse event comes with the Control key, or the Command key on macOS.
	 */
	public static boolean isCtrlDown(MouseEvent e)
	{
		return e.isControlDown() || (MAC && e.isMetaDown());
	}

	/**
	 * True when the event opens a contextual menu on this platform (on press or on release,
	 * depending on the platform).
	 */
	public static boolean isPopupTrigger(MouseEvent e)
	{
		return e.isPopupTrigger();
	}
}
