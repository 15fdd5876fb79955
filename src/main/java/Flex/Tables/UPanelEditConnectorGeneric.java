/*
 * Connector edit panel that fills its table through UModelTableConnectorGeneric and offers no add
 * action, so connectors cannot be created from this panel.
 */
package Flex.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

/**
 * Table générique pour le panel d'édition dédié aux connecteurs
 *
 */
public class UPanelEditConnectorGeneric extends PanelEditLogWithUsers {
    public UPanelEditConnectorGeneric(Appl appl) {
        super(appl);
        // Only the single-argument constructor sets the list icon; the three-argument one keeps
        // whatever icon the parent constructor leaves.
        _icon = ResIcon.getIcon("icon-list.gif");
    }
    public UPanelEditConnectorGeneric(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
    }

    /** @see PanelEditLogWithUsers#createModelLog() */
    @Override
    protected void createModelLog() {
        m_modelLog = new UModelTableConnectorGeneric(m_appl);
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return null;
    }
}
