/*
 * Removes one barrier node, given either as its graphic or as its logical, with the other side
 * looked up through the mediator. firstdo can first link every previous node to every next node.
 * It then selects only the barrier and deletes it through a clipboard delete, and finally deletes
 * the barrier law if no user references it. Each sub-command is run and added to _cmds in that
 * order, so undo and redo replay them as a group.
 */
package Risk.Cmd;

import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;

import java.util.Collection;
import java.util.List;

public class DCmdRemoveBarrier extends AbstractContextualCommand implements ContextualCommand
{

    //==========================================================================
    //                           MEMBER
    //==========================================================================

    private DToolBarrier _srcToolBarrier;
    private DLogBarrierNode _srcLogBarrier;
    /**
     * Stores the sub-commands in the order they ran: the new links, then the delete, then the
     * optional law deletion.
     */
    private CmdArray _cmds = new CmdArray(_doc);
    /**
     * Defaults to false; call setAutoReconnect(true) before firstdo to bridge the gap the barrier
     * leaves.
     */
    private boolean _autoReconnect;

    //==========================================================================
    //                           INSTANTIATION
    //==========================================================================

    public DCmdRemoveBarrier(Document doc, final DToolBarrier barrier)
    {
        super(doc);
        _srcToolBarrier = barrier;
        // These asserts are checked only when assertions are enabled.
        _srcLogBarrier = (DLogBarrierNode)_doc.getMediator().getLogical(barrier);
        assert _srcToolBarrier != null;
        assert _srcLogBarrier != null;
    }

    public DCmdRemoveBarrier(Document doc, final DLogBarrierNode barrier)
    {
        super(doc);
        _srcToolBarrier = (DToolBarrier)_doc.getMediator().getGraph(barrier);
        _srcLogBarrier = barrier;
        assert _srcToolBarrier != null;
        assert _srcLogBarrier != null;
    }

    public void setAutoReconnect(boolean reconnect)
    {
        _autoReconnect = reconnect;
    }

    @Override
    public void firstdo()
    {
        // Neighbours are read before the delete runs.
        List<LogNode> prevNodes = _srcLogBarrier.getPreviousNodes();
        List<LogNode> nextNodes = _srcLogBarrier.getNextNodes();
        Mediator med = getDoc().getMediator();

        if(_autoReconnect)
        {
            // Every pair gets a link; for example, 2 previous and 3 next nodes give 6 new links,
            // each created through its own recorded command.
            for(LogNode prev : prevNodes)
            {
                for(LogNode next : nextNodes)
                {
                    // These casts assume that the mediator maps every neighbour to a ToolNode.
                    ToolNode leftTool = (ToolNode)med.getGraph(prev);
                    ToolNode rightTool = (ToolNode)med.getGraph(next);

                    DToolLink link = new DToolLink();
                    link.setParentDoc(_doc);
                    link.setParentPage(_doc.getCurrentPage());
                    link.setConnectAndAttach(leftTool, rightTool);
                    link.initialize();

                    CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
                    cmdCreateLink.firstdo();
                    _cmds.add(cmdCreateLink);
                }
            }
        }
        // The law is fetched before the barrier is deleted.
        ELogBarrierLaw eLogBarrierLaw = _srcLogBarrier.getBarrierLaw();

        // Clearing the selection makes the clipboard delete remove only this barrier.
        _doc.getGraphicManager().clearAllSelection();
        _doc.getGraphicManager().setSelected(_srcToolBarrier, true);

        CmdClipboardDelete cmdDel = new CmdClipboardDelete(_doc);
        cmdDel.firstdo();
        _cmds.add(cmdDel);

        // Supprime le ELogBarrierLaw s'il n'est plus utilisé
        if(eLogBarrierLaw != null)
        {
            //On vérifie que l'ELogBarrierLaw n'est plus utilisé
            Collection<WithBooleanReference> users =
                    BooleanReferenceUtils.getUsers(eLogBarrierLaw);

            // Users are counted after the delete, so the law is deleted only when nothing else
            // uses it.
            if(users.isEmpty())
            {
                CmdLogDataDel cmd =
                        new CmdLogDataDel(_doc,
                                _doc.getLogicalManager(), eLogBarrierLaw);
                cmd.firstdo();
                _cmds.add(cmd);
            }
        }
    }

    @Override
    public void undo()
    {
        _cmds.undo();
    }

    @Override
    public void redo()
    {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
}
