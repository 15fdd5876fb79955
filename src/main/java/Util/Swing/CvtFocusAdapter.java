/*
 * Checks the temporary flag of each focus event and forwards only permanent gains and losses to
 * two empty hooks that subclasses override.
 */
package Util.Swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener that ignores temporary focus changes (a menu or another window taking the focus
 * for a while): only permanent gains and losses reach focusReallyGain and focusReallyLost.
 */
public class CvtFocusAdapter extends FocusAdapter
{
	@Override
	public void focusGained(FocusEvent e)
	{
		// A temporary change is normally followed by its reverse, for example when a popup closes,
		// so acting on it would react twice.
		if (!e.isTemporary())
		{
			focusReallyGain(e);
		}
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		if (!e.isTemporary())
		{
			focusReallyLost(e);
		}
	}

	/**
	 * Empty by default; a subclass overrides only the hook it needs.
	 */
	public void focusReallyGain(FocusEvent e)
	{
	}

	public void focusReallyLost(FocusEvent e)
	{
	}
}
