/*
 * Lays out the definition tab. It starts with three labelled multi-line text areas for the safe
 * state, its indicator and the demand source. Below them sits a compact grid holding the
 * request-mode combo and two value fields, each paired with a time-unit combo. Each control is
 * bound to a property key of the edited logical through LogModifierFactory. doCreateModifiers runs
 * after all of them are added.
 */
package Bool.SRS.Box;

import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Res.ResCvt;

import SIL.Doc.RequestModeType;

import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JPanel;

public class SRSPanelModifierDefinition extends PanelLogModifierWithDelegates {

    @Override
    public void doCreate() {
        LogModifierFactory factory = new LogModifierFactory(this);

        int y = 0;
        // Title position 1 applies to the three text areas; it is reset to 0 before the combo
        // grid, so the two groups place their labels differently.
        factory.setTitlePos(1);
        factory.addWithLbl(this, new JTALogModifier("defState", 4), "SRS_DEF_SAFE_STATE",
                "SRS_DEF_SAFE_STATE_DESC", 0, y, 2, 1);
        // y steps by 2 after each text area, whereas yPst in the grid below steps by 1.
        y += 2;

        factory.addWithLbl(this, new JTALogModifier("defStateInd", 4), "SRS_DEF_SAFE_STATE_IND",
                "SRS_DEF_SAFE_STATE_IND_DESC", 0, y, 2, 1);
        y += 2;

        factory.addWithLbl(this, new JTALogModifier("srcDemand", 4), "SRS_SRC_DEMAND",
                "SRS_SRC_DEMAND_DESC", 0, y, 2, 1);
        y += 2;

        factory.setTitlePos(0);

        JPanel cbPanel = new CvtJPanel();
        int yPst = 0;

        factory.addWithLbl(cbPanel, new JComboEnumLogModifier("request", RequestModeType.values()),
                "DLG_SIF_REQUEST_MODE", "DLG_SIF_REQUEST_MODE_TOOLTIP", 0, yPst++);

        // Each value field shares its row with a unit combo in column 2; yPst advances only after
        // the combo so both stay on one row.
        factory.addWithLbl(cbPanel, new JTFLogModifierString("exppst"),
                "SRS_PST_REQUIRED", "SRS_PST_REQUIRED_DESC", 0, yPst);
        factory.add(cbPanel, new JComboEnumLogModifier("exppstTimes", TimeUnit.getSmallUnits()), 2, yPst++);

        factory.addWithLbl(cbPanel, new JTFLogModifierString("acqpst"),
                "SRS_PST_ACQUIRED", "SRS_PST_ACQUIRED_DESC", 0, yPst);
        factory.add(cbPanel, new JComboEnumLogModifier("acqpstTimes", TimeUnit.getSmallUnits()), 2, yPst);

        add(cbPanel, new GBC(0, y).setWeight(0, 0).setFill(2));
        // The weight-20 spacer in column 1 absorbs extra width beside cbPanel, and the fully
        // weighted empty panel below pushes everything to the top.
        add(new JPanel(), new GBC(1, y++).setWeight(20, 0).setFill(2));
        add(new JPanel(), new GBC(0, y, 2, 1).setAnchor(18).setFill(1).setWeight(100, 100));

        doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return ResCvt.getString("GLOBAL_DEFINITION");
    }
}
