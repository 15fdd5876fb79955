/*
 * Scroll pane that stores a title key and an icon for tab display. Its containsData looks at the
 * scrolled view, so a scrolled tab panel decides for itself.
 */
package Util.Swing;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JScrollPane;

/**
 * Scroll pane shown as a tab: it carries the resource key of its title and its icon.
 */
public class CvtJScrollPane extends JScrollPane implements ICvtTabbedablePanel
{
	protected String _keyTitle;
	protected Icon _icon;

	public CvtJScrollPane(Component view)
	{
		super(view);
	}

	/**
	 * The scrolled component.
	 */
	public Component getComponent()
	{
		// This is null when the viewport has no view.
		return getViewport().getView();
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
	 * A scrolled tab panel answers for itself; any other view counts as data.
	 */
	@Override
	public boolean containsData()
	{
		Component view = getComponent();
		if (view instanceof ICvtTabbedablePanel)
		{
			return ((ICvtTabbedablePanel) view).containsData();
		}
		// An empty viewport means no data.
		return view != null;
	}
}
