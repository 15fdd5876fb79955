/*
 * Undoably resizes the remark boxes of items. firstdo takes the selected items, or every item on
 * the page when nothing is selected, and records the current user size of each WithRmk item. It
 * then asks the subclass, through preProcess and getNewDimension, for the new sizes, applies them
 * and may run a page-organise command. undo and redo apply one of the two size maps and replay
 * that layout command in mirrored order. The _rmk2 flag chooses, in every accessor, between the
 * first and the second remark.
 */
package Cvt.Cmd;

import Bool.Doc.DescRectAbstract;

import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.ToolGlueSubTree;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class CmdEditRmkDimensionAbstract extends AbstractContextualCommand {

    /**
     * Keyed by item; this key set is also what preProcess and the loop over new sizes iterate.
     */
    private Map<WithRmk, Dimension> _oldDims = new HashMap<>();

    private Map<WithRmk, Dimension> _newDims = new HashMap<>();

    private TCmdOrganisePage _layoutCmd = null;

    /**
     * Fixed at construction; getRmk, getRmkProperty and getRmkConfigKey all branch on it.
     */
    private final boolean _rmk2;

    public CmdEditRmkDimensionAbstract(Document doc) {
        this(doc,false);
    }

    public CmdEditRmkDimensionAbstract(Document doc, boolean rmk2) {
        super(doc);
        _rmk2 = rmk2;
    }

    protected final DescRectAbstract getRmk(WithRmk node) {
        if ( _rmk2 ) {
            return node.getRmk2();
        } else {
            return node.getRmk();
        }
    }

    protected final String getRmkProperty(WithRmk node) {
        if ( _rmk2 ) {
            return node.getRmk2Property();
        } else {
            return node.getRmkProperty();
        }
    }

    protected final int getRmkConfigKey(WithRmk node) {
        if ( _rmk2 ) {
            return node.getRmk2ConfigKey();
        } else {
            return node.getRmkConfigKey();
        }
    }


    @Override
    public void firstdo() {
        populateGraphListIfEmpty();
        // An empty selection falls back to every item on the page.
        if (_graphsList.isEmpty()) {
            _graphsList.addAll(_page);
        }
        for (ToolGraph toolGraph : _graphsList) {
            if (toolGraph instanceof WithRmk) {
                WithRmk toolWithRmk = (WithRmk)toolGraph;
                _oldDims.put(toolWithRmk,
                             new Dimension(getRmk(toolWithRmk).getWidthUser(),
                                           getRmk(toolWithRmk).getHeightUser()));
            }
        }
        // None of the items carries a remark, so there is nothing to resize.
        if (_oldDims.size() == 0) {
            withoutEffect = true;
            return;
        }

        Graphics2D graphics = getView().getGraphics();
        // The subclass can refuse here, for example when a dialog is cancelled; nothing has been
        // resized yet.
        if (preProcess(_oldDims.keySet(), graphics) == false) {
            withoutEffect = true;
            return;
        }

        for (WithRmk tToolWithRmk : _oldDims.keySet()) {
            Dimension newDim = getNewDimension(tToolWithRmk, graphics);
            // A null size for any item aborts the whole command before resizeTools runs, so a
            // partly filled _newDims is never applied.
            if (newDim == null) {
                withoutEffect = true;
                return;
            }
            _newDims.put(tToolWithRmk, newDim);
        }

        resizeTools(_newDims);


        // Layout runs only when the document option AutoLayout/AfterResize is set.
        boolean autoLayoutOption = _doc.getDocOptions().isProperty("AutoLayout", "AfterResize");
        boolean onlyOneLeaf = false;
        // When exactly one item was resized and its getPrevs() list is empty, onlyOneLeaf becomes
        // true and the page is not reorganised.
        if ( _newDims.size() == 1 ) {
          ToolNode first = (ToolNode)(_newDims.keySet().iterator().next());
          onlyOneLeaf = (first.getPrevs().size() == 0);
        }
        if (  autoLayoutOption && !onlyOneLeaf ) {
            // organize page
            _layoutCmd = new TCmdOrganisePage(getDoc());
            _layoutCmd.setSelected(_graphsList);
            _layoutCmd.setCurrentPage(_page);
            _layoutCmd.firstdo();
        }

    }
    /**
     * @return true if the command must be done, false else
     */
    protected abstract boolean preProcess(Set<WithRmk> set, Graphics2D g);


    @Override
    public void undo() {
        // The layout is undone before the old sizes are restored, which is the reverse of the
        // order redo uses.
        if (_layoutCmd != null) {
            _layoutCmd.undo();
        }
        resizeTools(_oldDims);
    }

    @Override
    public void redo() {
        resizeTools(_newDims);
        if (_layoutCmd != null) {
            _layoutCmd.redo();
        }
    }

    private void resizeTools(Map<WithRmk, Dimension> map) {
        // For each item, the user width and height are set, and then either its glue or the item
        // itself is repainted before and after updating resources. A subtree glue relocates its
        // group first. refresh(false) is called once after all items.
        Graphics2D g = getView().getGraphics();
        Set<Map.Entry<WithRmk, Dimension>> entries = map.entrySet();
        for (Map.Entry<WithRmk, Dimension> entry : entries) {
            ToolGraph tg = (ToolGraph)entry.getKey();
            Dimension dim = entry.getValue();
            // Dimension.getWidth returns a double, so the value is cast back to int.
            getRmk(entry.getKey()).setWidthUser((int)dim.getWidth());
            getRmk(entry.getKey()).setHeighUser((int)dim.getHeight());

          ToolGlue glue = tg.getGlue();
        if (glue != null) {
          addClipArea(glue);
          if (glue instanceof ToolGlueSubTree) {
                ((ToolGlueSubTree)glue).relocateGroup(g);
          }
          glue.updateRessources(g);
          addClipArea(glue);
        } else {
          addClipArea(tg);
          tg.updateRessources(g);
          addClipArea(tg);
        }
        }
    refresh(false);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    protected abstract Dimension getNewDimension(WithRmk tool, Graphics2D g);
}
