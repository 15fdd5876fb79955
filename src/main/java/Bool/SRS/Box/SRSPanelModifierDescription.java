/*
 * Builds the description tab from six labelled multi-line text areas. They are bound to the
 * logical's "loc", "unit", "func", "Desc", "source" and "cmt" properties. Each one spans two
 * columns and takes its own row, with y incremented after every add.
 */
package Bool.SRS.Box;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;

import SIL.Res.ResSIL;

public class SRSPanelModifierDescription extends PanelLogModifierWithDelegates {

    @Override
    public void doCreate() {
        LogModifierFactory factory = new LogModifierFactory(this);
        int y = 0;
        factory.addWithLbl(this, new JTALogModifier("loc", 2),
                "DLG_SIF_LOC", "DLG_SIF_LOC_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier("unit", 2),
                "DLG_SIF_UNIT", "DLG_SIF_UNIT_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier("func", 4),
                "DLG_SIF_FUNC", "DLG_SIF_FUNC_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier("Desc", 8),
                "SRS_DESCRIPTION", "DLG_SIF_DESCRIPTION_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier("source", 4),
                "DLG_SIF_SOURCE", "DLG_SIF_SOURCE_TOOLTIP", 0, y++, 2, 1);
        factory.addWithLbl(this, new JTALogModifier("cmt", 8),
                "DLG_SIF_CMT", "DLG_SIF_CMT_TOOLTIP", 0, y++, 2, 1);

        // Runs only after all six areas are added; getTitle supplies the tab label SRSPanel uses.
        doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return ResSIL.getString("DLG_SIF_DESCRIPTION_TITLE");
    }
}
