/*
 * Renames a graphic group through a modal dialog as an undoable command. The group either comes
 * from the constructor or is found in the selection. firstdo finds the group, loads its current
 * name into the shared dialog, shows the dialog, reads back the new name and applies it through
 * redo. undo and redo each write one stored name, recompute resources, repaint the group and any
 * enclosing glue, mark the document modified and refresh. One dialog is kept in static fields and
 * is rebuilt when the application's refresh code or the current modal window changes.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditGroup;
import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.List;

public class CmdEditGroup extends AbstractContextualCommand implements ContextualCommand {

    protected ToolGroup _toolGroup;

    // old and new names
    protected String _oldName;

    protected String _newName;

    public CmdEditGroup(Document doc) {
        super(doc);
    }

    public CmdEditGroup(Document doc, ToolGroup toolGroup) {
        super(doc);
        _toolGroup = toolGroup;
    }

    /**
     * Shared by every instance, so a single dialog is reused from one command to the next.
     */
    private static BoxEditGroup	__dlg = null;
    private static int			__codeRefresh = -1;
    /**
     * Builds a new dialog when none exists, when the application's refresh code differs from the
     * one saved at creation, or when the current modal window is no longer its parent, so the
     * dialog always opens over the active modal.
     */
    private final BoxEditGroup	getDlg(){
    	Appl	appl = _doc.getAppl();
    	Window	currentModal = appl.getCurrentModal();
    	if(	__dlg == null || appl.getCodeRefresh()!=__codeRefresh ||
    		__dlg.getParentWindow() != currentModal){
    		__dlg = new BoxEditGroup(currentModal);
    		__dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    		__codeRefresh = appl.getCodeRefresh();
    	}
    	return __dlg;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * Looks only inside glue items and returns the first ToolGroup found in a glue's glued list; a
     * ToolGroup given directly in the list is not returned here. A glue whose glued list is null
     * is skipped, and null is returned when no glue holds a group.
     */
    private ToolGroup getToolGroup(List<ToolGraph> toolgraphs) {
        for (ToolGraph tg : toolgraphs) {
            if (tg instanceof ToolGlue) {
                ToolGlue glue = (ToolGlue)tg;
                List<ToolGraph> tgs = glue.getGluedList();
                if (tgs != null) {
                    for (ToolGraph toolGraph : tgs) {
                        if (toolGraph instanceof ToolGroup) {
                            return (ToolGroup)toolGraph;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs only when no group was passed to the constructor: the first listed item is used if it
     * is a group, otherwise the glues are searched.
     */
    protected void initFromSelection() {
        if (_toolGroup == null) {
            populateGraphListIfEmpty();
            // If the list is still null or empty after populateGraphListIfEmpty, there is nothing
            // to rename and the command is flagged as having no effect.
            if (_graphsList == null || _graphsList.isEmpty()) {
                withoutEffect = true;
                return;
            }
            ToolGraph first = _graphsList.get(0);
            if (first instanceof ToolGroup) {
                _toolGroup = (ToolGroup)first;
            } else {
                _toolGroup = getToolGroup(_graphsList);
            }
            if (_toolGroup == null) {
                CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                                ResCvt.getString("DLG_MSG_VIEW_NO_GROUP"),
                                                ResCvt.getString("GLOBAL_WARNING"), 0);
                withoutEffect = true;
                return;
            }
        }
    }

    @Override
    public void firstdo() {
        initFromSelection();
        // initFromSelection can return with no group, and the dialog cannot be filled without one.
        if (_toolGroup == null) {
            withoutEffect = true;
            return;
        }

        BoxEditGroup dlg = getDlg();
        toDlg(dlg);
        // Cancelling the dialog leaves the group untouched, so the command is simply flagged as
        // having no effect.
        if (dlg.DoModal() == false) {
            withoutEffect = true;
            return;
        }
        if (fromDlg(dlg) == false) {
            withoutEffect = true;
            return;
        }
        // The first execution applies the new name through the same path that a later redo uses.
        redo();
    }

    // initialisations données dialogue
    protected void toDlg(BoxEditGroup dlg) {
        // One assignment both records the name that undo restores and seeds the dialog's field.
        _oldName = dlg._name = _toolGroup.getGroup().getName();
        dlg._toolGroup = _toolGroup;
    }

    /**
     * Always returns true, so firstdo aborts only when the dialog is cancelled.
     */
    protected boolean fromDlg(BoxEditGroup dlg) {
        // récupération des données de la dialogue
        _newName = dlg._name;
        return true;
    }

    @Override
    public void undo() {
        // The clip area is added both before and after the rename, so the region covered before
        // and after the change is repainted.
        addClipAreaWithGlue();
        _toolGroup.getGroup().setName(_oldName);
        _toolGroup.updateRessources(null);
        addClipAreaWithGlue();
        _doc.setModified(true);
        refresh();
    }

    @Override
    public void redo() {
        addClipAreaWithGlue();
        _toolGroup.getGroup().setName(_newName);
        _toolGroup.updateRessources(null);
        addClipAreaWithGlue();
        _doc.setModified(true);
        refresh();
    }

    @Override
    protected void refresh() {
        // When the group sits in a glue, the glue's position and resources are recomputed and its
        // area is added again before the base refresh, and then listeners are told that the group
        // on _page changed.
        if( _toolGroup.isInGlue() ){
            _toolGroup.getGlue().computePosition(0);
            _toolGroup.getGlue().updateRessources(null);
            addClipAreaWithGlue();
        }
        super.refresh();
        _doc.getGraphicManager().fireGraphChange(_page, _toolGroup);
    }

    /**
     * Adds the group's bounds and, when the group is inside a glue, the whole glue area.
     */
    protected void addClipAreaWithGlue() {
        addClipArea(_toolGroup.getBounds(true));
        if( _toolGroup.isInGlue() ){
            addClipArea(_toolGroup.getGlue());
        }
    }
}
