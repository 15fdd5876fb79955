package Util.Swing;

import javax.swing.Icon;

/**
 * Contract for panels shown as tabs: a title key, an icon, enabling, and a check for held data.
 */
public interface ICvtTabbedablePanel
{
    /**
     * Returns the 'key' for the title to be used in for example a tabbed panel.
     */
    public String getKeyTitle();
    /**
     * Sets the 'key' for the title to be used in for example a tabbed panel.
     */
    public void setKeyTitle(String s);

    /**
     * Returns the icon to be used in for example a tabbed panel.
     */
    public Icon getIcon();
    /**
     * Sets the icon to be used in for example a tabbed panel.
     */
    public void setIcon(Icon c);

    public void setEnabled(boolean enabled);

    /**
     * Returns true if the panel is not empty.
     */
    public boolean containsData();

    /**
     * Returns false unless an implementation overrides it.
     */
    public default boolean isRightAlignTabbedPanel()
    {
        return false;
    }
}
