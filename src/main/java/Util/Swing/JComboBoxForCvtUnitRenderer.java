/*
 * Renders combo box entries as CvtUnit values, showing the unit symbol as the text and its
 * description as the tooltip; a null entry gives empty strings.
 */
package Util.Swing;

import Util.Math.CvtUnit;

public class JComboBoxForCvtUnitRenderer
    extends JComboBoxForEnumRenderer
{
    @Override protected String getText(Enum e)
    {
        if(e == null)
        {
            return "";
        }
        return ((CvtUnit) e).getSymbol();
    }
    @Override protected String getToolTip(Enum e)
    {
        if(e == null)
        {
            return "";
        }
        return ((CvtUnit) e).getDesc();
    }
}
