/*
 * Duplicates the selected links, states and barriers by copying them to the clipboard and pasting
 * them back with automatic renumbering and renaming. firstdo first filters the selection,
 * unselecting every other graphic. If nothing duplicable remains, it shows an error and stops; if
 * some items were dropped, it shows a warning and goes on. Undo and redo replay only the paste
 * command kept in _cmds.
 */
package Risk.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;

import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Res.ResRisk;

import Util.Swing.CvtOptionPane;

import java.util.List;

public class DCmdDuplicateNodes extends Command
{

    //==========================================================================
    //                           MEMBER
    //==========================================================================

    CmdArray _cmds = new CmdArray(getDoc());

    //==========================================================================
    //                           INSTANTIATION
    //==========================================================================

    public DCmdDuplicateNodes(Document doc)
    {
        super(doc);
    }

    /**
     * Exécute la commande.
     */
    @Override
    public void firstdo()
    {
        Document doc = getDoc();

        GraphManager grpMng = doc.getGraphicManager();
        List<ToolGraph> selectedGraphs = grpMng.getSelectedGraphs();

        boolean containsADuplicableData = false;
        boolean containsANonDuplicableData = false;

        // Example: two links and a text note give both flags true, so the note is unselected, a
        // warning is shown and the two links are duplicated.
        for(ToolGraph graph : selectedGraphs)
        {
            if(graph instanceof DToolLink || graph instanceof DToolState
                    || graph instanceof DToolBarrier)
                containsADuplicableData |= true;
            else
            {
                containsANonDuplicableData |= true;
                // Unselecting here keeps the following copy limited to duplicable graphics.
                grpMng.setSelected(graph, false);
            }
        }

        // Only non-duplicable items were selected, so nothing is left to copy.
        if(containsANonDuplicableData && !containsADuplicableData)
        {
            CvtOptionPane.showErrorDialog(getView(), ResRisk.getString("MENU_DUPLICATE_SELECTION_ERROR_ONLY_NON_DUPL"));
            withoutEffect = true;
            return;
        }
        else if(containsANonDuplicableData && containsADuplicableData)
            CvtOptionPane.showErrorDialog(getView(), ResRisk.getString("MENU_DUPLICATE_SELECTION_WARNING_NON_DUPL_ELEMENTS"));

        CmdClipboardCopy cmdCopy = new CmdClipboardCopy(doc);
        // The copy reads the current selection, which by now holds only links, states and
        // barriers.
        cmdCopy.firstdo();

        CmdPasteAndRenum cmdPaste = new CmdPasteAndRenum(doc);
        cmdPaste.setAutoRenumAndRename(true);
        cmdPaste.setChangeNameInDesc(true);
        cmdPaste.setUsedExistingLogWhenConflictsName(true);
        cmdPaste.setForceDataRenameable(true);
        // The paste is set to rename conflicting data automatically, also inside descriptions,
        // before it runs.
        cmdPaste.firstdo();
        // Only the paste is recorded, so undo and redo touch nothing but the pasted nodes.
        _cmds.add(cmdPaste);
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
