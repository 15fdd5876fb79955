/*
 * Adds a steps column to the QModelTableTabProfil table and replaces its argument delegate with
 * OModelTableTabProfilsArgs. addDelegates first lets the parent register its delegates and then
 * appends the steps delegate. The constructor registers plugin models once the parent constructor
 * has returned.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petri12.Res.ResPetri12;
import Petri12.Tables.QModelTableTabProfil;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.List;

import javax.swing.table.TableCellEditor;

public class OModelTableTabProfil extends QModelTableTabProfil {

    public static final int IDX_STEPS = 4;

    public OModelTableTabProfil(Appl appl) {
        super(appl);
        PluginModelDelegateUtils.addPluginModels(this);
    }

    @Override
    protected void addDelegates() {
        super.addDelegates();
        addDelegate(new OModelTableTabProfilSteps(this));
    }

    @Override
    protected ModelTableLogDelegate createDelegateArgs() {
        return new OModelTableTabProfilsArgs(this);
    }

    /**
     * Delegate with a single column whose cells show the row logical's "Steps" property as a
     * FormatLogicals. Because there is only one column, the column index passed in is ignored.
     * Multiple edit is allowed for any selection, so one value can be applied to several selected
     * rows.
     */
    private static class OModelTableTabProfilSteps extends ModelTableLogDelegate {

        public OModelTableTabProfilSteps(ModelTableLogAbstract baseTableModel) {
            super(baseTableModel);
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return getLogical(rowIndex).getProperty("Steps");
        }

        @Override
        public String getColumnName(int column) {
            return ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS");
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return FormatLogicals.class;
        }

        @Override
        public int getColPreferedSize(int col) {
            return 80;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
            return true;
        }

        /**
         * The edit becomes an expression modifier on the "Steps" property, built against the data
         * manager's document; the trailing 5 is passed through as it stands.
         */
        @Override
        public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
            return OModelTableBlocAbstract.createExprModifier(_dataManager.getDoc(),
                    log,
                    item,
                    "Steps", 5);
        }

        /**
         * A new expression editor is created on each request, whatever the row or column.
         */
        @Override
        public TableCellEditor getCellEditor(int row, int col) {
            return ModelTableLogUtils.createExprEditor(_dataManager, false);
        }
    }
}
