/*
 * Panel editing process-output blocs through OModelTableBlocProcessOutput2 shown in a
 * grouped-column table. It also listens to the document's logical manager and rebuilds the table
 * structure when logicals of data type 89 are added, removed or modified. refreshDoc moves the
 * listener from the old document to the new one before the base refresh and the rebuild.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Doc.Blocs.OToolBlocProcessOutput;

public class OPanelEditBlocProcessOutput extends PanelEditLogWithUsers implements LogListener {

    /**
     * Document whose logical manager currently has this panel registered; it is kept so the
     * listener can be removed when the document changes.
     */
    private Document _doc;

    public OPanelEditBlocProcessOutput(Appl appl) {
        super(appl);
        _icon = OToolBlocProcessOutput.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    public OPanelEditBlocProcessOutput(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
        _icon = OToolBlocProcessOutput.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocProcessOutput2(m_appl);
    }

    /**
     * Fires a structure change, so the table re-reads its columns and not only its rows.
     */
    public void rebuildModel() {
        OModelTableBlocProcessOutput2 model = (OModelTableBlocProcessOutput2) getModel();
        model.fireTableStructureChanged();
    }

    @Override
    protected CvtJXTableLog createTable(ModelTableLogDocListener tableModel) {
        CvtJXTableLogWithGroupedCol table = new CvtJXTableLogWithGroupedCol((OModelTableBlocProcessOutput2) tableModel);
        // Group headers stay visible even with a single group, but a group holding only one column
        // is hidden.
        table.setHideGroupsIfOnlyOneGroup(false);
        table.setHideGroupsIfOnlyOneCol(true);
        return table;
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return null;
    }

    /**
     * Unregistering from the previous document first means events from it no longer trigger
     * rebuilds. The rebuild runs after the base refresh, once the new document is in place.
     */
    @Override
    protected void refreshDoc(Document doc) {
        if (_doc != null)
            _doc.getLogicalManager().removeLogicalListener(this);
        _doc = doc;
        if (_doc != null)
            _doc.getLogicalManager().addLogicalListener(this);
        super.refreshDoc(doc);
        rebuildModel();
    }

    /**
     * Returns true as soon as any event in the batch concerns a type-89 logical, so one match
     * rebuilds once for the whole batch.
     */
    private boolean rebuildIfFlow(LogEvent... evts) {
        for (LogEvent evt : evts) {
            Logical log = evt.getLogical();
            if (log.getDataType() == 89)
                return true;
        }
        return false;
    }

    @Override
    public void added(LogEvent... evts) {
        if(rebuildIfFlow(evts))
            rebuildModel();
    }

    @Override
    public void removed(LogEvent... evts) {
        if(rebuildIfFlow(evts))
            rebuildModel();
    }

    @Override
    public void modified(LogEvent... evts) {
        if(rebuildIfFlow(evts))
            rebuildModel();
    }

    /**
     * Type-level notifications rebuild only for type 89.
     */
    @Override
    public void modified(int type) {
        if (type == 89)
            rebuildModel();
    }

    @Override
    public void structureChange(int type) {
        if (type == 89)
            rebuildModel();
    }

    /**
     * Notifications sent before a change are ignored; the rebuild waits for the matching
     * after-change event.
     */
    @Override
    public void willBeAdded(LogEvent... evt) {
    }

    @Override
    public void willBeRemoved(LogEvent... evt) {
    }

    @Override
    public void willBeModified(LogEvent... evt) {
    }
}
