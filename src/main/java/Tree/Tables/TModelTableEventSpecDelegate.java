/*
 * Supplies two table columns for an event row, its type and its initiator flag, each mapped to a
 * property of the row's Logical. Reads go through getValueAt, and edits go through
 * getModificationCommand, which wraps the new value in a CmdLogChgDataProperty on the
 * application's document. getColumnIdxForProp maps property names back to column indices. The
 * indices are local to this delegate (0 and 1), and the gate subclass numbers its own columns
 * after them.
 */
package Tree.Tables;

import Bool.Res.ResAralia;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Tree.Doc.EventType;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Swing.JComboBoxForEnum;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Delegate displaying, if needed, the specific properties of an event ( type and initiator) in the tree's table
 */
public class TModelTableEventSpecDelegate extends ModelTableLogDelegate {


    //******************************************************************************************************************
    // CONSTRUCTORS
    //******************************************************************************************************************
    protected static final int TYPE_IDX = 0;
    /**
     * Protected so the gate subclass can reuse these indices and place its own columns at 2 and
     * beyond.
     */
    protected static final int INITIATOR_IDX = 1;


    /**
     * @param baseTableModel The corresponding ModelTable.
     */
    public TModelTableEventSpecDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }


    //******************************************************************************************************************
    // GETTERS
    //******************************************************************************************************************

    @Override
    public int getColumnIdxForProp(String prop) {
        if ("Type".equals(prop)) {
            return TYPE_IDX;
        } else if ("Initiator".equals(prop)) {
            return INITIATOR_IDX;
        } else {
            // -1 marks a property that this delegate does not show.
            return -1;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        if (column == TYPE_IDX) {
            // The type column is edited with a combo box listing every EventType constant.
            JComboBoxForEnum behaviorCbx = new JComboBoxForEnum(EventType.values());
            return new DefaultCellEditor(behaviorCbx);
        }
        return super.getColumnCellEditor(column);
    }


    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case TYPE_IDX:
                return ResCvt.getString("GLOBAL_TYPE");
            case INITIATOR_IDX:
                return ResAralia.getString("GLOBAL_INITIATOR");
            default:
                // Only indices 0 and 1 exist here; with assertions disabled, an unknown column
                // gets an empty name.
                assert(false);
                return "";

        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case TYPE_IDX:
                return EventType.class;
            case INITIATOR_IDX:
                // Reported as Boolean to match the getBoolProperty read in getValueAt.
                return Boolean.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public int getColPreferedSize(int col){
        switch(col){
        case TYPE_IDX: return 80;
        case INITIATOR_IDX: return 25;
        default:
            return super.getColPreferedSize(col);
        }    
    }



    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        assert (_dataManager != null);
        Logical log = getLogical(rowIndex);

        switch (columnIndex) {
            case TYPE_IDX:
                return log.getProperty("Type");
            case INITIATOR_IDX:
                return log.getBoolProperty("Initiator");
        }
        // Any column other than the two known ones yields null.
        return null;
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        // Both columns are editable on every row.
        return true;
    }


    //******************************************************************************************************************
    // PROCESS USER ACTION
    //******************************************************************************************************************


    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        assert (_dataManager != null);
        assert (log != null);

        Document doc = _appl.getDocument();
        switch (c) {
        case TYPE_IDX: {
            EventType type =(EventType) item;
            // A cleared selection (null) is stored as EventType.BASE rather than as null.
            if(type == null) type = EventType.BASE;
            return new CmdLogChgDataProperty(doc, log, "Type", type);
        }
        case INITIATOR_IDX:
            // The raw item is wrapped in CvtBool before it is stored as the Initiator property.
            return new CmdLogChgDataProperty(doc, log, "Initiator", new CvtBool(item));
        default:
            return null;
        }

    }

    @Override
    public int[] getDefaultCols() {
        // Neither column is listed as a default column.
        return new int[]{};
    }

}
