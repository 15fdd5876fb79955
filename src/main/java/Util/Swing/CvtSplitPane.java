package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JSplitPane;

/**
 * Specialized version of JSplitPane.
 */
public class CvtSplitPane
    extends JSplitPane
    implements ICvtTabbedablePanel, LanguageChangeListener
{
    /**
     * These shadow JSplitPane's constants of the same names and have the same values, so either
     * set can be passed as an orientation.
     */
    public final static int VERTICAL_SPLIT = 0, HORIZONTAL_SPLIT = 1;

    //----------------------------------------------
    protected String _keyTitle;
    protected Icon   _icon;

    //----------------------------------------------
    //---- Constructors ----------------------------
    @Override public void setEnabled(boolean e)
    {
        // Only direct children are updated. Components nested inside them change only if the child
        // passes the flag on itself.
        super.setEnabled(e);
        Component[] components = this.getComponents();
        for(Component component : components)
        {
            component.setEnabled(e);
        }
    }
    /**
     * Keeps JSplitPane's default orientation, which is a horizontal split.
     */
    public CvtSplitPane()
    {
        this.init();
    }
    public CvtSplitPane(int newOrientation)
    {
        super(newOrientation);
        this.init();
    }
    public CvtSplitPane(int newOrientation, boolean newContinuousLayout)
    {
        super(newOrientation);
        this.setContinuousLayout(newContinuousLayout);
        this.init();
    }
    public CvtSplitPane(int newOrientation,
                        Component newLeftComponent, Component newRightComponent)
    {
        super(newOrientation);
        // Without constraints JSplitPane fills the left or top slot first, then the right or
        // bottom one, so these two calls must stay in this order.
        this.add(newLeftComponent);
        this.add(newRightComponent);
        this.init();
    }
    public CvtSplitPane(int newOrientation, boolean newContinuousLayout,
                        Component newLeftComponent, Component newRightComponent)
    {
        super(newOrientation);
        this.setContinuousLayout(newContinuousLayout);
        this.add(newLeftComponent);
        this.add(newRightComponent);
        this.init();
    }
    /**
     * Hook that every constructor calls last, after the orientation and components are set. It
     * runs before subclass field initializers, so an override cannot rely on subclass fields.
     */
    protected void init()
    {
        // Initialize.
    }

    //---------------------------------------------------------------------------
    //---- Methods -------------------------------------------------------------
    //---------------------------------------------------------------------------

    /**
     * Returns the 'key' for the title to be used in for example a tabbed panel.
     */
    @Override public final String getKeyTitle()
    {
        return _keyTitle;
    }
    /**
     * Sets the 'key' for the title to be used in for example a tabbed panel.
     */
    @Override public final void setKeyTitle(String s)
    {
        _keyTitle = s;
    }

    /**
     * Returns the icon to be used in for example a tabbed panel.
     */
    @Override public final Icon getIcon()
    {
        return _icon;
    }
    /**
     * Sets the icon to be used in for example a tabbed panel.
     */
    @Override public final void setIcon(Icon c)
    {
        _icon = c;
    }

    /**
     * Refreshes the GUI.<br><br>
     *<small>Implementation of LanguageChangeListener.</small>
     */
    @Override public void refreshUI()
    {
        Component[] components = this.getComponents();
        for(Component component : components)
        {
            // Only direct children that implement LanguageChangeListener are refreshed; all other
            // children are skipped.
            if(component instanceof LanguageChangeListener)
            {
                ((LanguageChangeListener) component).refreshUI();
            }
        }
    }
    /**
     * Returns true if the panel is not empty.
     */
    @Override public boolean containsData()
    {
        // With no children the result is false. Children other than the left and right components,
        // such as the divider, are skipped. Any left or right component that is not an
        // ICvtTabbedablePanel makes the pane count as holding data at once.
        boolean containsData = false;
        for(int i = 0; i < this.getComponentCount(); i++)
        {
            Component component = this.getComponent(i);
            if(component != this.getLeftComponent() && component != this.getRightComponent())
            {
                continue;
            }
            if(!(component instanceof ICvtTabbedablePanel))
            {
                return true;
            }
            // The non-short-circuit |= still asks every remaining tabbed child, even after one has
            // reported data.
            containsData |= ((ICvtTabbedablePanel) component).containsData();
        }
        return containsData;
    }

    //----------------------------------------------------------------------------
    /**
     * Returns the position of the divider relative to the left edge of the split pane
     * with the orientation set to JSplitPane.HORIZONTAL_SPLIT.
     *
     * @return the location of the {@code JSplitPane}'s divider relative to the left edge
     */
    public int getDividerLocationFromLeft()
    {
        // The orientation is not checked; in either orientation this returns the same value as
        // getDividerLocation.
        return this.getDividerLocation();
    }
    /**
     * Returns the position of the divider relative to the top edge of the split pane
     * with the orientation set to JSplitPane.VERTICAL_SPLIT.
     *
     * @return the location of the {@code JSplitPane}'s divider relative to the top edge
     */
    public int getDividerLocationFromTop()
    {
        return this.getDividerLocation();
    }
    /**
     * Returns the position of the divider relative to the right edge of the split pane
     * with the orientation set to JSplitPane.HORIZONTAL_SPLIT.
     *
     * @return the location of the {@code JSplitPane}'s divider relative to the right edge
     */
    public int getDividerLocationFromRight()
    {
        // Width minus left inset, divider size and location. Example: width 500, left inset 0,
        // divider 10 and location 200 give 290. Before the pane has a size the width is 0 and the
        // result is negative.
        return this.getSize().width - this.getInsets().left
               - this.getDividerSize() - this.getDividerLocation();
    }
    /**
     * Returns the position of the divider relative to the bottom edge of the split pane
     * with the orientation set to JSplitPane.VERTICAL_SPLIT.
     *
     * @return the location of the {@code JSplitPane}'s divider relative to the bottom edge
     */
    public int getDividerLocationFromBottom()
    {
        // Vertical counterpart: height minus top inset, divider size and location.
        return this.getSize().height - this.getInsets().top
               - this.getDividerSize() - this.getDividerLocation();
    }

    //----------------------------------------------------------------------------
    /**
     * Sets the divider location (in pixels) with respect to the left
     * edge.
     * This is only useful if the orientation of this pane is
     * JSplitPane.HORIZONTAL_SPLIT.
     * <p>
     *
     * @param location an integer specifying a pixel location, relative
     *                 to the left edge of the pane.
     */
    public void setDividerLocationFromLeft(int location)
    {
        this.setDividerLocation(location);
    }
    /**
     * Sets the divider location (in pixels) with respect to the top
     * edge.
     * This is only useful if the orientation of this pane is
     * JSplitPane.VERTICAL_SPLIT.
     * <p>
     *
     * @param location an integer specifying a pixel location, relative
     *                 to the top edge of the pane.
     */
    public void setDividerLocationFromTop(int location)
    {
        this.setDividerLocation(location);
    }
    /**
     * Sets the divider location (in pixels) with respect to the right
     * edge.
     * This is only useful if the orientation of this pane is
     * JSplitPane.HORIZONTAL_SPLIT.
     * <p>
     *
     * @param location an integer specifying a pixel location, relative
     *                 to the right edge of the pane.
     */
    public void setDividerLocationFromRight(int location)
    {
        // Inverse of getDividerLocationFromRight, so the result depends on the current width. With
        // width 500, left inset 0 and divider 10, a location of 290 sets the divider to 200.
        // Before the pane is sized this yields a negative location.
        this.setDividerLocation(this.getSize().width - this.getInsets().left
                                - this.getDividerSize() - location);
    }
    /**
     * Sets the divider location (in pixels) with respect to the bottom
     * edge.
     * This is only useful if the orientation of this pane is
     * JSplitPane.VERTICAL_SPLIT.
     * <p>
     *
     * @param location an integer specifying a pixel location, relative
     *                 to the bottom edge of the pane.
     */
    public void setDividerLocationFromBottom(int location)
    {
        // Vertical counterpart, based on the current height and top inset.
        this.setDividerLocation(this.getSize().height - this.getInsets().top
                                - this.getDividerSize() - location);
    }
}
