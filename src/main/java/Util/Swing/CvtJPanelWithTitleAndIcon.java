/*
 * Panel that stores a title resource key and an icon for tab display. It passes language refreshes
 * to its direct children and reports whether it holds data by inspecting those children.
 */
package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.Icon;

/**
 * Panel shown as a tab: it carries the resource key of its title and its icon.
 */
public class CvtJPanelWithTitleAndIcon extends CvtJPanel implements ICvtTabbedablePanel, LanguageChangeListener
{
	/**
	 * This is a resource key, not display text, and it stays null until setKeyTitle is called.
	 */
	protected String _keyTitle;
	protected Icon _icon;

	public CvtJPanelWithTitleAndIcon()
	{
		super();
	}

	public CvtJPanelWithTitleAndIcon(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public String getKeyTitle()
	{
		return _keyTitle;
	}

	@Override
	public void setKeyTitle(String s)
	{
		_keyTitle = s;
	}

	@Override
	public Icon getIcon()
	{
		return _icon;
	}

	@Override
	public void setIcon(Icon c)
	{
		_icon = c;
	}

	/**
	 * Refreshes the direct children that follow the language.
	 */
	@Override
	public void refreshUI()
	{
		// Only direct children are visited; deeper components are reached only when a child
		// forwards refreshUI itself.
		for (Component component : getComponents())
		{
			if (component instanceof LanguageChangeListener)
			{
				((LanguageChangeListener) component).refreshUI();
			}
		}
	}

	/**
	 * A child that is not a tab panel counts as data; tab panel children answer for themselves.
	 */
	@Override
	public boolean containsData()
	{
		boolean containsData = false;
		for (Component component : getComponents())
		{
			// The first child that is not a tab panel ends the loop with true, so a label among
			// empty tab panels makes the result true.
			if (!(component instanceof ICvtTabbedablePanel))
			{
				return true;
			}
			containsData |= ((ICvtTabbedablePanel) component).containsData();
		}
		// A panel with no children, or with only empty tab panels, gives false.
		return containsData;
	}
}
