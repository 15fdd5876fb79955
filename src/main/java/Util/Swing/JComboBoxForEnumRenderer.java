/*
 * Renders enum values in a combo box list. The base renderer sets colours and selection state,
 * then the label's text and tooltip are replaced by getText and getToolTip, which subclasses
 * override. Values that implement WithIcon also get their icon.
 */
package Util.Swing;

import Util.EnumWithDesc;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class JComboBoxForEnumRenderer
    extends BasicComboBoxRenderer
{
    @Override public Component getListCellRendererComponent(JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        JLabel renderedcomp = (JLabel) super.getListCellRendererComponent(list, value, index,
                              isSelected, cellHasFocus);
        Enum enm = (Enum) value;

        String text = this.getText(enm);
        String tooltip = this.getToolTip(enm);

        renderedcomp.setText(text);
        renderedcomp.setToolTipText(tooltip);
        // The list's own tooltip is set as well, so it ends up holding the tooltip of the last
        // cell rendered.
        list.setToolTipText(tooltip);

        if(enm instanceof WithIcon)
        {
            renderedcomp.setIcon(((WithIcon) enm).getIcon());
        }

        return renderedcomp;
    }
    protected String getText(Enum e)
    {
        if(e == null)
        {
            return "";
        }
        if(e instanceof EnumWithDesc)
        {
            return ((EnumWithDesc) e).getDesc();
        }
        return e.name();
    }
    /**
     * Values without WithToolTip fall back to the display text, so null gives an empty tooltip.
     */
    protected String getToolTip(Enum e)
    {
        if((e != null) && (e instanceof WithToolTip))
        {
            return ((WithToolTip) e).getToolTip();
        }
        return this.getText(e);
    }
}
