/*
 * Keeps a pool of toggle buttons in a tool bar that cannot float. All of them share one
 * ButtonGroup, so selecting one clears the others. Buttons are added once, then relabelled, shown
 * by count and selected by index.
 */
package Cvt.Ctrl;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Bar of toggle buttons, one selected at a time (one a document). Buttons made are kept and the
 * extra ones hidden.
 */
public class CvtToggleBar extends JToolBar
{
	static final long serialVersionUID = 1L;

	private final ButtonGroup _group = new ButtonGroup();

	public CvtToggleBar()
	{
		setFloatable(false);
	}

	public void addButton(JToggleButton button)
	{
		_group.add(button);
		add(button);
	}

	public int getCreatedButtonsCount()
	{
		return getComponentCount();
	}

	public void setButtonText(int index, String text)
	{
		((JToggleButton) getComponent(index)).setText(text);
	}

	/** Shows the first count buttons and hides the others. */
	public void showButtons(int count)
	{
		// With 5 buttons and count 3, buttons 0 to 2 are shown and 3 to 4 are hidden; revalidate
		// lays the bar out again because visibility changes the layout.
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setVisible(i < count);
		revalidate();
		repaint();
	}

	/** Selects a button, none for an index out of the bar. */
	public void setCurrent(int index)
	{
		if (index >= 0 && index < getComponentCount())
			((JToggleButton) getComponent(index)).setSelected(true);
		else
			_group.clearSelection();
	}
}
