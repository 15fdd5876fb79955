/*
 * Implemented by values that supply their own tooltip text when shown.
 */
package Util.Swing;

/**
 * A value that gives its own tooltip to the combos and tables that show it.
 */
public interface WithToolTip
{
	public String getToolTip();
}
