/*
 * Extends the event spec delegate to show a gate's columns: its type, a k-of-n count and an
 * at-most count. The parent's indices 0 and 1 are kept, and the two count columns sit at 2 and 3.
 * The type column is reread here from "Typ" as a GateType, while the initiator column at 1 falls
 * through to the parent. Whether a count cell can be edited depends on the row's current gate
 * type, and each edit is validated before it becomes a command on the document.
 */
package Tree.Tables;

import Bool.Doc.GateType;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogTypeModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;

import Tree.Doc.LogGate;
import Tree.Res.ResTree;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.JComboBoxForEnum;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table Model displaying, if needed, the specific properties of a
 * gate in the table
 */
public class TModelTableGateSpecTable extends TModelTableEventSpecDelegate {

    //******************************************************************************************************************
    // CONSTRUCTOR
    //******************************************************************************************************************

    private static final int KOON_IDX = 2;
    /**
     * Places the at-most count right after k-of-n, giving columns 2 and 3 after the parent's 0 and
     * 1.
     */
    private static final int AT_MOST_IDX = KOON_IDX + 1;

    /**
     * @param parentModel The parent table model.
     */
    public TModelTableGateSpecTable(ModelTableLogAbstract parentModel) {
        super(parentModel);
    }

    //******************************************************************************************************************
    // GETTERS
    //******************************************************************************************************************

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        if (column == TYPE_IDX) {
            // Same editor pattern as the parent, but the combo box lists the GateType constants
            // instead.
            JComboBoxForEnum behaviorCbx = new JComboBoxForEnum(GateType.values());
            return new DefaultCellEditor(behaviorCbx);
        }
        return super.getColumnCellEditor(column);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        if (column == KOON_IDX){
            // Only the k-of-n column gets the disableable renderer.
            return new CvtTableCellRendererDisableable();
        }
        return super.getColumnCellRenderer(column);
    }

    @Override
    public int getColumnCount() {
        // The parent's 2 columns plus the 2 count columns give 4.
        return super.getColumnCount() + 2;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case KOON_IDX:
                return ResCvt.getString("GLOBAL_K_OF_N");
            case AT_MOST_IDX:
                return ResTree.getString("GLOBAL_AT_MOST");

            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case TYPE_IDX:
                return GateType.class;
            case KOON_IDX:
                // Integer matches the intValue conversion applied to the stored Long in
                // getValueAt.
                return Integer.class;
            case AT_MOST_IDX:
                return Integer.class;

            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public int[] getDefaultCols() {
        return super.getDefaultCols();
    }

    @Override
    public int getColPreferedSize(int col){
        switch(col){
        case KOON_IDX: return 40;
        case AT_MOST_IDX: return 40;
        default:
            return super.getColPreferedSize(col);
        }
    }



    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        assert (_dataManager != null);
        Logical log = getLogical(rowIndex);
        assert (log != null && log instanceof LogGate);

        switch (columnIndex) {
            case TYPE_IDX:
                // Gates store their type under "Typ" rather than the event property "Type", so
                // this column is read here instead of in the parent.
                return log.getProperty("Typ");
            case KOON_IDX:
                return log.getLongProperty("KofN").intValue();  //Converting the stored Long to an Integer
            case AT_MOST_IDX:
                return log.getLongProperty("AtMost").intValue(); //Converting the stored Long to an Integer

            default:
                // Column 1, the initiator, is read by the parent.
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        if (c == KOON_IDX) {
            // Column 0 holds the gate type; k-of-n is editable for KOFN and CARD gates, so a KOFN
            // row can edit column 2 but not column 3.
            GateType gateType = (GateType) getValueAt(r, 0);
            return gateType == GateType.KOFN || gateType == GateType.CARD;
        } else if (c == AT_MOST_IDX) {
            GateType gateType = (GateType) getValueAt(r, 0);
            // At-most is editable only for CARD gates.
            return gateType == GateType.CARD;
        }

        // Type and initiator fall through to the parent, which makes them editable on every row.
        return super.isCellEditable(r, c);
    }


    //******************************************************************************************************************
    // PROCESS USER ACTION
    //******************************************************************************************************************

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        assert (_dataManager != null);
        assert (_appl.getCurrentMode().isCreateMode());
        assert (log != null);

        LogGate gate = (LogGate) log;
        Document doc = _appl.getDocument();

        if (c == TYPE_IDX) {
            GateType gateType = (GateType) item;

            // NEG and RMK gates allow a single predecessor, so choosing either type for a gate
            // whose getCountPrev is 2 or more throws with the DLG_MSG_NEG_RMK_ONE_SON message.
            if (gate.getCountPrev() > 1 && (gateType == GateType.NEG || gateType == GateType.RMK)) {
                throw new GrifException(ResTree.getString("DLG_MSG_NEG_RMK_ONE_SON"));
            }
            // Type changes use CmdLogTypeModifier, not the generic property command used for the
            // counts.
            return new CmdLogTypeModifier(doc, gate, "Typ", gateType);

        } else if (c == KOON_IDX) {
            // Zero and negative counts are rejected; the item is cast to Integer, and the accepted
            // value is stored as a CvtLong, matching the Long read back in getValueAt.
            if ((Integer) item <= 0) {
                throw new GrifException(ResTree.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            return new CmdLogChgDataProperty(doc, gate, "KofN", new CvtLong(item));

        } else if (c == AT_MOST_IDX) {
            if ((Integer) item <= 0) {
                throw new GrifException(ResTree.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            return new CmdLogChgDataProperty(doc, gate, "AtMost", new CvtLong(item));

        } else {
            // Remaining columns, such as the initiator, get the parent's command.
            return super.getModificationCommand(item, log, c);
        }
    }

    @Override
    public int[] getBatchMofiableColumns() {
        // The three gate-specific columns can be edited in batch; the initiator column is not
        // listed.
        return new int[]{TYPE_IDX, KOON_IDX, AT_MOST_IDX};
    }


    @Override
    public String getProperty(int columnIndex) {
        switch (columnIndex) {
            case TYPE_IDX:
                // These names must match getColumnIdxForProp so that the column-to-property and
                // property-to-column mappings stay inverse.
                return "Typ";
            case KOON_IDX:
                return "KofN";
            case AT_MOST_IDX:
                return "AtMost";
            default:
                return super.getProperty(columnIndex);
        }
    }

    @Override
    public int getColumnIdxForProp(String prop) {
        if ("Typ".equals(prop)) {
            return TYPE_IDX;
        } else if ("KofN".equals(prop)) {
            return KOON_IDX;
        } else if ("AtMost".equals(prop)) {
            return AT_MOST_IDX;
        } else {
            // Unknown names fall back to the parent, so "Type" also maps to column 0 and
            // "Initiator" maps to column 1.
            return super.getColumnIdxForProp(prop);
        }
    }
}
