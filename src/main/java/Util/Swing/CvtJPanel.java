/*
 * JPanel subclass that defaults to its own GridBagLayout. It adds two helpers: one finds the
 * containing window and one sets a predefined cursor from its int type.
 */
package Util.Swing;

import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel of the workshop. Without a layout it lays its children out with a GridBagLayout, to be
 * filled with GBC constraints.
 */
public class CvtJPanel extends JPanel
{
	public CvtJPanel()
	{
		// Each panel gets a new GridBagLayout instance, because a layout holds the constraints of
		// its own container.
		this(new GridBagLayout());
	}

	public CvtJPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * The window holding this panel, or null while the panel is not in one.
	 */
	public Window getParentWindow()
	{
		return SwingUtilities.getWindowAncestor(this);
	}

	/**
	 * Shows the predefined cursor of the type (Cursor.WAIT_CURSOR, Cursor.DEFAULT_CURSOR...).
	 */
	public void setCursor(int type)
	{
		// This overloads Component.setCursor(Cursor); the int selects a cursor through
		// Cursor.getPredefinedCursor.
		setCursor(Cursor.getPredefinedCursor(type));
	}
}
