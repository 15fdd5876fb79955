/*
 * Static helper that builds a left-aligned, gapless row of buttons from actions, with a spacer for
 * each null action.
 */
package Util.Swing;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Building of common panels.
 */
public class SwingUtils
{
	/**
	 * A row of tool bar buttons, one per action (square buttons for the actions with an icon); a
	 * null action leaves a gap.
	 */
	public static JPanel createButtonsPanel(Action... actions)
	{
		// A zero gap between buttons lets them touch like a tool bar.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		int size = ToolBarButtonUtils.getDefaultButtonHeight();
		for (Action action : actions)
		{
			if (action == null)
			{
				// The spacer is half a button height wide.
				panel.add(Box.createHorizontalStrut(size / 2));
				continue;
			}
			JButton button = new JButton(action);
			// the icon stands for the action, its name goes to the tooltip
			if (button.getIcon() != null)
			{
				button.setHideActionText(true);
				// A tooltip already set by the action is kept; the name is used only when there is
				// none.
				if (button.getToolTipText() == null)
					button.setToolTipText((String) action.getValue(Action.NAME));
				ToolBarButtonUtils.configureSize(button, size, size);
			}
			// Buttons that cannot take focus leave focus where it was when clicked.
			button.setFocusable(false);
			panel.add(button);
		}
		return panel;
	}
}
