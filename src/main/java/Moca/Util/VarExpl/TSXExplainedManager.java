package Moca.Util.VarExpl;

import Cvt.Appl;
import Cvt.Document;

import Moca.Computation.MocaComputeType;

import Util.BoxDialog.BoxDialog;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A TSXExplainedManager is used to manage only one and the same BoxDialog
 * instance by TS formula.
 *
 */
public class TSXExplainedManager {
    // ====================================================================================================
    // DATA

    /** Last refresh code seen from the application */
    private static int __codeRefresh = -1;

    /**
     * The mapping between each TS formula and the BoxDialog containing the
     * associated TSXExplainedPanel.
     */
    protected static Map<MocaComputeType, BoxDialog> mapTSXtoDlg = new LinkedHashMap<>();

    // ====================================================================================================
    // METHODS

    /**
     * Returns the dialog explaining the given TS formula.
     * @param parent
     * @param computeType
     * @param doc
     * @return the dialog containing the {@link TSXExplainedPanel} of the given formula, or null if no formula is given.
     */
    public static BoxDialog getDlgFromTSX(final Window parent, final MocaComputeType computeType, Document doc) {
        // A null formula returns before the refresh code is read, so the cache stays as it is.
        if (computeType == null) {
            return null;
        }

        // Clear all dialog if the application content has been modified.
        Appl appl = doc.getAppl();
        // A new refresh code from the application drops every cached dialog. The next request then
        // rebuilds the panel with the document's current formatter.
        if (appl.getCodeRefresh() != __codeRefresh) {
            __codeRefresh = appl.getCodeRefresh();
            mapTSXtoDlg.clear();
        }

        // Get the dialog if it already exists, otherwise build it
        BoxDialog dlg = mapTSXtoDlg.computeIfAbsent(computeType, e -> {
            // This runs only on the first request for a formula since the last clear. Each formula
            // keeps a single dialog, titled with its code and centred on the parent given at that
            // time.
            BoxDialog newDlg = new BoxDialog(parent);
                newDlg.getContentPane().add(new TSXExplainedPanel(computeType, doc.getDocOptions().getFormater()));
                newDlg.setTitle(computeType.getCode());
                newDlg.pack();
                newDlg.setLocationRelativeTo(parent);
                
                return newDlg;
        });
        
        mapTSXtoDlg.put(computeType, dlg);

        return dlg;
    }
}
