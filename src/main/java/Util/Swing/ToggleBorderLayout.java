package Util.Swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A layout which displays an on/off toggle button within a bordered
 * sub-window.  The button is placed at the top left, overlapping the
 * upper half of the sub-window.
 * The sub-window occupies the rest of the available space.  The button
 * can be toggled to 'unlock' the rest of the userspace.
 */
@Deprecated
public class ToggleBorderLayout
    implements LayoutManager
{
    public static final int ETCHED_BORDER = 0;
    /**
     * Only ETCHED_BORDER (0) is tested; any other value gives the titled border.
     */
    public static final int TITLED_BORDER = 1;

    /**
     * Perform configuration of a ToggleBorderLayout-managed container.
     *
     * @param target Container that will apply this layout.
     * @param button A JToggleButton to place at the top of the layout.
     * @param other A component or container to place beneath the first.
     */
    public static void configure(Container target,
                                 JToggleButton button, JComponent other,
                                 int borderType)
    {
        // No listener is added, so the other component's enabled state is left unchanged.
        configureEX(target, button, other, borderType, false);
    }
    /**
     * Perform configuration of a ToggleBorderLayout-managed container.
     *
     * @param target Container that will apply this layout.
     * @param button A JToggleButton to place at the top of the layout.
     * @param other A component or container to place beneath the first.
     * @param exadds True - add an ItemListener to the button for enabling the
     * "other" item.
     */
    public static void configureEX(final Container target,
                                   final JToggleButton button,
                                   final JComponent other,
                                   int borderType, boolean exadds)
    {
        ItemListener extra = null;
        if(exadds)
        {
            extra = new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Reads the button's current selection rather than the event's, so every state
                    // change re-syncs the other component.
                    other.setEnabled(button.isSelected());
                }
            };
        }
        configureEX(target, button, other, borderType, extra);
    }
    /**
     * Perform configuration of a ToggleBorderLayout-managed container.
     *
     * @param target Container that will apply this layout.
     * @param button A JToggleButton to place at the top of the layout.
     * @param other A component or container to place beneath the first.
     * @param extra An extra ItemListener to add to the button after
     * configuring.
     */
    public static void configureEX(Container target,
                                   final JToggleButton button,
                                   final JComponent other,
                                   int borderType,
                                   ItemListener extra)
    {
        // The wrapper is a CvtJPanel only when other is one; otherwise it is a plain JPanel.
        JPanel pOther = null;
        if(other instanceof CvtJPanel)
        {
            pOther = new CvtJPanel(new BorderLayout());
        }
        else
        {
            pOther = new JPanel(new BorderLayout());
        }

        if(0 == borderType)
        {
            // Top padding is 10 against 5 on the other sides. This padding is the same for both
            // border types.
            pOther.setBorder(BorderFactory.createCompoundBorder(
                                 BorderFactory.createEtchedBorder(),
                                 BorderFactory.createEmptyBorder(10, 5, 5, 5)));
        }
        else
        {
            pOther.setBorder(BorderFactory.createCompoundBorder(
                                 BorderFactory.createTitledBorder(""),
                                 BorderFactory.createEmptyBorder(10, 5, 5, 5)));
        }
        pOther.add(other);

        // All existing children of target are removed. This method does not set the layout
        // manager; the caller must install a ToggleBorderLayout on target.
        target.removeAll();

        // Adding the button first gives it the lower index, so it paints above the wrapper it
        // overlaps. The non-button children stack below it in index order.
        target.add(button);
        target.add(pOther);


        // The sync runs before the listener is added, and the listener then follows later changes.
        // With a null listener the enabled state is never synced.
        if(extra != null)
        {
            // Sync other's status to button's status.
            other.setEnabled(button.isSelected());
            button.addItemListener(extra);

        }
    }
    /**
     * Same as configure(Container, JToggleButton, JComponent, ToggleBorderLayout.ETCHED_BORDER)
     * @see ToggleBorderLayout#configure(Container, JToggleButton, JComponent, int)
     */
    public static void configure(Container target,
                                 JToggleButton button, JComponent other)
    {
        ToggleBorderLayout.configure(target, button, other, ETCHED_BORDER);
    }
    /**
     * The layout reads children from the container at layout time, so adding and removing only
     * log.
     */
    public void addLayoutComponent(String name, Component comp)
    {
        System.out.println("ToggleBorderLayout::addLayoutComponent("
                           + name + ", "
                           + comp.getClass().getName() + ")");
    }

    public void removeLayoutComponent(Component comp)
    {
        System.out.println("ToggleBorderLayout::removeLayoutComponent("
                           + comp.getClass().getName() + ")");
    }

    /**
     * The first visible JToggleButton adds half its height, and its width plus 10. Every other
     * visible child adds its full height. Example: a 80x20 button and a 200x100 panel with zero
     * insets give 200x110.
     */
    public Dimension preferredLayoutSize(Container target)
    {
        Dimension dim;
        synchronized(target.getTreeLock())
        {
            dim = new Dimension(0, 0);
            int nmembers = target.getComponentCount();
            // Only the first visible toggle button gets the half-height rule; later ones count as
            // ordinary children.
            boolean first = false;
            for(int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);
                if(m.isVisible())
                {
                    Dimension d = m.getPreferredSize();
                    if((m instanceof JToggleButton) && !first)
                    {
                        dim.width = Math.max(dim.width, d.width + 10);
                        dim.height += d.height / 2;
                        first = true;
                    }
                    else
                    {
                        dim.width = Math.max(dim.width, d.width);
                        dim.height += d.height;
                    }
                }
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
        }
        return dim;
    }

    /**
     * Same rules as preferredLayoutSize, but using minimum sizes.
     */
    public Dimension minimumLayoutSize(Container target)
    {
        Dimension dim;
        synchronized(target.getTreeLock())
        {
            dim = new Dimension(0, 0);
            int nmembers = target.getComponentCount();
            boolean first = false;
            for(int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);
                if(m.isVisible())
                {
                    Dimension d = m.getMinimumSize();
                    if((m instanceof JToggleButton) && !first)
                    {
                        dim.width = Math.max(dim.width, d.width + 10);
                        dim.height += d.height / 2;
                        first = true;
                    }
                    else
                    {
                        dim.width = Math.max(dim.width, d.width);
                        dim.height += d.height;
                    }
                }
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
        }
        return dim;
    }
    public void layoutContainer(Container target)
    {
        synchronized(target.getTreeLock())
        {
            Insets insets = target.getInsets();
            int maxwidth = target.getSize().width - (insets.left + insets.right);
            int nmembers = target.getComponentCount();
            int y = insets.top;

            int idx = -1;
            // Picks the last JToggleButton by index, visible or not; idx stays -1 when there is
            // none.
            for(int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);
                if(m instanceof JToggleButton)
                {
                    idx = i;
                }
            }
            if(idx != -1)
            {
                Component m = target.getComponent(idx);
                Dimension d = m.getPreferredSize();
                m.setSize(d.width, d.height);
                // Only half the button's height is skipped, so the next child starts at the
                // button's middle and the button overlaps that child's upper part.
                y += d.height / 2;
                // Placed 5 pixels in from the left inset, at its preferred size.
                m.setLocation(insets.left + 5, insets.top);
            }

            for(int i = 0; i < nmembers; i++)
            {
                Component m = target.getComponent(i);
                if(m.isVisible() && i != idx)
                {
                    Dimension d = m.getPreferredSize();
                    // Every other visible child spans the full inner width at its preferred
                    // height. Spare height is left empty, and nothing is shrunk to fit.
                    m.setSize(maxwidth, d.height);
                    m.setLocation(insets.left, y);
                    y += d.height;
                }
            }
        }
    }
}
