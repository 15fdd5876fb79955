/*
 * Gives tool bar buttons one fixed size; the overloads narrow down from the look-and-feel height,
 * to a square side, to any width and height.
 */
package Util.Swing;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

/**
 * Sizes the buttons shown in tool bars.
 */
public class ToolBarButtonUtils
{
	/**
	 * Height of the tool bar buttons: the "ToolBar.Button.Height" of the look and feel settings,
	 * 28 when unset.
	 */
	public static int getDefaultButtonHeight()
	{
		int height = UIManager.getInt("ToolBar.Button.Height");
		// UIManager.getInt yields 0 when the key is missing or not an integer, and that case falls
		// back to 28.
		return height > 0 ? height : 28;
	}

	/**
	 * A square button of the default height.
	 */
	public static void configureSize(AbstractButton button)
	{
		configureSize(button, getDefaultButtonHeight());
	}

	/**
	 * A square button of this side.
	 */
	public static void configureSize(AbstractButton button, int size)
	{
		configureSize(button, size, size);
	}

	/**
	 * A button of this fixed size, its icon without margin.
	 */
	public static void configureSize(AbstractButton button, int width, int height)
	{
		Dimension size = new Dimension(width, height);
		// A zero margin leaves the whole button to its icon.
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setPreferredSize(size);
		button.setMinimumSize(size);
		// Preferred, minimum and maximum sizes are all set so that layouts which stretch or shrink
		// the button keep it at this size.
		button.setMaximumSize(size);
	}
}
