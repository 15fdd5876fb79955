/*
 * Edits the line drawing configuration of ToolLine items through a dialog. The constructors keep
 * only ToolLine items, and the one-argument constructor uses the current selection. firstdo stores
 * each line's current configuration, seeds the dialog with a clone of the first one and gives
 * every line its own clone of the result. undo and redo write the stored lists back by index,
 * repaint each line before and after, refresh and mark the document modified.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLine;
import Cvt.Util.Draw.BoxLinePaintConfig;
import Cvt.Util.Draw.LinePaintConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CmdGraphEditLine extends AbstractContextualCommand implements ContextualCommand {

    private List<LinePaintConfiguration> _oldConfigs;

    private List<LinePaintConfiguration> _newConfigs;

    public CmdGraphEditLine(Document doc, List<ToolGraph> tgs) {
        super(doc);
        // Non-line items are dropped here, so index i of _graphsList matches index i of both
        // configuration lists.
        _graphsList = new ArrayList<>();
        for (ToolGraph tg : tgs) {
            if (tg instanceof ToolLine) {
                _graphsList.add(tg);
            }
        }
    }

    public CmdGraphEditLine(Document doc, ToolGraph tg) {
        super(doc);
        _graphsList = new ArrayList<>();
        if (tg instanceof ToolLine) {
            _graphsList.add(tg);
        }
    }

    public CmdGraphEditLine(Document doc) {
        this(doc, doc.getGraphicManager().getSelectedGraphs());
    }

    @Override
    public void firstdo() {
        // An empty list means the selection held no lines, so the command has no effect.
        if (_graphsList == null || _graphsList.size() == 0) {
            withoutEffect = true;
            return;
        }
        _oldConfigs = new ArrayList<>();
        _newConfigs = new ArrayList<>();
        for (ToolGraph tg : _graphsList) {
            if (tg instanceof ToolLine) {
                ToolLine tl = (ToolLine)tg;
                _oldConfigs.add(tl.getConfiguration());
            }
        }

        BoxLinePaintConfig dlg = new BoxLinePaintConfig(_doc.getAppl().getFrame());
        // The dialog works on a clone of the first line's configuration, not on the line's own
        // object.
        dlg.setConfiguration(_oldConfigs.get(0).clone());
        if (dlg.DoModal() == false) {
            withoutEffect = true;
            return;
        }

        // Each line gets a separate clone, so no two lines share one configuration object.
        for (int i = 0; i < _graphsList.size(); i++) {
            _newConfigs.add(dlg.getConfiguration().clone());
        }

        redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo() {
        for (int i = 0; i < _graphsList.size(); i++) {
            ToolGraph tg = _graphsList.get(i);
            if (tg instanceof ToolLine) {
                ToolLine tl = (ToolLine)tg;
                // Bounds are added before and after the change, so both the old and the new
                // extents are repainted.
                addClipArea(tl.getBounds(true));
                tl.setConfiguration(_newConfigs.get(i));
                tl.updateRessources(null);
                addClipArea(tl.getBounds(true));
            }
        }
        refresh();
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        for (int i = 0; i < _graphsList.size(); i++) {
            ToolGraph tg = _graphsList.get(i);
            if (tg instanceof ToolLine) {
                ToolLine tl = (ToolLine)tg;
                addClipArea(tl.getBounds(true));
                // Restores by index from the configurations captured in firstdo.
                tl.setConfiguration(_oldConfigs.get(i));
                tl.updateRessources(null);
                addClipArea(tg.getBounds(true));
            }
        }
        refresh();
        _doc.setModified(true);
    }

}
