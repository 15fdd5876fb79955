/*
 * Shows logicals of class OLogContrib in five columns: ID, name, automatic-name flag, an output
 * reference and a flow reference. isDataForMe accepts only OLogContrib instances, and getValueAt
 * reads each cell from the row logical's properties. An edit is not applied to the logical
 * directly: getModificationCommand returns a CmdLogModifier built for the edited column. The
 * output and flow columns are edited through combo editors over logicals held in the data manager.
 * convertStringToModelObject turns text back into a logical by searching the same data types those
 * editors use.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableContrib extends ModelTableLog {

    /**
     * OUTPUT and FLOW are chained after AUTONAME, so the indexes run ID=0, NAME=1, AUTONAME=2,
     * OUTPUT=3, FLOW=4, which matches the 5 returned by getColumnCount.
     */
    protected static final int IDX_ID = 0;
    protected static final int IDX_NAME = 1;
    protected static final int IDX_AUTONAME = 2;
    protected static final int IDX_OUTPUT = IDX_AUTONAME + 1;
    protected static final int IDX_FLOW = IDX_OUTPUT + 1;

    /**
     * Passes data type 93 to the base model; the second constructor lets a caller give another
     * type.
     */
    public OModelTableContrib(Appl appl) {
        super(appl, 93);
    }

    public OModelTableContrib(Appl appl, int type) {
        super(appl, type);
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        return (log instanceof OLogContrib);
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    /**
     * ID and AutoName are left out of the default column set.
     */
    @Override
    public int[] getDefaultCols() {
        return new int[]{IDX_NAME, IDX_OUTPUT, IDX_FLOW};
    }

    /**
     * Any index not handled here falls back to the base model's class.
     */
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_ID:
                return CvtLong.class;
            case IDX_AUTONAME:
                return Boolean.class;
            case IDX_FLOW:
                return OLogFlow.class;
            case IDX_NAME:
                return String.class;
            case IDX_OUTPUT:
                return Logical.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case IDX_ID:
                return ResCvt.getString("GLOBAL_ID");
            case IDX_AUTONAME:
                return ResCvt.getString("GLOBAL_AUTOMATIC");
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_FLOW:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_FLOW");
            case IDX_OUTPUT:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_OUTPUT");
            default:
                return super.getColumnName(col);
        }
    }

    @Override
    public String getHeaderToolTip(int column) {
        switch (column) {
            case IDX_FLOW:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_FLOW_TOOLTIP");
            case IDX_OUTPUT:
                return ResPetro.getString("DLG_EDIT_CONTRIBUTION_OUTPUT_TOOLTIP");
            default:
                return super.getHeaderToolTip(column);
        }
    }

    /**
     * Every cell is editable, including ID; each edit is turned into a command by
     * getModificationCommand.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * Output and Flow read a logical-list property and show only its first logical, while Name
     * shows the export name rather than a "Name" property.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_ID:
                return log.getProperty("ID");
            case IDX_AUTONAME:
                return log.getBoolProperty("AutoName");
            case IDX_NAME:
                return log.getExport();
            case IDX_OUTPUT:
                return log.getFLProperty("Output").getFirstLogical();
            case IDX_FLOW:
                return log.getFLProperty("Flow").getFirstLogical();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    /**
     * value is the new cell value. Name, ID and AutoName use the shared ModelTableLogUtils
     * builders. Output and Flow use the OModelTableBlocAbstract builders and pass the property
     * name to change. Any other column returns null.
     */
    @Override
    public CmdLogModifier getModificationCommand
            (Object value, Logical log, int columnIndex) throws GrifException {
        // Callers must pass the row's logical, never null.
        assert (log != null);

        Document doc = _appl.getDocument();
        switch (columnIndex) {
            case IDX_AUTONAME:
                return ModelTableLogUtils.getNodeAutoNameModificationCommand(value, log);
            case IDX_OUTPUT:
                return OModelTableBlocAbstract.createComponentModifier(doc, log, value, "Output");
            case IDX_NAME:
                return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_FLOW:
                return OModelTableBlocAbstract.createFlowModifier(doc, log, value, "Flow");
            case IDX_ID:
                return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
        }
        return null;
    }

    /**
     * The Output combo offers logicals of data types 72 and 85, and the Flow combo offers type 89;
     * the literal arguments are passed as they stand.
     */
    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        switch (column) {
            case IDX_OUTPUT:
                return ModelTableLogUtils.createLogComboEditor(_dataManager,
                        72,
                        85);
            case IDX_FLOW:
                return ModelTableLogUtils.createLogComboEditor(_dataManager,
                        89,
                        false);
            default:
                return super.getColumnCellEditor(column);
        }
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        return super.getColumnCellRenderer(column);
    }

    /**
     * For Output the name is looked up in type 72 first and then in type 85, so a name found in
     * both resolves to the type-72 logical. For Flow only type 89 is searched. An unknown name
     * yields null rather than an exception. Other columns use the base conversion.
     */
    @Override
    public Object convertStringToModelObject
            (String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        switch (modelColIdx) {
            case IDX_OUTPUT:
                Logical log = (Logical) _dataManager.findByName(72, value);
                if (log != null)
                    return log;
                log = (Logical) _dataManager.findByName(85, value);
                if (log != null)
                    return log;
                return null;
            case IDX_FLOW:
                log = (Logical) _dataManager.findByName(89, value);
                if (log != null)
                    return log;
                return null;
        }
        return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
    }


}
