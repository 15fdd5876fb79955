/*
 * A SIF editing panel on the shared log panel: it uses SModelTableSIF as its model, adjusts the
 * created table's header height, and returns null for both the delete and the switch action, so
 * neither is provided by this class.
 */
package SIL.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;

public class SPanelEditSIF extends PanelEditLogWithUsers {

    /**
     * Constructeur
     *
     * @param appli la fenetre principale
     */
    public SPanelEditSIF(Appl appli) {
        super(appli);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new SModelTableSIF(m_appl);
    }

    @Override
    protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
        CvtJXTableLog table = super.createTable(model);
        table.getTableHeader().adjustHeight();
        return table;
    }

    @Override
    protected GrifAbstractAction createDelAction() {
        return null;
    }

    @Override
    protected GrifAbstractAction createSwitchAction() {
        return null;
    }
}
