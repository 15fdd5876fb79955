/*
 * Resizes the remark of every selected item, or its second remark, to one width and height typed
 * into a modal dialog. The base class captures the old sizes, applies the new ones and handles
 * undo. The dialog is kept in static fields and is recreated whenever the application's
 * needRefresh check asks for it.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditDimension;
import Cvt.Document;
import Cvt.Graphic.WithRmk;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

public class CmdEditRmkDimension extends CmdEditRmkDimensionAbstract {

	public CmdEditRmkDimension(Document doc) {
		super(doc);
	}

	public CmdEditRmkDimension(Document doc, boolean rmk2) {
		super(doc, rmk2);
	}

    /**
     * Set either by the dialog or by setNewDimension, and handed unchanged to every item.
     */
    private Dimension _newDim = null;

    protected static BoxEditDimension __dlg = null;

    protected static int __codeRefresh = -1;

    protected final BoxEditDimension getDlg() {
        Appl appl = _doc.getAppl();
        if (appl.needRefresh(__dlg, __codeRefresh)) {
            __dlg = BoxEditDimension.create(appl.getCurrentModal());
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    @Override
    protected boolean preProcess(Set<WithRmk> set, Graphics2D g) {
        // When setNewDimension has already supplied a size, the dialog is skipped entirely.
        if (_newDim == null) {
            // The set is never empty here, because the base class calls preProcess only after
            // recording at least one item.
            WithRmk firstTool = set.iterator().next();
            BoxEditDimension box = getDlg();
            // Le code suivant initialise les valeurs par defaut a la taille courante.
            // Si les graphiques ont des tailles differentes le nouvelles dimensions
            // seront incoherentes.
            box.setUserWidth(getRmk(firstTool).getWidth());
            box.setUserHeight(getRmk(firstTool).getHeight());
            // Returning false makes the base class flag the command as having no effect before
            // anything is resized.
            if (!box.DoModal()) {
                return false;
            }
            _newDim = new Dimension(box.getUserWidth(), box.getUserHeight());
        }
        return true;
    }

    @Override
    protected Dimension getNewDimension(WithRmk tool, Graphics2D g) {
        return _newDim;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    public void setNewDimension(Dimension dim) {
        _newDim = dim;
    }
}
