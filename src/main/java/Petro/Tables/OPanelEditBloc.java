/*
 * Editing panel built on OModelTableBloc, showing a list icon and offering no add action.
 * isTypeForMe defers to the model. isTypeForOnlyMe claims exactly data types 90, 70, 92 and 85.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

public class OPanelEditBloc extends PanelEditLogWithUsers {



    public OPanelEditBloc(Appl appl) {
        super(appl);
        _icon = ResIcon.getIcon("icon-list.gif");
    }

    public OPanelEditBloc(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
        _icon = ResIcon.getIcon("icon-list.gif");
    }

    @Override
    public boolean isTypeForMe(int dataType) {
        // The cast holds because createModelLog installs an OModelTableBloc.
        return ((OModelTableBloc)m_modelLog).isTypeForMe(dataType);
    }

    @Override
    public boolean isTypeForOnlyMe(int dataType) {
        return (dataType == 90 || dataType == 70
                || dataType == 92 || dataType == 85);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBloc(m_appl);
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return null;
    }

}
